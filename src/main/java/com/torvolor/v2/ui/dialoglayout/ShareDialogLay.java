/*
 * Dialog content for sharing through WeixinShareManager: one button shares to the friends channel,
 * the other to the circle channel, and each then dismisses the dialog. The base constructor runs
 * inflateView and attaches the listeners before shareContent is assigned. The listeners read
 * shareContent only when clicked, so they see the value set by the two-argument constructor.
 */
package com.torvolor.v2.ui.dialoglayout;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torvolor.v2.utils.WeixinShareManager;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ShareDialogLay extends BaseDialogLayout {
    private TextView share2WxCircleBtn;
    private TextView share2WxFriendBtn;
    private WeixinShareManager.ShareContent shareContent;

    /**
     * With this constructor shareContent stays null, and that null is what both buttons pass to
     * shareByWeixin.
     */
    public ShareDialogLay(Context context) {
        super(context);
    }

    public ShareDialogLay(Context context, WeixinShareManager.ShareContent sc) {
        super(context);
        shareContent = sc;
    }

    @Override
    protected void inflateView() {
        View.inflate(getContext(), R.layout.dl_share, this);
        share2WxFriendBtn = (TextView) findViewById(R.id.share2WxFriendBtn);
        share2WxCircleBtn = (TextView) findViewById(R.id.share2WxCircleBtn);
        share2WxFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeixinShareManager.getInstance().shareByWeixin(shareContent, WeixinShareManager.SHARE_CHANNEL_FRIENDS);
                mDialog.dismiss();
            }
        });
        share2WxCircleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeixinShareManager.getInstance().shareByWeixin(shareContent, WeixinShareManager.SHARE_CHANNEL_CIRCLE);
                mDialog.dismiss();
            }
        });
    }
}
