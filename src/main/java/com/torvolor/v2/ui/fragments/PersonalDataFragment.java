/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, gender and a single
 * address, plus a masked mobile number and a verification label. The views are bound in
 * onCreateView and filled first from the UserInfo cached in UserProvider, then again after a
 * server refresh in getUserInfo. EventBus delivers UserInfo updates and the AddressInfo chosen in
 * SelectCityActivity on the main thread, and the chosen address waits in the addressInfo field
 * until it is saved. The save button sends the nickname and gender and the address as two separate
 * requests, and each one updates the cache only in its own success callback.
 */
package com.torvolor.v2.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.torvolor.v2.data.model.bean.ModifyUserInfo;
import com.torvolor.v2.data.model.bean.httpresponse.AddressInfo;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.responsehandler.GetUserInfosRespHandler;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.pages.BaseActivity;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.pages.SelectCityActivity;
import com.torvolor.v2.ui.widgets.CircleImageView;
import com.torvolor.v2.ui.widgets.pictureselector.PicSelectorConfig;
import com.torvolor.v2.utils.Base64;
import com.torvolor.v2.utils.BitmapUtils;
import com.torvolor.v2.utils.LogUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.StringUtil;
import com.torvolor.v2.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class PersonalDataFragment extends BaseFragment {

    /**
     * Request code passed to GalleryFinal when opening the single-photo picker; it comes back in
     * mOnHanlderResultCallback.
     */
    private static final int REQUEST_CODE_GALLERY = 1001;

    private LinearLayout headerLay;
    private CircleImageView headerIMG;
    private ImageView authMark;
    private LinearLayout nicknameLay;
    private EditText nicknameTV;
    private RadioGroup genderRG;
    private RadioButton genderManRB;
    private RadioButton genderWeManRB;
    private LinearLayout realInfoLay;
    private TextView realInfoTV;
    private LinearLayout myAddressLay;
    private TextView adressTV;
    private EditText addrDetailET;
    private LinearLayout mobileLay;
    private TextView mobileTV;
    private Button saveBtn;

    /**
     * Region picked in SelectCityActivity and delivered by onMessageEvent(AddressInfo); null means
     * no new region is waiting to be saved, and a successful address save sets it back to null.
     */
    private AddressInfo addressInfo;

    /**
     * Gender code ("M" or "F") set in modifyUserInfos and read again in that request's success
     * callback to update the cache.
     */
    private String Selectsex;

    /**
     * Handles every clickable row and the save button, choosing the action by view id.
     */
    private OnClickListenerWrapper OnClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            int vID = v.getId();
            if (vID == R.id.headerLay) {
                // The picker starts with an empty preselection list, and GalleryFinal is
                // initialised again on each tap with a config bound to the application context
                // before the single-photo gallery opens.
                List<PhotoInfo> picPaths = new ArrayList<>();
                FunctionConfig.Builder builder = PicSelectorConfig.getConfigBuilder(picPaths);
                FunctionConfig functionConfig = builder.build();
                CoreConfig coreConfig = PicSelectorConfig.config(getActivity().getApplication(),functionConfig);
                GalleryFinal.init(coreConfig);
                GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback); //单选
            } else if (vID == R.id.nicknameLay) {
            } else if (vID == R.id.addressLay) {
                // The chosen region does not come back as an activity result; it arrives through
                // the EventBus handler onMessageEvent(AddressInfo).
                BaseActivity.startPage(getActivity(),SelectCityActivity.class);
            } else if (vID == R.id.mobileLay) {
                CommActivity.startPage("modifyMobile",null,getActivity());
            } else if (vID == R.id.realInfoLay) {
                CommActivity.startPage("ADBRealInfoAuth",null,getActivity());
            } else if (vID == R.id.saveBtn) {
                // Records whether the profile request was sent, so the later "nothing changed"
                // check also counts nickname and gender edits.
                boolean hasDataChanged = false;
                if (checkUserInfoChanged()) {
                    hasDataChanged = true;
                    // The profile request goes out before the address is checked, so it is still
                    // sent even if the address checks below return early.
                    modifyUserInfos();
                }

                // Only the first stored address is used; the screen edits one address per user.
                final UserInfo userInfo = UserProvider.getUserInfo();
                List<AddressInfo> addressInfoList = userInfo.getAddressInfo();
                AddressInfo oldAdrrBean = null;
                if (addressInfoList != null && addressInfoList.size() > 0)
                    oldAdrrBean = addressInfoList.get(0);
                boolean hasAddrChanged = false;
                String newDetailAddr ;
                newDetailAddr = addrDetailET.getText().toString();
                String oldDetailAdrr = null;
                // With no newly picked region and no stored address, detail text alone cannot be
                // saved: a toast asks for a region and nothing more is done, not even the
                // "unchanged" toast.
                if (addressInfo == null && oldAdrrBean == null) {
                    if (!TextUtils.isEmpty(newDetailAddr)) {
                        ToastUtil.showSingleToast("请选择地区");
                    }
                } else  {
                    // A newly picked region always counts as an address change, but it needs
                    // detail text.
                    if (addressInfo != null) {
                        hasAddrChanged = true;
                        if (TextUtils.isEmpty(newDetailAddr)) {
                            ToastUtil.showSingleToast("请填写详细地址");
                            return;
                        }
                    }
                    // An existing stored address also needs detail text, so clearing the detail
                    // field is refused whenever any address exists.
                    if (oldAdrrBean != null) {
                        oldDetailAdrr = oldAdrrBean.getDetailAddress();
                        if (TextUtils.isEmpty(newDetailAddr)) {
                            ToastUtil.showSingleToast("请填写详细地址");
                            return;
                        }
                    }
                    // Detail text is compared with the stored text; for example, stored "Room 5",
                    // field "Room 5" and no new region leaves hasAddrChanged false.
                    if (!TextUtils.isEmpty(newDetailAddr)) {
                        if (!newDetailAddr.equals(oldDetailAdrr)) {
                            hasAddrChanged = true;
                        }
                    } else {
                        if (oldAdrrBean != null && !TextUtils.isEmpty(oldDetailAdrr)) {
                            hasAddrChanged = true;
                        }
                    }
                    // Neither request is needed: tell the user nothing changed and stop.
                    if (!hasDataChanged && !hasAddrChanged) {
                        ToastUtil.showSingleToast("信息未变更");
                        return;
                    }
                    if (hasAddrChanged) {
                        final AddressInfo newAddr;
                        // A new region replaces the stored one but takes over its address id, so
                        // the request carries the existing record's id.
                        if (addressInfo != null) {
                            newAddr = addressInfo;
                            if (oldAdrrBean != null) addressInfo.setAddressId(oldAdrrBean.getAddressId());
                            addressInfo.setDetailAddress(newDetailAddr);
                        } else {
                            // Editing only the detail text changes the cached AddressInfo object
                            // directly.
                            if (oldAdrrBean != null) {
                                newAddr = oldAdrrBean;
                                oldAdrrBean.setDetailAddress(newDetailAddr);
                            } else {
                                newAddr = new AddressInfo();
                                newAddr.setDetailAddress(newDetailAddr);
                            }
                        }
                        // Full address is the plain join of province, city, county and detail;
                        // "A", "B", "C", "D" gives "ABCD".
                        newAddr.setFullAddress(newAddr.getProvinceName()+newAddr.getCityName()+newAddr.getCountyName()+newAddr.getDetailAddress());
                        // The user's address list is changed to hold only the new address before
                        // the request is sent; the copy to a final local lets the callback capture
                        // the reassigned list.
                        if (addressInfoList == null) addressInfoList = new ArrayList<>();
                        addressInfoList.clear();
                        addressInfoList.add(newAddr);
                        final List<AddressInfo> finalAddressInfoList = addressInfoList;
                        // On success the list is saved with a forced replace, the waiting region
                        // is cleared so the next save does not treat it as new again, and the
                        // profile is fetched again to repaint.
                        ServerApiImpl.SINGLETON.modifyAddress(userInfo.getRegId(), newAddr, new CommResponseHandler(getActivity()) {
                            @Override
                            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onRequestSuccess(statusCode, headers, response);
                                ToastUtil.showSingleToast("资料修改成功！");
                                userInfo.setAddressInfo(finalAddressInfoList);
                                UserProvider.saveUserInfoForceReplace(userInfo);
                                PersonalDataFragment.this.addressInfo = null;
                                getUserInfo();
                            }
                        });
                    }
                }
            }
        }
    };

    @Override
    public boolean isSetStatusBarTint() {
        return false;
    }

    @Override
    protected String initToolBarTitle() {
        return "完善资料";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // Inflated with no parent; the base class is expected to attach it.
        return inflater.inflate(R.layout.fragment_personal_data, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Views are looked up and filled only after the base class has built the root view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findViews();
        initViews();
        return view;
    }

    private void findViews(){
        headerLay = (LinearLayout) mRootView.findViewById(R.id.headerLay);
        headerIMG = (CircleImageView) mRootView.findViewById(R.id.headerIMG);
        authMark = (ImageView) mRootView.findViewById(R.id.authMark);
        nicknameLay = (LinearLayout) mRootView.findViewById(R.id.nicknameLay);
        nicknameTV = (EditText) mRootView.findViewById(R.id.nicknameTV);
        genderRG = (RadioGroup) mRootView.findViewById(R.id.genderRG);
        genderManRB = (RadioButton) mRootView.findViewById(R.id.genderManRB);
        genderWeManRB = (RadioButton) mRootView.findViewById(R.id.genderWeManRB);
        realInfoLay = (LinearLayout) mRootView.findViewById(R.id.realInfoLay);
        realInfoTV = (TextView) mRootView.findViewById(R.id.realInfoTV);
        myAddressLay = (LinearLayout) mRootView.findViewById(R.id.addressLay);
        adressTV = (TextView) mRootView.findViewById(R.id.adressTV);
        addrDetailET = (EditText) mRootView.findViewById(R.id.addrDetailET);
        mobileLay = (LinearLayout) mRootView.findViewById(R.id.mobileLay);
        mobileTV = (TextView) mRootView.findViewById(R.id.mobileTV);
        saveBtn = (Button) mRootView.findViewById(R.id.saveBtn);


        headerLay.setOnClickListener(OnClickListener);
        nicknameLay.setOnClickListener(OnClickListener);
        mobileLay.setOnClickListener(OnClickListener);
        myAddressLay.setOnClickListener(OnClickListener);
        realInfoLay.setOnClickListener(OnClickListener);
        saveBtn.setOnClickListener(OnClickListener);

        // findViews runs on every onCreateView but unregistration happens only in onDestroy, so
        // this guard prevents a second registration when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initViews() {
        // Shows the cached profile at once, then asks the server for fresh data.
        this.fillViewsData(UserProvider.getUserInfo());
        getUserInfo();
    }

    private void getUserInfo(){
        // Success and failure both repaint from UserProvider's cache, so the screen shows whatever
        // the cache holds once the request ends.
        ServerApiImpl.SINGLETON.getUserInfo(null, UserProvider.getUserInfo().getRegId(),"N",new GetUserInfosRespHandler(getActivity()) {
            @Override
            protected void onRequestSuccess(BaseBean<UserInfo> userInfoBaseBean) {
                fillViewsData(UserProvider.getUserInfo());
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
                fillViewsData(UserProvider.getUserInfo());
            }
        });
    }

    private void uploadHeaderPic(String picPath){
        // The picture is decoded at the avatar view's height for both sides, which keeps the
        // upload small.
        int imgSize = headerIMG.getHeight();
        Bitmap bitmap = BitmapUtils.decodeBitmap(picPath,imgSize,imgSize);
        if (bitmap == null) {
            ToastUtil.showSingleToast("无效图片，请重新选择！");
        } else {
            // Only the Base64 string is needed after this, so the bitmap is recycled at once to
            // free its pixel memory.
            final String picStr = Base64.encode(BitmapUtils.Bitmap2Bytes(bitmap));
            bitmap.recycle();System.gc();
            ServerApiImpl.SINGLETON.uploadHeaderPic(UserProvider.getUserInfo().getRegId(), picStr, new CommResponseHandler(getActivity()) {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    // The toast is shown before the response is read; the cached head portrait
                    // changes only if data.imgName is present and not null.
                    ToastUtil.showSingleToast("头像更换成功！");
                    try {
                        JSONObject jsonObject =response.getJSONObject("data");
                        if(jsonObject.isNull("imgName")) return;
                        UserInfo userInfo = UserProvider.getUserInfo();
                        userInfo.setHeadPortrait(jsonObject.getString("imgName"));
                        UserProvider.saveUserInfo(userInfo);
                    }catch (JSONException e){

                    }
                }
            });
        }
    }

    /**
     * Runs only after checkUserInfoChanged has confirmed a gender button is checked, so any button
     * other than the male one maps to "F".
     */
    private void modifyUserInfos(){
        if (genderRG.getCheckedRadioButtonId() == R.id.genderManRB) {
            Selectsex = "M";
        } else {
            Selectsex = "F";
        }
        final UserInfo userInfo = UserProvider.getUserInfo();
        final String nickName = nicknameTV.getText().toString();
        ModifyUserInfo modifyUserInfo = new ModifyUserInfo();
        modifyUserInfo.regId = userInfo.getRegId();
        modifyUserInfo.nickName = nickName;
        modifyUserInfo.genderCode = Selectsex;
        ServerApiImpl.SINGLETON.modifyUserInfos(null, modifyUserInfo, new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                userInfo.setGenderCode(Selectsex);
                userInfo.setName(nickName);
                // The cache is updated only after the server accepts the change, so a failed
                // request leaves the old nickname and gender stored.
                UserProvider.saveUserInfo(userInfo);
            }
        });
    }

    /**
     * A null profile is ignored and the current views stay as they are.
     */
    private void fillViewsData(UserInfo userinfoDetail){
        if (userinfoDetail != null) {
            // The avatar comes from the header path kept separately in UserProvider, not from the
            // passed profile.
            showNewHeader(UserProvider.getUserHeader());
            if (hasAuth(userinfoDetail.getApprovedLevel())) {
                authMark.setImageResource(R.mipmap.ic_v);
            } else {
                authMark.setImageResource(R.mipmap.ic_v_disable);
            }
            nicknameTV.setText(userinfoDetail.getName());
            String mobile = userinfoDetail.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                // Keeps the first three digits and everything from index 7; "13812345678" becomes
                // "138****5678".
                mobile = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
            }
            mobileTV.setText(mobile);
            String addr = "";
            List<AddressInfo> adressList = userinfoDetail.getAddressInfo();
            if (adressList != null && adressList.size() > 0) {
                AddressInfo addressInfo = adressList.get(0);
                // Missing city or county become empty strings, while the province is used as it
                // is.
                String city = StringUtil.isNull(addressInfo.getCityName())?"":addressInfo.getCityName(),
                        s = StringUtil.isNull(addressInfo.getCountyName())?"":addressInfo.getCountyName();
                addr = addressInfo.getProvinceName() + city + s;
                // Detail text is set only when an address exists, so with no address the field
                // keeps its current text.
                addrDetailET.setText(addressInfo.getDetailAddress());
            }
            // setAddrTV ignores an empty string, so with no address the label keeps its previous
            // text.
            setAddrTV(addr);

            if ("M".equals(userinfoDetail.getGenderCode())) genderManRB.setChecked(true);
            else if ("F".equals(userinfoDetail.getGenderCode())) genderWeManRB.setChecked(true);
            else {
                genderManRB.setChecked(false);
                genderWeManRB.setChecked(false);
            }
            String verifiFlag = userinfoDetail.getApprovedLevel();
            // Only "3" shows the verified label; "4" and "5" get their own labels, and "1" or any
            // other value shows the unverified label.
            if (hasAuth(verifiFlag)) {
                realInfoTV.setText("已认证");
            } else if ("4".equals(verifiFlag)) {
                realInfoTV.setText("审核中");
            } else if ("5".equals(verifiFlag)) {
                realInfoTV.setText("认证失败");
            }
            else if ("1".equals(verifiFlag)) {
                realInfoTV.setText("未认证");
            }
            else {
                realInfoTV.setText("未认证");
            }
        }
    }

    private boolean hasAuth(String approvedLevel){
        // Only the level "3" counts as verified, for both the badge icon and the label.
        return "3".equals(approvedLevel);
    }

    private void showNewHeader(String headUrl){
        // An empty URL leaves the current image; the same default icon is used as placeholder and
        // error image.
        if(!TextUtils.isEmpty(headUrl)) {
            new ImageProviderGlid().displayImage(getActivity(),headUrl,headerIMG,R.mipmap.icon_head_im,R.mipmap.icon_head_im);
        }
    }

    /**
     * Empty or null text is ignored so that a label already shown is not blanked.
     */
    public void setAddrTV(String adressStr) {
    	if(StringUtil.isNull(adressStr)) return;
        adressTV.setText(adressStr);
    }

    private boolean checkUserInfoChanged(){
        int checkRbId = genderRG.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked; that case shows a toast and
        // reports no change, so no profile request is sent.
        if (checkRbId <= 0) {
            ToastUtil.showSingleToast("请选择性别");
            return false;
        }
        UserInfo userInfo = UserProvider.getUserInfo();
        String sex;
        if (checkRbId == R.id.genderManRB) sex = "M";
        else sex = "F";
        // A changed gender is enough, so the nickname is not compared.
        if (!sex.equals(userInfo.getGenderCode())) return true;
        String userName = nicknameTV.getText().toString();
        // An empty nickname counts as a change only if a name is stored; for example, stored "Tom"
        // and an empty field gives true.
        if(!TextUtils.isEmpty(userName)){
            return !userName.equals(userInfo.getName());
        }else{
            return !TextUtils.isEmpty(userInfo.getName());
        }
    }

    /**
     * 图片选择结果回调
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            LogUtil.i(LOG_TAG,"GalleryFinal-->>>Get Pic result size:"+resultList.size());
            if (resultList!= null && resultList.size()>0){
                // Only the first picked photo is used; its local path is stored and shown at once,
                // before the upload finishes.
                String picPath = resultList.get(0).getPhotoPath();
                UserProvider.saveUserHeader(picPath);
                showNewHeader(picPath);
                uploadHeaderPic(picPath);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // Shows the picker's error message as a short toast.
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Profile updates posted on EventBus repaint the screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserInfo data){
        this.fillViewsData(data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddressInfo data){
        // Keeps the picked region for the next save and shows its full address at once.
        this.addressInfo = data;
        setAddrTV(addressInfo.getFullAddress());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in findViews.
        EventBus.getDefault().unregister(this);
    }
}
