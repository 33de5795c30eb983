/*
 * Binds PagerActivity's seven view fields by looking up each id in the given root view and casting
 * it to the declared type. unbind later sets the same fields to null and drops the target. The
 * constructor must run before the activity uses its views, and unbind may be called only once.
 */
package com.tr.talrolor.tools.imagezoom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class PagerActivity_ViewBinding<T extends PagerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PagerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes the binding fail here
    // rather than leaving a null field.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mImZoomBack = Utils.findRequiredViewAsType(source, R.id.im_zoom_back, "field 'mImZoomBack'", ImageView.class);
    target.mImZoomPlus = Utils.findRequiredViewAsType(source, R.id.im_zoom_plus, "field 'mImZoomPlus'", ImageView.class);
    target.mImZoomMinus = Utils.findRequiredViewAsType(source, R.id.im_zoom_minus, "field 'mImZoomMinus'", ImageView.class);
    target.mImZoomLeft = Utils.findRequiredViewAsType(source, R.id.im_zoom_left, "field 'mImZoomLeft'", ImageView.class);
    target.mImZoomRight = Utils.findRequiredViewAsType(source, R.id.im_zoom_right, "field 'mImZoomRight'", ImageView.class);
    target.mTvZoomNum = Utils.findRequiredViewAsType(source, R.id.tv_zoom_num, "field 'mTvZoomNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPager = null;
    target.mImZoomBack = null;
    target.mImZoomPlus = null;
    target.mImZoomMinus = null;
    target.mImZoomLeft = null;
    target.mImZoomRight = null;
    target.mTvZoomNum = null;

    this.target = null;
  }
}
