/*
 * Shows and edits the user's business card: avatar, nickname, mobile, company, position and a QR
 * code image. On creation the views are bound and user info is requested; both the success and
 * failure paths fill the views from UserProvider.getUserInfo() rather than from the response.
 * Tapping the avatar opens a single-photo picker, and the chosen photo is shown, saved as the
 * local header and uploaded as Base64. Tapping the company row opens a selection page whose result
 * reaches onActivityResult and is kept in mCompany. The preview button checks company and
 * position, sends only changed fields, updates the stored user info on success and then opens the
 * preview page.
 */
package com.torvolor.v2.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.torvolor.v2.data.model.bean.ModifyUserInfo;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.InsuranceComList;
import com.torvolor.v2.data.model.bean.httpresponse.UserInfo;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.responsehandler.GetUserInfosRespHandler;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.widgets.CircleImageView;
import com.torvolor.v2.ui.widgets.pictureselector.PicSelectorConfig;
import com.torvolor.v2.utils.Base64;
import com.torvolor.v2.utils.BitmapUtils;
import com.torvolor.v2.utils.LogUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class VisitCardFragment extends BaseFragment {

    /**
     * Extra key under which the company selection page returns the chosen InsuranceCom; read in
     * onActivityResult.
     */
    public static final String RESULT_DATA_JOBCOM = "jobCom";


    private LinearLayout
            mobileLay,companyLay,nicknameLay,headerLay;
    private TextView mobileTV,companyET;
    private EditText nickNameET;
    private CircleImageView headerIMG;
    private AppCompatEditText positionET;
    private Button previewBtn;
    private ImageView QRCodeIMG,authMark;
    private int count;
    /**
     * Company chosen on the selection page during this screen's life. It stays null until a choice
     * returns, and while it is null no new company name is sent by modifyUserInfos.
     */
    private InsuranceComList.InsuranceCom mCompany;

    /**
     * The gallery code tags picker results for mOnHanlderResultCallback; only the company code is
     * checked in onActivityResult.
     */
    private static final int REQUEST_CODE_GALLERY = 1001;
    private static final int REQUEST_CODE_SEL_COM = 1002;


    /**
     * One handler serves the avatar row, the company row and the preview button, and dispatches on
     * the clicked view's id.
     */
    private OnClickListenerWrapper OnClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            int id = v.getId();
            if (id == R.id.headerLay) {

                // GalleryFinal is configured and initialised again on every tap, starting from an
                // empty preselection list, before single selection opens.
                FunctionConfig.Builder builder = PicSelectorConfig.getConfigBuilder(new ArrayList<>());
                FunctionConfig functionConfig = builder.build();
                CoreConfig coreConfig = PicSelectorConfig.config(getActivity().getApplication(), functionConfig);
                GalleryFinal.init(coreConfig);
                GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);


            } else if (id == R.id.companyLay) {

                // The insurComList page is started for a result with REQUEST_CODE_SEL_COM, so the
                // chosen company comes back to onActivityResult on this fragment.
                HashMap<String, String> startParams = new HashMap<String, String>();
                startParams.put("isShowComTypeSelLay", "true");
                CommActivity.startPage(
                        "insurComList",
                        startParams,
                        VisitCardFragment.this,
                        REQUEST_CODE_SEL_COM);
            } else if (id == R.id.previewBtn) {
                modifyUserInfos();

            }
        }
    };

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            LogUtil.i(LOG_TAG, "GalleryFinal-->>>Get Pic result size:" + resultList.size());
            // Only the first photo is used. Its path is saved as the local header and displayed at
            // once, before the upload result is known.
            if (resultList != null && resultList.size() > 0) {
                String photoPath = resultList.get(0).getPhotoPath();
                UserProvider.saveUserHeader(photoPath);
                showNewHeader(photoPath);

                uploadHeaderPic(photoPath);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public boolean isSetStatusBarTint() {
        return false;
    }

    @Override
    protected String initToolBarTitle() {
        return "我的名片";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_visitcard, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // findViews must run first, because initViews leads to fillViewsData, which writes into
        // the bound widgets.
        findViews();
        initViews();
        return view;
    }

    private void findViews() {
        headerLay = ((LinearLayout) mRootView.findViewById(R.id.headerLay));
        headerIMG = ((CircleImageView) mRootView.findViewById(R.id.headerIMG));
        authMark = ((ImageView) mRootView.findViewById(R.id.authMark));
        nicknameLay = ((LinearLayout) mRootView.findViewById(R.id.nicknameLay));
        nickNameET = ((EditText) mRootView.findViewById(R.id.userNameTV));
        mobileLay = ((LinearLayout) mRootView.findViewById(R.id.mobileLay));
        mobileTV = ((TextView) mRootView.findViewById(R.id.mobileTV));
        companyLay = ((LinearLayout) mRootView.findViewById(R.id.companyLay));
        companyET = ((TextView) mRootView.findViewById(R.id.companyET));
        positionET = ((AppCompatEditText) mRootView.findViewById(R.id.positionET));
        QRCodeIMG = ((ImageView) mRootView.findViewById(R.id.QRCodeIMG));
        previewBtn = ((Button) mRootView.findViewById(R.id.previewBtn));

        headerLay.setOnClickListener(OnClickListener);
        companyLay.setOnClickListener(OnClickListener);
        previewBtn.setOnClickListener(OnClickListener);
    }

    private void initViews() {
        //获取用户信息
        getUserInfo();
    }


    private void getUserInfo() {
        // The request uses the stored user's regId. Neither callback reads the response argument,
        // so a failed request still shows the locally stored data.
        ServerApiImpl.SINGLETON.getUserInfo(null,
                UserProvider.getUserInfo().getRegId(), "N",
                new GetUserInfosRespHandler(getActivity()) {
                    @Override
                    protected void onRequestSuccess(BaseBean<UserInfo> responseData) {
                        UserInfo userinfoDetail = UserProvider.getUserInfo();
                        fillViewsData(userinfoDetail);

                    }

                    @Override
                    public void onRequestFailed(String failReason, int failType) {
                        super.onRequestFailed(failReason, failType);
                        UserInfo userinfoDetail = UserProvider.getUserInfo();
                        fillViewsData(userinfoDetail);
                    }
                });

    }

    @Nullable
    private BaseBean<UserInfo> parseData(JSONObject cacheData) {
        return new Gson().fromJson(cacheData.toString(),
                new TypeToken<BaseBean<UserInfo>>() {
                }.getType());
    }

    private void uploadHeaderPic(String pathname) {
        //图片转Base64
        int w = headerIMG.getWidth();
        int h = headerIMG.getHeight();
        Bitmap bitmap = BitmapUtils.decodeBitmap(pathname, w, h);
        if (bitmap == null) {
            ToastUtil.showSingleToast("无效图片，请重新选择！");
            return;
        }
        String imgStr = Base64.encode(BitmapUtils.Bitmap2Bytes(bitmap));
        // The bitmap is recycled once its bytes are encoded, because nothing uses it after this
        // point.
        bitmap.recycle();
        System.gc();

        ServerApiImpl.SINGLETON.uploadHeaderPic(UserProvider.getUserInfo().getRegId(), imgStr, new CommResponseHandler(getActivity()) {

            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                ToastUtil.showSingleToast("头像更换成功！");
                try {
                    // A non-null imgName in the data object replaces the stored head portrait. A
                    // missing data object makes getJSONObject throw, and the stored info is then
                    // left unchanged. The success toast is shown in either case.
                    JSONObject jsonObject = response.getJSONObject("data");
                    if (!jsonObject.isNull("imgName")) {
                        String imgName = jsonObject.getString("imgName");
                        UserInfo userInfo = UserProvider.getUserInfo();
                        userInfo.setHeadPortrait(imgName);
                        UserProvider.saveUserInfo(userInfo);
                    }
                } catch (JSONException e) {
                }

            }
        });

    }

    private void fillViewsData(UserInfo userinfoDetail) {
        if (userinfoDetail != null) {

            // The avatar comes from the locally saved header path, not from userinfoDetail.
            showNewHeader(UserProvider.getUserHeader());

            // Approved level "3" shows the active mark; any other value, including null, shows the
            // disabled mark.
            if ("3".equals(userinfoDetail.getApprovedLevel())) {
                authMark.setImageResource(R.mipmap.ic_v);
            } else {
                authMark.setImageResource(R.mipmap.ic_v_disable);
            }
            // The nickname field falls back to the real name when the nickname is null or empty.
            nickNameET.setText(TextUtils.isEmpty(userinfoDetail.getNickName()) ? userinfoDetail.getName() : userinfoDetail.getNickName());

            String mobile = userinfoDetail.getMobile();

            // A null or empty mobile leaves the text defined in the layout in place.
            if (!TextUtils.isEmpty(mobile)) {
                mobileTV.setText(mobile);
            }
            companyET.setText(userinfoDetail.getCompanyName());
            positionET.setText(userinfoDetail.getPosition());

            // The QR image URL ends with the stored user's store id and is loaded into QRCodeIMG.
            String img = "https://qrcode.example/pub/qrcode?shop=" + UserProvider.getUserInfo().getStoreId();;
            new ImageProviderGlid().displayImage(getActivity(), img, QRCodeIMG);

        }
    }


    private void showNewHeader(String headerImgPath) {
        // An empty path leaves the current image in place. icon_head_im serves as both the
        // placeholder and the error image.
        if (!TextUtils.isEmpty(headerImgPath))
            new ImageProviderGlid().displayImage(getActivity(), headerImgPath, headerIMG, R.mipmap.icon_head_im, R.mipmap.icon_head_im);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null extra leaves mCompany null and the company text unchanged.
        if (requestCode == REQUEST_CODE_SEL_COM && resultCode == Activity.RESULT_OK) {
            mCompany = (InsuranceComList.InsuranceCom)data.getSerializableExtra(RESULT_DATA_JOBCOM);
            if (mCompany != null) {
                companyET.setText(mCompany.getName());
            }
        }
    }
    private void modifyUserInfos() {
        //check company if null
        //check position if null
        if (TextUtils.isEmpty(companyET.getText().toString())) {
            ToastUtil.showSingleToast("请先选择就职公司");
        } else if (TextUtils.isEmpty(positionET.getText().toString())) {
            ToastUtil.showSingleToast("请先选择职位");
        } else {
            final UserInfo userInfo = UserProvider.getUserInfo();

            // A company name is sent only when one was picked on this screen; otherwise it is null
            // and not counted as a change.
            final String newCompanyName = mCompany == null ? null : mCompany.getName();
            String newPosition = TextUtils.isEmpty(positionET.getText().toString()) ? null : positionET.getText().toString();
            String currPosition = userInfo.getPosition();
            // An unchanged position is sent as null. For example, stored "Agent" and field "Agent"
            // give null, while field "Manager" is sent.
            if (!TextUtils.isEmpty(newPosition) &&
                    newPosition.equals(currPosition)) {
                newPosition = null;
            }
            String newNickName = nickNameET.getText().toString();

            // When the stored nickname is empty, the new value is compared against the real name;
            // otherwise it is compared against the nickname.
            boolean isUserNameChanged = TextUtils.isEmpty(userInfo.getNickName())
                    ? isUserNameChanged(userInfo, newNickName)
                    : !newNickName.equals(userInfo.getNickName());

            // A request is made only if the company, the position or the name changed; otherwise
            // the preview opens directly.
            if (!TextUtils.isEmpty(newCompanyName)
                    || !TextUtils.isEmpty(newPosition)
                    || isUserNameChanged) {
                if (isUserNameChanged) {
                    userInfo.setName(newNickName);
                }
                // Without a newly picked company, the stored company id is sent.
                final String companyId = mCompany == null ? userInfo.getCompanyId() : mCompany.get_id();

                ModifyUserInfo modifyUserInfo = new ModifyUserInfo();
                modifyUserInfo.regId = userInfo.getRegId();
                modifyUserInfo.nickName = newNickName;
                modifyUserInfo.companyId = companyId;
                modifyUserInfo.companyName = newCompanyName;
                modifyUserInfo.position = newPosition;
                // The full field text is captured even when newPosition was nulled as unchanged,
                // so the stored position matches the field after success.
                final String sentPosition = positionET.getText().toString();

                ServerApiImpl.SINGLETON.modifyUserInfos(null, modifyUserInfo, new CommResponseHandler(getActivity()) {
                    @Override
                    public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onRequestSuccess(statusCode, headers, response);
                        // The stored company fields change only when a company was picked on this
                        // screen.
                        if(mCompany != null){
                            userInfo.setCompanyId(mCompany.get_id());
                            userInfo.setCompanyName(mCompany.getName());
                        }
                        // The position is the field value captured when the request was built.
                        userInfo.setPosition(sentPosition);

                        // Saving and opening the preview happen only in this success callback.
                        UserProvider.saveUserInfo(userInfo);
                        //go to preview page
                        CommActivity.startPage("visistCardPreview", null, getActivity());
                    }

                });
            } else {
                CommActivity.startPage("visistCardPreview", null, getActivity());
            }
        }


    }

    /**
     * Returns true unless both names are empty or they are equal. For example, "Li" vs stored "Li"
     * gives false, "" vs stored null gives false, and "" vs stored "Li" gives true.
     */
    private boolean isUserNameChanged(UserInfo userInfo, String userName) {
        boolean isChanged = true;
        if (!TextUtils.isEmpty(userName)) {
            if (userName.equals(userInfo.getName())) {
                isChanged = false;
            }
        } else if (TextUtils.isEmpty(userInfo.getName())) {
            isChanged = false;
        }
        return isChanged;
    }
}
