/*
 * Shows a preview of the signed-in user's visiting card, filled from the user record that
 * UserProvider supplies, with a QR code, a dial button and a floating share button. onCreateView
 * runs findViews, then initViews, then getMyShopInfos. findViews binds the views and also opens
 * the float window, which onDetach hides again. initViews fills the static fields, and the shop
 * title arrives later through an asynchronous server call. The click handlers read UserProvider
 * again when tapped, so they act on the current user rather than the cached userInfo field.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.api.ServerApiUris;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.widgets.CircleImageView;
import com.torvolor.v2.utils.DialogUtil;
import com.torvolor.v2.utils.FloatWindowUtils;
import com.torvolor.v2.utils.IntentsUtils;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.torvolor.v2.utils.WeixinShareManager;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class VisitCardPreviewFragment extends BaseFragment {

    private ImageView qrCodeIMG;
    // userInfo相关
    private TextView myShopTV;

    private CircleImageView headerIMG;
    private ImageView authMark;
    private TextView userNameTV;
    private TextView telTV;
    private TextView companyTV;
    private TextView jobTV;
    /**
     * Cached by initViews and read again by the server callback for the fallback name, so
     * getMyShopInfos must run after initViews.
     */
    private UserInfo userInfo;

    private ImageView callIMG;

    /**
     * Shared single-click handler, attached only to callIMG; any other id falls through the switch
     * and does nothing.
     */
    private OnClickListenerWrapper OnClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()){
                case R.id.callIMG:
                    // The number is read fresh from UserProvider at tap time. When it is empty, a
                    // toast is shown instead of an empty dial intent.
                    String phoneNumber = UserProvider.getUserInfo().getMobile();
                    if(!TextUtils.isEmpty(phoneNumber)) {
                        getActivity().startActivity(IntentsUtils.newDialNumberIntent(phoneNumber));
                    }else{
                        ToastUtil.showSingleToast("该代理人没有联系电话");
                    }

                    break;
            }
        }
    };

    @Override
    public boolean isSetStatusBarTint() {
        return false;
    }

    @Override
    protected String initToolBarTitle() {
        return "预览名片";
    }

    @Override
    protected String[] initParamsKeys() {
        // The fragment takes no arguments.
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_visitcard_preview,null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates the layout here; the lookups that follow read mRootView, so they
        // must come after this call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findViews();
        initViews();
        getMyShopInfos();
        return view;
    }

    private void findViews(){
        qrCodeIMG = (ImageView)mRootView.findViewById(R.id.qrCodeIMG);
        myShopTV = (TextView)mRootView.findViewById(R.id.myShopTV);

        callIMG = (ImageView)mRootView.findViewById(R.id.callIMG);
        headerIMG = (CircleImageView)mRootView.findViewById(R.id.headerIMG);
        authMark = (ImageView)mRootView.findViewById(R.id.authMark);
        userNameTV = (TextView)mRootView.findViewById(R.id.userNameTV);
        telTV = (TextView)mRootView.findViewById(R.id.telTV);
        companyTV = (TextView)mRootView.findViewById(R.id.companyTV);
        jobTV = (TextView)mRootView.findViewById(R.id.jobTV);

        callIMG.setOnClickListener(OnClickListener);

       // Opening the float window here ties its lifetime to the fragment, and onDetach removes it.
       showShareFloatWindow();
    }

    private void showShareFloatWindow() {
        View floatView = View.inflate(getContext(), R.layout.include_float_btn, null);
        ImageView floatBtn = (ImageView) floatView.findViewById(R.id.floatBtn);
        floatBtn.setImageResource(R.mipmap.share);
        floatBtn.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {
                final UserInfo userInfo = UserProvider.getUserInfo();

                WeixinShareManager.ShareContent shareContent = new WeixinShareManager.ShareContent();
                shareContent.contentType = "ADBContentMediaTypeNews";
                // Uses the nickname when one is set, otherwise the real name.
                String name = TextUtils.isEmpty(userInfo.getNickName()) ? userInfo.getName() : userInfo.getNickName();
                shareContent.title = "保险经纪人" + name + "的名片，请收好";
                shareContent.desc = "我是保险独立经纪人" + name + "，我在爱多保诚心为您服务！";

                String headerPic = userInfo.getHeadPortrait();
                // Without a head portrait, the share thumbnail falls back to a bundled raw
                // resource. Otherwise it is the server host joined with the stored path.
                if (TextUtils.isEmpty(headerPic)) {
                    shareContent.imgUrl = R.raw.share_visitcard_thumb;
                } else {
                    shareContent.imgUrl = ServerApiUris.SERVER_HOTST + headerPic;
                }

                shareContent.targetUrl = "https://app.cardshop.example/adb/share.html#/cardPreviewR/" + userInfo.getStoreId() + "?randrom=12";
                DialogUtil.showShareDialog(getActivity(), shareContent);
            }
        });
        FloatWindowUtils.showFloatWindow(floatView, -1, -1, -1, -1, -1, -88);
    }

    private void initViews(){
        // The header image comes from a separate UserProvider value rather than from userInfo.
        userInfo = UserProvider.getUserInfo();
        showNewHeader(UserProvider.getUserHeader());

        // 认证标识
        if ("3".equals(userInfo.getApprovedLevel())) {
            authMark.setImageResource(R.mipmap.ic_v);
        } else {
            authMark.setImageResource(R.mipmap.ic_v_disable);
        }

        String name = TextUtils.isEmpty(userInfo.getName()) ? "无名氏" : userInfo.getName();
        userNameTV.setText(name);
        String tel = userInfo.getMobile();
        telTV.setText(tel);
        String companyName = TextUtils.isEmpty(userInfo.getCompanyName()) ? "未填写" : userInfo.getCompanyName();
        // Names longer than 20 characters are split at the middle. For 21 characters, middle is
        // 10, so the first line holds 11 characters and the second holds 10.
        if (companyName.length() > 20) {
            int middle = companyName.length() / 2;
            companyTV.setText(companyName.substring(0, middle + 1) + "\n"
                    + companyName.substring(middle + 1, companyName.length()));
        } else {
            companyTV.setText(companyName);
        }

        // A set position gets a " | " prefix so it reads after the company name. The placeholder
        // text gets no prefix.
        String job = TextUtils.isEmpty(userInfo.getPosition()) ? "未填写" : (" | " + userInfo.getPosition());
        // When the company text was wrapped onto two lines, the job starts with a newline so it
        // follows that second line.
        if (companyName.length() > 20) {
            jobTV.setText("\n" + job);
        } else {
            jobTV.setText(job);
        }

        //二维码
        new ImageProviderGlid().displayImage(getActivity(), "https://app.cardshop.example" +
                "/pub/qrcode?shop=" + UserProvider.getUserInfo().getStoreId(), qrCodeIMG,R.mipmap.ic_launcher,R.mipmap.ic_launcher);
    }

    //获取店铺名称
    private void getMyShopInfos(){
        // The response handler runs after the view is built, so myShopTV keeps its layout text
        // until the reply arrives.
        ServerApiImpl.SINGLETON.getShopMainData(UserProvider.getUserInfo().getStoreId(),new CommResponseHandler(getActivity()){
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                try {
                    JSONObject data = response.getJSONObject("data");
                    JSONObject audit = data.getJSONObject("audit");

                    // The shop-name suffix is stripped before being appended again, so a name that
                    // already ends with it is not doubled. An empty name falls back to the user's
                    // name or a placeholder.
                    String shopname = audit.getString("name");
                    if(!TextUtils.isEmpty(shopname)){
                        shopname =  shopname.replace("的店铺","").replace("店铺","");
                    }else {
                        shopname = TextUtils.isEmpty(userInfo.getName()) ? "无名氏" : userInfo.getName();
                    }
                    myShopTV.setText("欢迎光临\n"+shopname+"的店铺");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showNewHeader(String headerPath) {
        // An empty path leaves whatever image the layout already shows.
        if (!TextUtils.isEmpty(headerPath)) {
            new ImageProviderGlid().displayImage(getActivity(), headerPath, headerIMG,
                    R.mipmap.icon_head_im, R.mipmap.icon_head_im);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the share button that findViews showed, so it does not outlive this screen.
        FloatWindowUtils.hideWindow();
    }


}
