/*
 * Shows and drives a real-name verification screen. It loads the stored user record, picks which
 * panels to show from its approved level, and lets the user enter a name, an ID number and a
 * qualification code and attach front and back ID card photos. Each photo is picked through the
 * gallery library, previewed, saved as a local path, then scaled, compressed, Base64-encoded and
 * uploaded, and the image name the server returns is kept in certifiPhoto1 or certifiPhoto2.
 * Submitting sends the text fields with both image names, marks the local record as level "4" and
 * redraws the screen through initViews(true). The label that initViews puts on the submit button
 * decides what a tap on that button does.
 */
package com.torvolor.v2.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.torvolor.v2.MainPageController;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.widgets.pictureselector.PicSelectorConfig;
import com.torvolor.v2.utils.Base64;
import com.torvolor.v2.utils.BitmapUtils;
import com.torvolor.v2.utils.DeviceUtil;
import com.torvolor.v2.utils.DialogUtil;
import com.torvolor.v2.utils.KeyBoardUtils;
import com.torvolor.v2.utils.LogUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.torvolor.v2.utils.VerifyUtil;
import com.torvolor.v2.utils.WeixinShareManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class RealInfoAuthFragment extends BaseFragment {
    private static final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Size limit handed to BitmapUtils.compressBitmap: 2*1024*1024 = 2,097,152, in whatever unit
     * that helper expects.
     */
    private static final double MAX_PIC_SIZE = 2*1024*1024;

    /**
     * Reloaded from UserProvider on every initViews call, and edited in place on a successful
     * submit before being saved back.
     */
    private UserInfo mUserInfo;

    //result
    private RelativeLayout resultLay;
    private ImageView resultIMG;
    private TextView resultTV;
    //step
    private LinearLayout stepLay;
    private ImageView noAuthIMG;
    private TextView noAuthTV;
    private ImageView hadAuthIMG;
    private TextView hadAuthTV;
    private ImageView noAuthVIMG;
    private ImageView hadAuthVIMG;

    //edite
    private LinearLayout editeInfoLay;
    private AppCompatEditText nicknameET;
    private AppCompatEditText IdCardET;
    private AppCompatEditText bxQualCertiET;
    private TextView iDCardFaceTV;
    private ImageView iDCardFaceIMG;
    private TextView iDCardReverseTV;
    private ImageView iDCardReverseIMG;
    private Button submitBtn;

    //submit success
    private LinearLayout submitSuccessLay;
    private TextView strollBtn;
    private TextView share2WxFriendBtn;
    private TextView share2WxCircleBtn;

    /**
     * Records which side was tapped last. The gallery callback reads it for the path, and each
     * upload keeps its own copy so the returned image name goes to the side that was picked.
     */
    private boolean isIDCardFace;

    /**
     * Server image names for the front and back photos, set only by the upload callback. initViews
     * never fills them from the stored record, so check() rejects a submit until both sides are
     * uploaded while this fragment instance is alive, even when saved previews are on screen.
     */
    private String certifiPhoto1;
    private String certifiPhoto2;

    @Override
    protected String initToolBarTitle() {
        return "个人认证";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_realinfo_auth, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViews must run before initViews, because initViews dereferences every view field
        // that findViews assigns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findViews();
        initViews(false);
        return view;
    }

    /**
     * Binds all view fields from mRootView and routes every clickable view to the single
     * OnClickListener, which tells them apart by id.
     */
    private void findViews(){
        resultLay = (RelativeLayout) mRootView.findViewById(R.id.resultLay);
        resultIMG = (ImageView) mRootView.findViewById(R.id.resultIMG);
        resultTV = (TextView) mRootView.findViewById(R.id.resultTV);

        stepLay = (LinearLayout) mRootView.findViewById(R.id.stepLay);
        noAuthIMG = (ImageView) mRootView.findViewById(R.id.noAuthIMG);
        hadAuthIMG = (ImageView) mRootView.findViewById(R.id.hadAuthIMG);

        editeInfoLay = (LinearLayout) mRootView.findViewById(R.id.editeInfoLay);
        nicknameET = (AppCompatEditText) mRootView.findViewById(R.id.nicknameTV);
        IdCardET = (AppCompatEditText) mRootView.findViewById(R.id.IdCardET);
        bxQualCertiET = (AppCompatEditText) mRootView.findViewById(R.id.bxQualCertiET);
        iDCardFaceTV = (TextView) mRootView.findViewById(R.id.iDCardFaceTV);
        iDCardFaceIMG = (ImageView) mRootView.findViewById(R.id.iDCardFaceIMG);
        iDCardReverseTV = (TextView) mRootView.findViewById(R.id.iDCardReverseTV);
        iDCardReverseIMG = (ImageView) mRootView.findViewById(R.id.iDCardReverseIMG);
        submitBtn = (Button) mRootView.findViewById(R.id.submitBtn);

        submitSuccessLay = (LinearLayout) mRootView.findViewById(R.id.submitSuccessLay);
        strollBtn = (TextView) mRootView.findViewById(R.id.strollBtn);
        share2WxFriendBtn = (TextView) mRootView.findViewById(R.id.share2WxFriendBtn);
        share2WxCircleBtn = (TextView) mRootView.findViewById(R.id.share2WxCircleBtn);

        noAuthVIMG = (ImageView) mRootView.findViewById(R.id.noAuthVIMG);
        noAuthTV = (TextView) mRootView.findViewById(R.id.noAuthTV);
        hadAuthVIMG = (ImageView) mRootView.findViewById(R.id.hadAuthVIMG);
        hadAuthTV = (TextView) mRootView.findViewById(R.id.hadAuthTV);

        iDCardFaceIMG.setOnClickListener(OnClickListener);
        iDCardReverseIMG.setOnClickListener(OnClickListener);
        share2WxFriendBtn.setOnClickListener(OnClickListener);
        share2WxCircleBtn.setOnClickListener(OnClickListener);
        submitBtn.setOnClickListener(OnClickListener);
        strollBtn.setOnClickListener(OnClickListener);

        KeyBoardUtils.hideSoftInput(getActivity());
    }

    /**
     * Rebuilds the whole screen from the stored user record. An empty or "1" level shows the step
     * bar and an editable form. "3" shows the success result, locks the form and sets the browse
     * label on the button. "4" locks the form and shows the in-review result, swapping the form
     * for the share panel only when isSubmitOk is true. "5" unlocks the form and sets the resubmit
     * label. Any other level shows the result area and the form but leaves the image, text and
     * button label as they were.
     */
    private void initViews(boolean isSubmitOk){
        //step view
        noAuthVIMG.setEnabled(false);
        noAuthTV.setEnabled(false);
        noAuthIMG.setEnabled(false);
        hadAuthVIMG.setEnabled(true);
        hadAuthTV.setEnabled(true);
        hadAuthIMG.setEnabled(true);
        hadAuthVIMG.setImageResource(R.mipmap.ic_v);

        mUserInfo = UserProvider.getUserInfo();
        nicknameET.setText(mUserInfo.getName());
        IdCardET.setText(mUserInfo.getCertiCode());
        bxQualCertiET.setText(mUserInfo.getQualificationCode());

        if(hasNotAuthed()){//未认证
            showStepViewsStatus(false);

            resultLay.setVisibility(View.GONE);
            stepLay.setVisibility(View.VISIBLE);

            editeInfoLay.setVisibility(View.VISIBLE);
            submitSuccessLay.setVisibility(View.GONE);
        }else{
            resultLay.setVisibility(View.VISIBLE);
            stepLay.setVisibility(View.GONE);

            if(hasAuthed()){//已认证
                showStepViewsStatus(true);
                submitBtn.setText("随便逛逛");
                editeInfoLay.setVisibility(View.VISIBLE);
                submitSuccessLay.setVisibility(View.GONE);
                resultIMG.setImageResource(R.mipmap.realinfo_auth_success);
                resultTV.setText("完成认证");
            }else{
                editeInfoLay.setVisibility(View.VISIBLE);
                submitSuccessLay.setVisibility(View.GONE);
                if("4".equals(mUserInfo.getApprovedLevel())){
                    showStepViewsStatus(true);
                    resultIMG.setImageResource(R.mipmap.realinfo_auth_ing);
                    submitBtn.setText("联系客服");
                    if(isSubmitOk) {
                        resultTV.setText("认证信息已提交\n审核中");
                        editeInfoLay.setVisibility(View.GONE);
                        submitSuccessLay.setVisibility(View.VISIBLE);
                    }else {
                        resultTV.setText("您提交的信息的正在审核\n请耐心等待");
                    }
                }else if("5".equals(mUserInfo.getApprovedLevel())) {
                    showStepViewsStatus(false);
                    resultIMG.setImageResource(R.mipmap.realinfo_auth_failed);
                    resultTV.setText("您提交的信息的审核失败\n请重新填写正确信息");
                    submitBtn.setText("重新提交");
                }
            }
        }

        //idcardface idcardreserve pic
        String pic1 = UserProvider.getIDCardFacePic();
        String pic2 = UserProvider.getIDCardReservePic();

        if(!TextUtils.isEmpty(pic1)){
            showiDCardIMG(pic1, iDCardFaceIMG);
        }
        if(!TextUtils.isEmpty(pic2)){
            showiDCardIMG(pic2, iDCardReverseIMG);
        }
    }

    private boolean hasAuthed(){
        return "3".equals(mUserInfo.getApprovedLevel());
    }

    /**
     * A null or empty level counts as not yet verified, the same as "1".
     */
    private boolean hasNotAuthed(){
        return TextUtils.isEmpty(mUserInfo.getApprovedLevel()) || "1".equals(mUserInfo.getApprovedLevel());
    }

    /**
     * Passing true locks the three text fields and both photo tiles and hides the tap hints;
     * passing false reverses all of it.
     */
    private void showStepViewsStatus(boolean hadAuth){
        iDCardFaceIMG.setEnabled(!hadAuth);
        iDCardReverseIMG.setEnabled(!hadAuth);
        iDCardFaceTV.setVisibility(hadAuth?View.GONE:View.VISIBLE);
        iDCardReverseTV.setVisibility(hadAuth?View.GONE:View.VISIBLE);
        nicknameET.setEnabled(!hadAuth);
        IdCardET.setEnabled(!hadAuth);
        bxQualCertiET.setEnabled(!hadAuth);
    }

    /**
     * Reads the fields at tap time and sends them, with the two uploaded image names, under
     * mUserInfo's regId. The success handler copies the same values into mUserInfo, sets level "4"
     * locally without rereading the server, and saves the record. It then calls initViews(true),
     * which reloads that saved record and shows the submitted panel.
     */
    private void submitRealInfo(){
        final String userName = nicknameET.getText().toString();
        final String certifiCode = IdCardET.getText().toString();
        final String qualifiCode = bxQualCertiET.getText().toString();

        if(check(userName, certifiCode, qualifiCode)) {
            ServerApiImpl.SINGLETON.submitRealInfo(null, mUserInfo.getRegId(), userName, certifiCode, qualifiCode,
                    certifiPhoto1, certifiPhoto2, new CommResponseHandler(getActivity()) {
                        @Override
                        public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onRequestSuccess(statusCode, headers, response);
                            mUserInfo.setName(userName);
                            mUserInfo.setCertiCode(certifiCode);
                            mUserInfo.setQualificationCode(qualifiCode);
                            mUserInfo.setImageName1(certifiPhoto1);
                            mUserInfo.setImageName2(certifiPhoto2);
                            mUserInfo.setApprovedLevel("4");
                            UserProvider.saveUserInfo(mUserInfo);
                            initViews(true);
                        }
                    });
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: name present, ID number
     * present, ID number format via VerifyUtil, front image name, back image name. The
     * qualification code is not checked, so it may be empty.
     */
    private boolean check(String userName, String certifiCode, String qualifiCode){
        if(TextUtils.isEmpty(userName)){
            ToastUtil.showSingleToast("请输入真实姓名");
            return false;
        }
        if(TextUtils.isEmpty(certifiCode)){
            ToastUtil.showSingleToast("请输入身份证号");
            return false;
        }
        if(!VerifyUtil.isIDCard(certifiCode)){
            ToastUtil.showSingleToast("请输入正确的身份证号");
            return false;
        }
        if(TextUtils.isEmpty(certifiPhoto1)){
            ToastUtil.showSingleToast("请上传身份证正面照");
            return false;
        }
        if(TextUtils.isEmpty(certifiPhoto2)){
            ToastUtil.showSingleToast("请上传身份证反面照");
            return false;
        }
        return true;
    }

    private OnClickListenerWrapper OnClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()){
                case R.id.iDCardFaceIMG:
                case R.id.iDCardReverseIMG:
                    // Both photo tiles share this branch. The flag is set before the gallery opens
                    // so that onHanlderSuccess knows which side the result belongs to.
                    isIDCardFace = (v.getId() == R.id.iDCardFaceIMG);
                    List<PhotoInfo> list = new ArrayList<>();
                    FunctionConfig.Builder builder = PicSelectorConfig.getConfigBuilder(list);
                    FunctionConfig functionConfig = builder.build();
                    // The gallery library is initialised again on each tap with a fresh config
                    // built from an empty selection list, then opened in single-pick mode. The
                    // result arrives in mOnHanlderResultCallback.
                    CoreConfig coreConfig =  PicSelectorConfig.config(getActivity().getApplication(), functionConfig);
                    GalleryFinal.init(coreConfig);
                    GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                    break;
                case R.id.strollBtn:
                    getActivity().finish();
                    break;
                case R.id.share2WxFriendBtn:
                case R.id.share2WxCircleBtn:
                    // Both share buttons send the same content; only the channel differs, chosen
                    // by which button id was tapped.
                    WeixinShareManager.ShareContent shareContent = new WeixinShareManager.ShareContent();
                    shareContent.contentType = "ADBContentMediaTypeNews";
                    shareContent.title = "您的朋友某某邀您一起来爱多保，用保险创业，做保险精英！";
                    shareContent.desc = "加入爱多保，创业变轻松，赚钱更简单！中国最大的保险精英创业扶植平台，我在这里等你来！";
                    shareContent.imgUrl = R.mipmap.ic_launcher;
                    shareContent.targetUrl = "https://download.example/index.html#/downloadR";
                    WeixinShareManager.getInstance().shareByWeixin(shareContent, (R.id.share2WxFriendBtn==v.getId())?WeixinShareManager.SHARE_CHANNEL_FRIENDS:WeixinShareManager.SHARE_CHANNEL_CIRCLE);
                    break;
                case R.id.submitBtn:
                    // The action depends on the label text, so these strings must match those set
                    // in initViews and in the layout exactly. A label that matches none of them
                    // makes the tap do nothing.
                    String btnStr = submitBtn.getText().toString();
                    if("提交认证".equals(btnStr) || "重新提交".equals(btnStr)){
                        submitRealInfo();
                    }else if("联系客服".equals(btnStr)){
                        DialogUtil.showTelDialog(getActivity(), "联系客服\n400-000-0000", "400-000-0000");
                    }else if("随便逛逛".equals(btnStr)){
                        MainPageController.startActivity(getContext(), "ADBMakeMoney", null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            LogUtil.i(LOG_TAG, "GalleryFinal-->>>Get Pic result size:"+resultList.size());
            if (resultList != null && resultList.size()>0) {
                // Only the first picked photo is used. Its path is saved and previewed before the
                // upload starts, so the preview and the saved path remain even if the upload
                // fails.
                final String path = resultList.get(0).getPhotoPath();
                if(isIDCardFace){
                    UserProvider.saveIDCardFacePic(path);
                    showiDCardIMG(path, iDCardFaceIMG);
                }else {
                    UserProvider.saveIDCardReservePic(path);
                    showiDCardIMG(path, iDCardReverseIMG);
                }
                // The upload reads isIDCardFace at this moment, which is still the side whose tile
                // opened the gallery.
                uploadHeaderPic(path);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Shows the gallery library's own error message; no stored path or image name changes.
            Toast.makeText(getActivity(),errorMsg,Toast.LENGTH_SHORT).show();
        }
    };

    @Nullable
    private BaseBean<UserInfo> parseData(JSONObject cacheData){
        BaseBean<UserInfo> resultBean = new Gson().fromJson(cacheData.toString(), new TypeToken<BaseBean<UserInfo>>(){}.getType());
        return resultBean;
    }

    private void uploadHeaderPic(String path){
        // The screen width is passed as both decode bounds, so on a 1080-pixel-wide screen the
        // decode is asked for 1080 by 1080.
        int screenWidth = DeviceUtil.getScreenWidth(getActivity());
        Bitmap bitmap = BitmapUtils.decodeBitmap(path, screenWidth, screenWidth);
        // A null bitmap means the file could not be decoded. Nothing is uploaded then, and both
        // image names keep their earlier values.
        if(bitmap == null){
            ToastUtil.showSingleToast("无效图片，请重新选择！");
        }else {
            byte[] thumbByteArr = BitmapUtils.compressBitmap(bitmap, MAX_PIC_SIZE);
            final String picStr = Base64.encode(thumbByteArr);
            LogUtil.e(LOG_TAG, "#uploadHeaderPic#, picture to base64 size:" + picStr.getBytes().length);
            // Copied so that a response arriving after the user has tapped the other tile still
            // lands on the side that was uploaded. picType "1" is sent for the front and "2" for
            // the back.
            final boolean isFace = isIDCardFace;
            String picType = isFace?"1":"2";
            ServerApiImpl.SINGLETON.uploadIDCardPic(UserProvider.getUserInfo().getRegId(), picStr,
                    picType, new CommResponseHandler(getActivity()) {
                        @Override
                        public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onRequestSuccess(statusCode, headers, response);
                            // This record is read fresh from UserProvider, separately from
                            // mUserInfo, and gets only the new image name before being saved.
                            UserInfo userInfo = UserProvider.getUserInfo();
                            try {
                                // The image name at data.imgName goes both into the field that
                                // submit sends and into the stored user record.
                                String picUrl = response.getJSONObject("data").getString("imgName");
                                if (isFace) {
                                    certifiPhoto1 = picUrl;
                                    userInfo.setImageName1(picUrl);
                                } else {
                                    certifiPhoto2 = picUrl;
                                    userInfo.setImageName2(picUrl);
                                }
                                UserProvider.saveUserInfo(userInfo);
                            }catch (JSONException e){
                            }
                        }
                    });
        }
    }

    /**
     * Loads through the Glide-backed provider, with false passed to setMemoryCacheStrategy, and
     * uses the take-photo drawable as both the placeholder and the error image.
     */
    private void showiDCardIMG(String path, ImageView iv){
        new ImageProviderGlid(getActivity(), path).setMemoryCacheStrategy(false).displayImage(getActivity(), path, iv, R.mipmap.realinfo_auth_take_idcard_pic, R.mipmap.realinfo_auth_take_idcard_pic);
    }
}
