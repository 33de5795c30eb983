/*
 * Builds and immediately shows a full-screen loading dialog: an inflated layout with an animated
 * GIF spinner and an optional message. The shorter showLoading overloads only pick the message and
 * background flag, then delegate to the three-argument version. That version returns the dialog
 * already showing, so callers keep it to dismiss it.
 */
package com.tr.talrolor.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class DialogUtils {
    /**
     * 等待框
     */
    @SuppressLint("InflateParams")
    public static Dialog showLoading(Context mcontext, String messge, boolean hasbg) {
        Dialog dialog = null;
        // Inflating with a null parent means the root view's own layout params are not applied;
        // the window size set below is what sizes the dialog.
        View mView = LayoutInflater.from(mcontext).inflate(R.layout.zre_base_dialog_loading, null);
        RelativeLayout loading_layout = (RelativeLayout) mView.findViewById(R.id.loading_layout);
        if (hasbg){
            loading_layout.setBackgroundResource(R.drawable.zre_icon_loading_bg);
        }
        // setPadding takes raw pixels, so the 30 is not scaled for screen density.
        mView.setPadding(30, 30, 30, 30);
        TextView tv = (TextView) mView.findViewById(R.id.base_loading_msg);
        ImageView im = (ImageView) mView.findViewById(R.id.base_loading_im);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.image_loading)
                .skipMemoryCache(false)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The GIF decodes asynchronously; the placeholder drawable shows until it is ready, then
        // the image fades in with the alpha animation.
        Glide.with(mcontext).asGif().load(R.drawable.loading).transition(GenericTransitionOptions.with(com.bary.imagepicker.R.anim.common_glide_anim_alpha)).apply(options).into(im);

        tv.setTextColor(mcontext.getResources().getColor(com.bary.graffiti.R.color.white));

        // A null message leaves the text view's visibility as the layout defines it.
        if (messge != null) {
            tv.setText(messge);
            tv.setVisibility(View.VISIBLE);
        }
        dialog = new Dialog(mcontext, R.style.CommonLoadingShadeDialog);

        dialog.setContentView(mView);
        // The window is stretched to the full screen width and height so the dialog covers the
        // whole screen.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DensityUtils.getScreenWidth(mcontext);
        lp.height = DensityUtils.getScreenHeight(mcontext);
        dialog.getWindow().setAttributes(lp);

        dialog.show();
        return dialog;
    }

    ///////////////等待框/////////////
    public static Dialog showLoading(Context mcontext) {
        // Both sides are the same literal, so this overload shows "加载中..." with the background.
        if ("tradb3".equals("tradb3")){
            return showLoading(mcontext, "加载中...",true);
        }else {
            return showLoading(mcontext, null,false);
        }

    }

    ///////////////等待框/////////////
    public static Dialog showLoading(Context mcontext,boolean hasbg) {
        return showLoading(mcontext, null,hasbg);
    }

    public static Dialog showLoading(Context mcontext, String messge) {
        return showLoading(mcontext, messge,true);

    }

}
