/*
 * Stand-in for the NiftyDialogEffects library's NiftyDialogBuilder, in the forked form the app
 * calls (setDialogBgImage, set{Right,Left}BtnClick, showButtonsLay, with{Right,Left}BtnText,
 * TopViewIsShow). Written from the app's callers; not the library's code.
 *
 * A dialog with a top bar (icon + title), a message, a custom view and a row of two buttons.
 * getInstance hands back the same builder for the same context, so each call sets what it needs
 * and a null custom view clears an earlier one. A button click closes the dialog, then runs its
 * listener.
 */
package com.gitonway.lee.niftymodaldialogeffects.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Assembles the dialog in code from platform views and runs the chosen effect on the panel when
 * shown, taking 700 ms when no duration is set, while the library inflates its own layout and
 * theme.
 */
public class NiftyDialogBuilder extends Dialog {

    private static final String DEFAULT_RIGHT_TEXT = "确定";
    private static final String DEFAULT_LEFT_TEXT = "取消";

    private static NiftyDialogBuilder instance;
    private static Context tmpContext;

    private final LinearLayout mPanel;
    private final LinearLayout mTopView;
    private final ImageView mIcon;
    private final TextView mTitle;
    private final TextView mMessage;
    private final FrameLayout mCustomPanel;
    private final LinearLayout mButtonsLay;
    private final Button mLeftBtn;
    private final Button mRightBtn;

    private boolean mTopViewShow = true;
    private int mDuration = -1;
    private Effectstype mEffect;
    private View.OnClickListener mRightListener;
    private View.OnClickListener mLeftListener;

    public static NiftyDialogBuilder getInstance(Context context) {
        if (instance == null || tmpContext != context) {
            instance = new NiftyDialogBuilder(context);
            tmpContext = context;
        }
        return instance;
    }

    public NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);

        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(6));
        mPanel.setBackground(bg);

        mTopView = new LinearLayout(context);
        mTopView.setGravity(Gravity.CENTER_VERTICAL);
        mIcon = new ImageView(context);
        mIcon.setVisibility(View.GONE);
        mTopView.addView(mIcon, new LinearLayout.LayoutParams(dp(32), dp(32)));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setPadding(dp(8), 0, 0, dp(8));
        mTopView.addView(mTitle);
        mTopView.setVisibility(View.GONE);
        mPanel.addView(mTopView);

        mMessage = new TextView(context);
        mMessage.setTextColor(Color.DKGRAY);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setPadding(0, pad, 0, pad);
        mMessage.setVisibility(View.GONE);
        mPanel.addView(mMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mCustomPanel = new FrameLayout(context);
        mPanel.addView(mCustomPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mButtonsLay = new LinearLayout(context);
        mLeftBtn = new Button(context);
        mRightBtn = new Button(context);
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mButtonsLay.addView(mLeftBtn, half);
        mButtonsLay.addView(mRightBtn, new LinearLayout.LayoutParams(half));
        mButtonsLay.setVisibility(View.GONE);
        mPanel.addView(mButtonsLay, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mLeftListener != null) mLeftListener.onClick(v);
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mRightListener != null) mRightListener.onClick(v);
            }
        });

        FrameLayout root = new FrameLayout(context);
        root.setPadding(dp(24), dp(24), dp(24), dp(24));
        root.addView(mPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    private void updateTopView() {
        boolean hasTitle = !TextUtils.isEmpty(mTitle.getText());
        mTopView.setVisibility(mTopViewShow && (hasTitle || mIcon.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        mTopViewShow = true;
        mTitle.setText(title);
        mTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        if (title == null) mIcon.setVisibility(View.GONE);
        updateTopView();
        return this;
    }

    public NiftyDialogBuilder withIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        mIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        updateTopView();
        return this;
    }

    /** Shows or hides the top bar (icon and title) whatever title is set. */
    public NiftyDialogBuilder TopViewIsShow(boolean show) {
        mTopViewShow = show;
        updateTopView();
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence msg) {
        mMessage.setText(msg);
        mMessage.setVisibility(msg == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /** Replaces the custom content; null only clears it. */
    public NiftyDialogBuilder setCustomView(View view, Context context) {
        mCustomPanel.removeAllViews();
        if (view != null) {
            // Detaching first lets a view that already has a parent be reused, since
            // ViewGroup.addView throws IllegalStateException for a child that still has one.
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            mCustomPanel.addView(view);
        }
        return this;
    }

    /** The panel's background: a drawable or colour resource. */
    public NiftyDialogBuilder setDialogBgImage(int resId) {
        mPanel.setBackgroundResource(resId);
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype type) {
        mEffect = type;
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /** Shows the button row with both buttons (unset texts take the defaults), or hides it. */
    public NiftyDialogBuilder showButtonsLay(boolean show) {
        mButtonsLay.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            showButton(mLeftBtn, mLeftBtn.getText(), DEFAULT_LEFT_TEXT);
            showButton(mRightBtn, mRightBtn.getText(), DEFAULT_RIGHT_TEXT);
        }
        return this;
    }

    /** A text shows the right button and the row; null hides the button. */
    public NiftyDialogBuilder withRightBtnText(CharSequence text) {
        setButtonText(mRightBtn, text);
        return this;
    }

    /** A text shows the left button and the row; null hides the button. */
    public NiftyDialogBuilder withLeftBtnText(CharSequence text) {
        setButtonText(mLeftBtn, text);
        return this;
    }

    public NiftyDialogBuilder setRightBtnClick(View.OnClickListener listener) {
        mRightListener = listener;
        return this;
    }

    public NiftyDialogBuilder setLeftBtnClick(View.OnClickListener listener) {
        mLeftListener = listener;
        return this;
    }

    private void setButtonText(Button button, CharSequence text) {
        if (text == null) {
            button.setText(null);
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            mButtonsLay.setVisibility(View.VISIBLE);
        }
    }

    private static void showButton(Button button, CharSequence text, String fallback) {
        button.setText(TextUtils.isEmpty(text) ? fallback : text);
        button.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        mPanel.setAlpha(1f);
        mPanel.setTranslationX(0f);
        mPanel.setTranslationY(0f);
        if (mEffect != null) {
            mEffect.animator(mPanel, mDuration < 0 ? 700 : mDuration).start();
        }
    }
}
