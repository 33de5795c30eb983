/*
 * Builds and shows NiftyDialogBuilder dialogs for common prompts: plain messages, custom views, a
 * loading spinner, no-network, GPS, phone-call, share, exit and authentication prompts. Each
 * method gets a builder from NiftyDialogBuilder.getInstance(context), configures it through one
 * chain of calls, and ends with show(). Most methods return the builder so callers can change or
 * dismiss the dialog later. The shorter showDialog and showTelDialog overloads pass null or 0
 * defaults to the fuller ones. Button actions are OnClickListenerWrapper subclasses that put their
 * work in onSingleClick.
 */
package com.torvolor.v2.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.torvolor.v2.MainPageController;
import com.torvolor.v2.MyApplication;
import com.torvolor.v2.ui.dialoglayout.ShareDialogLay;
import com.torvolor.v2.ui.pages.NoNetTipDialogActivity;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public final class DialogUtil
{
    public final static NiftyDialogBuilder showDialog(Context context, final String title, final String msg)
    {
        // With both listeners null, the fuller overload hides the button row, so this shows only
        // the title and message.
        return showDialog(context, title, msg, null, null);
    }
    
    public final static NiftyDialogBuilder showDialog(Context context, final String title, final String msg, final OnClickListener rightBtnClickListener, final OnClickListener leftBtnClickListener)
    {
        return showDialog(context, title, msg, 0, rightBtnClickListener, leftBtnClickListener);
    }
    /**
     * 
     * @param context
     * @param title
     * @param msg
     * @param bgResID
     * @param rightBtnClickListener
     * @param leftBtnClickListener
     */
	public final static NiftyDialogBuilder showDialog(Context context, final String title, final String msg, final int bgResID, final OnClickListener rightBtnClickListener,
        final OnClickListener leftBtnClickListener)
    {
    	NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        // A bgResID of 0 or below selects the default dialog_bg drawable. The button row is shown
        // as soon as either listener is non-null.
        dialogBuilder.withTitle(title).withMessage(msg).setCustomView(null, context).isCancelableOnTouchOutside(true).withDuration(400).withEffect(Effectstype.Fadein)
                .setDialogBgImage(bgResID <= 0 ? R.drawable.dialog_bg : bgResID).setRightBtnClick(rightBtnClickListener).setLeftBtnClick(leftBtnClickListener)
                .showButtonsLay(rightBtnClickListener != null || leftBtnClickListener != null).show();
        return dialogBuilder;
    }
    
    public final static NiftyDialogBuilder showDialog(Context context, final String title, final View view)
    {
    	NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        // The message is null, so the dialog body is the given view under the title, with no
        // button-row setting applied here.
        dialogBuilder.withTitle(title).withMessage(null).setCustomView(view, context).isCancelableOnTouchOutside(true).withDuration(400).withEffect(Effectstype.Fadein).show();
        return dialogBuilder;
    }
    
    public final static NiftyDialogBuilder showDialog(Context context, final String title, final View contentview, final OnClickListener rightBtnClickListener,
        final OnClickListener leftBtnClickListener)
    {
    	NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        // Same as the plain message dialog, except that the body is contentview instead of text,
        // with the button row shown when either listener is given.
        dialogBuilder.withTitle(title).withMessage(null).setCustomView(contentview, context).isCancelableOnTouchOutside(true).withDuration(400).withEffect(Effectstype.Fadein)
                .showButtonsLay(rightBtnClickListener != null || leftBtnClickListener != null).setRightBtnClick(rightBtnClickListener).setLeftBtnClick(leftBtnClickListener).show();
        return dialogBuilder;
    }
    
    /**
     * Loading 等待界面
     * @param context
     */
    public final static NiftyDialogBuilder showLoadingDialog(Context context) {
    	// An empty tip keeps whatever text the loading layout already holds for
    	// comm_progdialog_msg.
    	return showLoadingDialog(context, "");
    }
    
    public final static NiftyDialogBuilder showLoadingDialog(Context context, String tip) {
    	NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
    	View view = View.inflate(context, R.layout.dl_comm_loading, null);

		TextView tipTV = (TextView) view.findViewById(R.id.comm_progdialog_msg);
		
		GifImageView loadingIMG = (GifImageView) view.findViewById(R.id.loadingIMG);
		
		if (!TextUtils.isEmpty(tip)) {
			tipTV.setText(tip);
		}
		
		try {
			// Loading the animated GIF can throw. The error is printed and the dialog is still
			// shown, with the image view as laid out.
			GifDrawable gifDrawable = new GifDrawable(context.getResources(), R.drawable.loading_red);
			loadingIMG.setImageDrawable(gifDrawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Title, message and buttons are all cleared and the background is transparent, so only
		// the inflated loading layout is visible.
		dialogBuilder.withTitle(null).withMessage(null)
                .setDialogBgImage(android.R.color.transparent)
                .isCancelableOnTouchOutside(true).withDuration(400).showButtonsLay(false).withEffect(Effectstype.Fadein)
                .setCustomView(view, context).show();
		return dialogBuilder;
    }
    
    /**
     * 无网络提示框
     * @param context
     */
    public final static NiftyDialogBuilder showNoNetDialog(final Context context) {
    	NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
    	// Only the right button gets a click action here: it opens the network settings screen
    	// built by IntentsUtils.
    	dialogBuilder.withTitle("无网络提示").withIcon(context.getResources().getDrawable(R.mipmap.ic_launcher_small))
        .withMessage("没有网络，请检查您的网络连接！").withDuration(400).withEffect(Effectstype.Shake).isCancelableOnTouchOutside(true).setDialogBgImage(R.drawable.icon_client_add_dialog_bg)
        .withRightBtnText("去设置").withLeftBtnText("取消").setRightBtnClick(new OnClickListenerWrapper()
        {
            @Override
            protected void onSingleClick(View v)
            {
                context.startActivity(IntentsUtils.newNetWorkSettingIntent());
            }
        }).show();
    	return dialogBuilder;
    }
    
    public static final void showNoNetTipActvity() {
        // The activity is started from the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for a start from a non-Activity context.
        Intent i = new Intent(MyApplication.getInstance(), NoNetTipDialogActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(i);
    }
    
    /**
     * 提示手机打开GPS
     * @param context
     */
    public final static NiftyDialogBuilder showGoSetGPSDialog(final Activity context) {
    	final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
    	// When the activity is finishing, the builder is returned unconfigured and never shown, so
    	// no dialog is attached to a closing activity.
    	synchronized (context) {
			if (context.isFinishing()) return dialogBuilder;
		}
        dialogBuilder.withEffect(Effectstype.Shake)
                .withIcon(MyApplication.getInstance().getResources().getDrawable(R.mipmap.ic_launcher))
                .withTitle("定位设置").withMessage("为了给您提供更好更精准的服务，建议您打开GPS，现在去打开？").setCustomView(null, null)
                .withRightBtnText("去设置").withLeftBtnText("取消")
                .setRightBtnClick(new OnClickListenerWrapper()
                {
                    @Override
                    protected void onSingleClick(View v)
                    {
                        // The settings screen is opened through the application context, not the
                        // activity.
                        GPSUtils.goGPSSetting(MyApplication.getInstance());
                    }
                }).setLeftBtnClick(new OnClickListenerWrapper()
                {
                    @Override
                    protected void onSingleClick(View v)
                    {
                        // The left button explicitly cancels this same builder.
                        dialogBuilder.cancel();
                    }
                }).show();
    	return dialogBuilder;
    }
    
 
    /***
     * 
     * @param context
     * @param msg
     * @param tel
     */
    public final static NiftyDialogBuilder showTelDialog(final Activity context, String msg, final String tel)
    {
    	// Null button texts make the fuller overload use its default labels.
    	return showTelDialog(context, msg, tel, null, null);
    }
    /**
     * 
     * @param context
     * @param msg
     * @param tel
     * @param btn1Txt
     * @param btn2Txt
     */
    public final static NiftyDialogBuilder showTelDialog(final Activity context, String msg, final String tel, String btn1Txt, String btn2Txt)
    {
        NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        dialogBuilder.withTitle(null).withMessage(msg).withDuration(300).setCustomView(null, context)
                .isCancelableOnTouchOutside(true).setDialogBgImage(R.drawable.icon_client_add_dialog_bg).withEffect(Effectstype.SlideBottom)
                .withRightBtnText(TextUtils.isEmpty(btn2Txt) ? "拨打电话" : btn2Txt).withLeftBtnText(TextUtils.isEmpty(btn1Txt) ? "取消" : btn1Txt).setRightBtnClick(new OnClickListenerWrapper()
                {
                    @Override
                    protected void onSingleClick(View v)
                    {

                        context.startActivity(IntentsUtils.newDialNumberIntent(tel));
                    }
                }).show();
        return dialogBuilder;
    }
    
    /**
     * 微信分享
     * @param context
     * @param shareContent
     */
    public final static NiftyDialogBuilder showShareDialog(Activity context, WeixinShareManager.ShareContent shareContent) {
    	// showDialog has already called show() on the share view, so the setters chained after it
    	// restyle the visible dialog: a new background, with title, message and buttons hidden.
    	return showDialog(context, null, new ShareDialogLay(context, shareContent)).setDialogBgImage(R.drawable.icon_client_add_dialog_bg)
                .withTitle(null).withMessage(null).showButtonsLay(false);
    }
    
    /**
     * 退出应用程序的dialog
     * @param context
     */
    public final static void showCancelAppDialog(Context context) {
    	// Unlike most methods here, this returns nothing. Only the confirm button gets an action,
    	// which calls quitAll(true) on the application.
    	NiftyDialogBuilder.getInstance(context).withTitle("退出程序").withIcon(context.getResources().getDrawable(R.mipmap.ic_launcher_small))
                .withRightBtnText("确认").withLeftBtnText("取消").withMessage("确定要退出应用吗？").setCustomView(null, context)
                .showButtonsLay(true).setDialogBgImage(R.drawable.icon_client_add_dialog_bg).withEffect(Effectstype.Shake)
                .setRightBtnClick(new OnClickListenerWrapper()
                {
                    @Override
                    protected void onSingleClick(View v)
                    {
                        MyApplication.getInstance().quitAll(true);
                    }
                }).show();
    }
    
    public final static void showAuthDialog(final Activity context) {
    	NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        // Both buttons lead to a page through MainPageController.startActivity by page name. The
        // right button opens ADBRealInfoAuth and the left opens ADBMakeMoney.
        dialogBuilder.withTitle(null)
                .withMessage("安心宝是保险经纪人创业平台，\n请完善认证信息享受高额佣金，开启专享通道")
                .setCustomView(null, context).withRightBtnText("马上去认证").withLeftBtnText("随便逛逛")
                .setDialogBgImage(R.drawable.icon_client_add_dialog_bg).withEffect(Effectstype.SlideBottom)
                .withDuration(300).setRightBtnClick(new OnClickListenerWrapper()
                {
                    @Override
                    protected void onSingleClick(View v)
                    {
                	MainPageController.startActivity(context, "ADBRealInfoAuth", null);
                    }
                }).setLeftBtnClick(new OnClickListenerWrapper()
                {
                    @Override
                    protected void onSingleClick(View v)
                    {
                        MainPageController.startActivity(context, "ADBMakeMoney", null);
                    }
                }).show();
    }
}
