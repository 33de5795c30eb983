/*
 * Builds a bottom-anchored dialog with buttons that share a ShareContent to WeChat chat or
 * timeline. Creating it stamps the app id from the string resource into shareContent, and each
 * share button sets flag before calling ShareUtils.share. The click handlers dismiss the static
 * weixinDialog, not the dialog returned here, so the caller must store the returned dialog in
 * weixinDialog before any button is pressed.
 */
package com.tr.talrolor.tools.share;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.utils.DensityUtils;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class WXDialog {
	public static Dialog weixinDialog;
	/**
	 * Resolved once, when the class loads, from the application instance's resources.
	 */
	public static String WX_APP_ID = MyApplication.getInstance().getResources().getString(R.string.wx_id);

	@SuppressLint("InflateParams")
	public static Dialog createWeixinDialog(final Context context,final ShareContent shareContent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dl_share_mobile, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.weixin_view);
		TextView share2WxFriendBtn = (TextView) v.findViewById(R.id.share2WxFriendBtn);
		TextView share2WxCircleBtn = (TextView) v.findViewById(R.id.share2WxCircleBtn);
		Dialog loadingDialog = new Dialog(context, R.style.weixin_dialog_mobile);
		TextView close= (TextView) v.findViewById(R.id.close);

		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		//弹出框宽度设为屏幕宽度的80%
		parms.width = (int) (DensityUtils.getScreenWidth(context)*0.8f);
		loadingDialog.setContentView(layout, parms);

		LogUtils.d(WX_APP_ID);
		loadingDialog.getWindow().setGravity(Gravity.BOTTOM);
		// ShareUtils passes wxid to WXAPIFactory, so it must be set before any share button is
		// clicked.
		shareContent.wxid = WX_APP_ID;
		share2WxFriendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Flag 0 selects the chat session in ShareUtils.
				shareContent.flag = 0;
				ShareUtils.share(context,shareContent);
				weixinDialog.dismiss();
			}
		});
		share2WxCircleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Flag 1 selects the timeline in ShareUtils.
				shareContent.flag = 1;
				ShareUtils.share(context,shareContent);
				weixinDialog.dismiss();
			}
		});
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Close only dismisses, without sharing or changing shareContent.
				weixinDialog.dismiss();
			}
		});
		return loadingDialog;
	}
}
