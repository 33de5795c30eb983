/*
 * Connects FeedbackActivity's view fields to the inflated layout by id and clears them again in
 * unbind. The constructor looks up each of the ten views in source with findRequiredViewAsType,
 * which fails if a view is missing or has the wrong type, so any layout change must keep every id
 * and widget class. unbind nulls the same fields and drops its target reference, so a second
 * unbind throws.
 */
package com.tr.talrolor.tools.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bary.imagepicker.R;

/**
 * 意见反馈
 */

public class FeedbackActivity_ViewBinding<T extends FeedbackActivity> implements Unbinder {
    /**
     * Activity whose fields this binding fills; it is set to null by unbind, which is how a
     * repeated call is detected.
     */
    protected T target;

    @UiThread
    public FeedbackActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The title bar id is resolved from the image picker library's R, while the other nine
        // come from the app's R.
        target.mBaseTitlebarBack = Utils.findRequiredViewAsType(source, R.id.base_titlebar_back, "field 'mBaseTitlebarBack'", LinearLayout.class);
        target.mFeedbackEt = Utils.findRequiredViewAsType(source, org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_et, "field 'mFeedbackEt'", EditText.class);
        target.mTextSize = Utils.findRequiredViewAsType(source, org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.text_size, "field 'mTextSize'", TextView.class);
        target.mFeedbackDel1 = Utils.findRequiredViewAsType(source, org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_del1, "field 'mFeedbackDel1'", ImageView.class);
        target.mFeedbackDel2 = Utils.findRequiredViewAsType(source, org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_del2, "field 'mFeedbackDel2'", ImageView.class);
        target.mFeedbackDel3 = Utils.findRequiredViewAsType(source, org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_del3, "field 'mFeedbackDel3'", ImageView.class);
        target.mFeedbackImg1 = Utils.findRequiredViewAsType(source, org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_img1, "field 'mFeedbackImg1'", ImageView.class);
        target.mFeedbackImg2 = Utils.findRequiredViewAsType(source, org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_img2, "field 'mFeedbackImg2'", ImageView.class);
        target.mFeedbackImg3 = Utils.findRequiredViewAsType(source, org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_img3, "field 'mFeedbackImg3'", ImageView.class);
        target.mFeedbackSubmit = Utils.findRequiredViewAsType(source, org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_submit, "field 'mFeedbackSubmit'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Releases every bound view so the activity no longer holds them after unbinding.
        target.mBaseTitlebarBack = null;
        target.mFeedbackEt = null;
        target.mTextSize = null;
        target.mFeedbackDel1 = null;
        target.mFeedbackDel2 = null;
        target.mFeedbackDel3 = null;
        target.mFeedbackImg1 = null;
        target.mFeedbackImg2 = null;
        target.mFeedbackImg3 = null;
        target.mFeedbackSubmit = null;

        this.target = null;
    }
}
