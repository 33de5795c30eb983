/*
 * Watches for new screenshots and, for logged-in users, slides an overlay panel in from the right
 * that previews the shot and offers feedback or sharing, then slides it away again.
 * setScreenshotListener must be given the panel view: it measures and hides the panel, finds the
 * preview and the two action layouts, and starts ScreenShotManager. Each shot stores its path in
 * mImagePath. The feedback action hands that path to FeedbackActivity as "imagePath", and the
 * share action puts it into a share dialog. show and hild run the slide animations using the width
 * measured at setup, and removeScreenshotListener stops listening.
 */
package com.tr.talrolor.tools.feedback;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.tr.talrolor.AppConfig;
import com.tr.talrolor.common.widget.ScreenShotManager;
import com.tr.talrolor.tools.share.ShareContent;
import com.tr.talrolor.tools.share.WXDialog;
import com.tr.talrolor.utils.PrefUtils;

import java.io.File;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 截屏工具
 */

public class ScreenshotUtils {
    private LinearLayout mFeedbackLayoutFeedback;
    private ImageView mFeedbackImg;
    private LinearLayout mFeedbackLayoutShare;
    private String mImagePath;
    private TranslateAnimation translateAnimation;
    private ScreenShotManager mScreenShotManager;
    /**
     * Pending auto-hide for the latest shot, kept so that a newer shot can cancel it.
     */
    private Runnable mHideRunnable;
    /**
     * Panel width read after layout and used as the slide distance; it stays 0 until the posted
     * measurement has run.
     */
    private int mWidth;
    private Context mContext;

    /**
     * Returns a fresh instance on every call, not a shared one.
     */
    public static ScreenshotUtils getInstance(Context context) {
        return new ScreenshotUtils(context);
    }

    public ScreenshotUtils(Context context) {
        this.mContext = context;
    }


    public void setScreenshotListener(final View parent) {

        // Posted so the width is read after the panel has been laid out; only then is the panel
        // hidden.
        parent.post(new Runnable() {
            @Override
            public void run() {
                mWidth = parent.getWidth();
                parent.setVisibility(View.GONE);
            }
        });

        mFeedbackImg = (ImageView) parent.findViewById(R.id.feedback_img);
        mFeedbackLayoutShare = (LinearLayout) parent.findViewById(R.id.feedback_layout_share);
        mFeedbackLayoutFeedback = (LinearLayout) parent.findViewById(R.id.feedback_layout_feedback);
        mScreenShotManager = ScreenShotManager.newInstance(mContext);
        mScreenShotManager.setListener(new ScreenShotManager.OnScreenShotListener() {
            @Override
            public void onShot(final String imagePath) {
                AppConfig.SystemOut("截屏监听：" + imagePath);
                if (PrefUtils.getInstance(mContext).getIsLogin()) {
                    mImagePath = imagePath;
                    // Stays INVISIBLE until the delayed show, so the panel is not drawn while the
                    // screen is being captured.
                    parent.setVisibility(View.INVISIBLE);

                    //延迟调起界面，避免拍摄时，布局在截屏中
                    parent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            show(parent);
                            Glide.with(mContext).load(new File(imagePath)).into(mFeedbackImg);
                        }
                    }, 1000);

                    //延迟关闭截屏功能界面
                    parent.removeCallbacks(mHideRunnable);
                    mHideRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mFeedbackImg.setImageDrawable(null);
                            hild(parent);
                        }
                    };
                    parent.postDelayed(mHideRunnable, 5000);
                }
            }
        });

        mScreenShotManager.startListen();

        mFeedbackLayoutFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FeedbackActivity.class);
                // Path of the most recent shot; FeedbackActivity loads it into its first image
                // slot.
                intent.putExtra("imagePath", mImagePath);
                mContext.startActivity(intent);
            }
        });

        mFeedbackLayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContent shareContent = new ShareContent();
                // The local file path is used for both the link field and the image field.
                shareContent.Url = mImagePath;
                shareContent.imgUrl = mImagePath;
                shareContent.contentType = "ADBContentMediaTypeImage";
                WXDialog.weixinDialog = WXDialog.createWeixinDialog(mContext, shareContent);
                WXDialog.weixinDialog.show();
            }
        });
    }

    public void removeScreenshotListener() {
        // Does nothing when setScreenshotListener was never called.
        if (mScreenShotManager != null) {
            mScreenShotManager.stopListen();
        }
    }


    public void show(final View v) {
        // Starts one panel width to the right and moves into place over 400 ms; fillAfter keeps
        // the panel at its final position.
        translateAnimation = new TranslateAnimation(mWidth, 0, 0, 0);
        translateAnimation.setDuration(400);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible when the slide starts, because the panel is INVISIBLE or GONE
                // beforehand.
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(translateAnimation);
    }

    public void hild(final View v) {
        // Mirror of show, ending one width to the right; setting GONE at the end removes the panel
        // from the layout.
        translateAnimation = new TranslateAnimation(0, mWidth, 0, 0);
        translateAnimation.setDuration(400);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(translateAnimation);
    }


}
