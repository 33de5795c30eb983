/*
 * Lets a user add (type "1") or edit (type "2") one family member of a customer and save it to the
 * server. On creation getPageIntent reads the page parameters and, in edit mode, parses the member
 * JSON and fills the form through setData. Pickers for relation and birth date, a city selection
 * page and a gallery write their choices into views or into the fields time, addressInfo, photo
 * and familyHeadPortrait. Saving reads all of this back through setFamilyMenber, checks it with
 * verifyData and sends it with FamilyInfoAdd, then posts a FamilyListIsRushEvent and closes the
 * page on success.
 */
package com.torvolor.v2.ui.fragments;

import android.app.Activity;
import android.content.Intent;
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

import com.torvolor.v2.AppConfig;
import com.torvolor.v2.data.model.bean.httpresponse.AddressInfo;
import com.torvolor.v2.data.model.bean.httpresponse.FamilyListIsRushEvent;
import com.torvolor.v2.data.model.bean.httpresponse.FamilyMbList;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.pages.SelectCityActivity;
import com.torvolor.v2.ui.widgets.pictureselector.PicSelectorConfig;
import com.torvolor.v2.utils.Base64;
import com.torvolor.v2.utils.BitmapUtils;
import com.torvolor.v2.utils.DateTimeUtil;
import com.torvolor.v2.utils.LogUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.torvolor.v2.utils.VerifyUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * FamilyInfoFragment
 */

public class FamilyInfoFragment extends BaseFragment {
    private ImageView addFamilyHeadIm;
    private EditText addFamilyNameEd;
    private LinearLayout addFamilySelectRelatives;
    private LinearLayout addFamilySelectBirthdate;
    private RadioGroup addFamilySlectGender;
    private TextView addFamilyBirthdateTv;
    private RadioButton addFamilySlectMan;
    private RadioButton addFamilySlectWoMan;
    private EditText addFamilyPhoneEd;
    private EditText addFamilyCodeEd;
    private EditText addFamilyAdressEd;
    private LinearLayout addFamilySelectAddress;
    private LinearLayout addFamilySelectAnnualIncome;
    private EditText addFamilyProfessionEd;
    private EditText addFamilyMarkEd;
    private EditText addFamilyYearIncomeEd;
    private Button addFamilySaveInfoBt;
    /**
     * Page mode read from INTENT_PARAM_TYPR: "1" adds a new member, "2" edits the one passed in
     * JSON_PARAMS; the rest of the class branches on these two strings.
     */
    private String pageType;
    private String jsonParmas;
    private OptionsPickerView pvOptions;
    private TimePickerView pvTime;
    /**
     * Request code passed to the city selection page; onActivityResult only accepts results
     * carrying it.
     */
    public static final int SELECT_FAMILY_CODE = 1001;
    private String mCustomerId;
    /**
     * Server path of the head picture returned by an edit-mode upload; sent on save only when
     * non-empty.
     */
    private String familyHeadPortrait;
    private TextView addFamilyRelationTv;
    /**
     * Base64 text of the head picture picked in add mode; sent on save only when non-empty.
     */
    private String photo;
    /**
     * District chosen on the city selection page; null until a choice comes back, and while null
     * no address codes are put into the saved record.
     */
    AddressInfo addressInfo;
    private TextView addFamilyAddressTv;
    /**
     * Birth date picked in this session, as epoch milliseconds; 0 means no date was picked.
     */
    private long time;

    @Override
    protected String[] initParamsKeys() {
        // Edit mode needs one more key, JSON_PARAMS, which carries the member being edited.
        pageType = getParamValue("INTENT_PARAM_TYPR");
        if ("1".equals(pageType)) {
            paramKeys = new String[]{"INTENT_PARAM_TYPR", "CUSTOMER_ID"};
        } else if ("2".equals(pageType)) {
            paramKeys = new String[]{"INTENT_PARAM_TYPR", "CUSTOMER_ID", "JSON_PARAMS"};
        }
        return paramKeys;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_familyinfo, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView looks its views up in the root view, so it runs after super.onCreateView has
        // produced that view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return view;
    }

    @Override
    protected String initToolBarTitle() {
        pageType = getParamValue("INTENT_PARAM_TYPR");
        // Any mode other than "1" gets the edit title.
        return "1".equals(pageType) ? "添加家庭成员信息" : "修改家庭成员信息";
    }

    private void initView() {
        addFamilyHeadIm = (ImageView) mRootView.findViewById(R.id.add_family_head_im);
        addFamilyNameEd = (EditText) mRootView.findViewById(R.id.add_family_name_et);
        addFamilySelectRelatives = (LinearLayout) mRootView.findViewById(R.id.select_family_relatives);
        addFamilySelectBirthdate = (LinearLayout) mRootView.findViewById(R.id.select_family_birthdate);
        addFamilySlectGender = (RadioGroup) mRootView.findViewById(R.id.add_family_rg);
        addFamilySlectMan = (RadioButton) mRootView.findViewById(R.id.add_family_rg_man);
        addFamilySlectWoMan = (RadioButton) mRootView.findViewById(R.id.add_family_rg_woman);
        addFamilyPhoneEd = (EditText) mRootView.findViewById(R.id.input_family_phone_et);
        addFamilyCodeEd = (EditText) mRootView.findViewById(R.id.input_family_code_et);
        addFamilyAdressEd = (EditText) mRootView.findViewById(R.id.input_family_address_et);
        addFamilySelectAddress = (LinearLayout) mRootView.findViewById(R.id.select_family_address);
        addFamilySelectAnnualIncome = (LinearLayout) mRootView.findViewById(R.id.select_family_annual_income);
        addFamilyProfessionEd = (EditText) mRootView.findViewById(R.id.input_family_annual_income_et);
        addFamilyMarkEd = (EditText) mRootView.findViewById(R.id.input_family_remark_et);
        addFamilySaveInfoBt = (Button) mRootView.findViewById(R.id.add_family_save_info_but);
        addFamilyRelationTv = (TextView) mRootView.findViewById(R.id.select_family_relatives_tv);
        addFamilyYearIncomeEd = (EditText) mRootView.findViewById(R.id.input_family_yearIncome_et);
        addFamilyBirthdateTv = (TextView) mRootView.findViewById(R.id.select_family_birthdate_tv);
        addFamilyAddressTv = (TextView) mRootView.findViewById(R.id.select_family_address_tv);
        // getPageIntent needs the views found above, because edit mode fills them at once.
        getPageIntent();
        addFamilySlectGender.setOnCheckedChangeListener(mChangeRadio);
        addFamilySaveInfoBt.setOnClickListener(mOnClickListener);
        addFamilySelectRelatives.setOnClickListener(mOnClickListener);
        addFamilySelectAddress.setOnClickListener(mOnClickListener);
        addFamilySelectBirthdate.setOnClickListener(mOnClickListener);
        addFamilyHeadIm.setOnClickListener(mOnClickListener);
    }

    /**
     * One listener serves every clickable view and dispatches on the clicked view's id to the
     * picker, page or save action it opens.
     */
    private OnClickListenerWrapper mOnClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {

            switch (v.getId()) {
                case R.id.add_family_head_im:
                    selectPic();
                    break;
                case R.id.select_family_relatives: {
                    initFamilyView();
                    break;
                }
                case R.id.select_family_birthdate: {
                    initTimeSelectView();
                    break;
                }
                case R.id.select_family_address: {

                    CommActivity.startPage(FamilyInfoFragment.this, SelectCityActivity.class, SELECT_FAMILY_CODE);
                    break;
                }
                case R.id.add_family_save_info_but: {
                    // The mode is read again from the parameters and passed through as the request
                    // type, which also picks the success message.
                    postDate(getParamValue("INTENT_PARAM_TYPR"));
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 选择头像
     */
    private void selectPic() {
        ArrayList<PhotoInfo> picPath = new ArrayList<>();
        FunctionConfig.Builder configBuilder = PicSelectorConfig.getConfigBuilder(picPath);

        FunctionConfig functionConfig = configBuilder.build();
        CoreConfig coreConfig = PicSelectorConfig.config(getActivity().getApplication(), functionConfig);

        // GalleryFinal is initialised on every pick, with a config built on this activity's
        // application, before the single-picture gallery opens.
        GalleryFinal.init(coreConfig);//初始化相册组件
        GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
    }


    /**
     * Request code handed to GalleryFinal; its results arrive through mOnHanlderResultCallback,
     * not through onActivityResult.
     */
    private static final int REQUEST_CODE_GALLERY = 1001;
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            String picPath = null;
            LogUtil.i(LOG_TAG, "GalleryFinal-->>>Get Pic result size:" + resultList.size());
            // Only the first picture is used. Edit mode uploads it at once; add mode keeps it as
            // Base64 in photo until save.
            if (resultList != null && resultList.size() > 0) {
                PhotoInfo photoInfo = resultList.get(0);
                picPath = photoInfo.getPhotoPath();
                if ("2".equals(pageType)) {//修改个人信息头像
                    uploadHeaderPic(picPath);
                } else if ("1".equals(pageType)) {
                    // The decode target is a square as wide as the image view is tall; for
                    // example, a view 200 px tall asks for a 200 x 200 decode.
                    int width = addFamilyHeadIm.getHeight();
                    int height = width;
                    Bitmap bitmap = BitmapUtils.decodeBitmap(picPath, width, height);
                    if (bitmap != null) {
                        byte[] binput = BitmapUtils.Bitmap2Bytes(bitmap);
                        photo = Base64.encode(binput);
                    } else {
                        ToastUtil.showSingleToast("无效图片，请重新选择！");
                        // Returning here skips the preview, so a picture that could not be decoded
                        // is never shown in add mode.
                        return;
                    }
                }
                // The preview loads the local file path, not the uploaded copy.
                showNewHeader(picPath);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    private void showNewHeader(String newPath) {
        // Empty paths are ignored and the current picture stays; icon_head_im is passed for both
        // fallback images.
        if (!TextUtils.isEmpty(newPath)) {
            ImageProviderGlid imageLoaderGlid = new ImageProviderGlid();
            imageLoaderGlid.displayImage(getActivity(), newPath, addFamilyHeadIm,
                    R.mipmap.icon_head_im, R.mipmap.icon_head_im);
        }
    }

    /**
     * 上传头像
     *
     * @param picPath
     */
    private void uploadHeaderPic(String picPath) {
        // Same square decode as add mode, but the bytes go straight to the server instead of
        // waiting for save.
        int width = addFamilyHeadIm.getHeight();
        int height = width;
        Bitmap bitmap = BitmapUtils.decodeBitmap(picPath, width, height);
        if (bitmap != null) {
            byte[] binput = BitmapUtils.Bitmap2Bytes(bitmap);
            String base64 = Base64.encode(binput);
            // recycle frees the bitmap's pixel memory once its bytes are taken, since only the
            // Base64 string is needed from here on.
            bitmap.recycle();
            System.gc();
            // FamilyMenber is parsed only in edit mode, which is the only mode that calls this
            // method.
            String uid = FamilyMenber.getUid();
            ServerApiImpl.SINGLETON.uploadClientFamilyPic(mCustomerId, uid, base64, new CommResponseHandler(getActivity()) {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    try {
                        JSONObject jsonObject = response.getJSONObject("data");
                        // A null familyHeadPortrait, like a JSON error below, leaves the field as
                        // it was, so the save sends no new picture path.
                        if (jsonObject.isNull("familyHeadPortrait")) {
                            return;
                        }
                        familyHeadPortrait = jsonObject.getString("familyHeadPortrait");
                    } catch (JSONException e) {

                    }
                }
            });
        } else {
            ToastUtil.showSingleToast("无效图片，请重新选择！");
        }
    }

    /***
     * 选择性别
     */
    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Re-checks the button the group just selected; the saved gender is read later from
            // addFamilySlectMan.isChecked().
            if (checkedId == addFamilySlectMan.getId()) {
                addFamilySlectMan.setChecked(true);
            } else if (checkedId == addFamilySlectWoMan.getId()) {
                addFamilySlectWoMan.setChecked(true);
            }
        }
    };

    /**
     * 时间选择
     */
    private void initTimeSelectView() {
        // A new picker is built on every click, opening on today with years limited to 1500
        // through 2100.
        pvTime = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        // 控制时间范围
        pvTime.setRange(1500, 2100);
        pvTime.setTime(new Date());//设置默认时间
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        // 时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The raw milliseconds are what setFamilyMenber sends; the text view only shows
                // the day.
                time = date.getTime();
                addFamilyBirthdateTv.setText(DateTimeUtil.getTime(date, "yyyy-MM-dd"));
            }
        });
        pvTime.show();
    }

    /***
     * 选择成员关系
     */
    private void initFamilyView() {
        // A new picker is built per click; its entries are the values of AppConfig.relationMap.
        pvOptions = new OptionsPickerView(getActivity());
        final ArrayList list = AppConfig.getList(AppConfig.relationMap());
        list.remove(AppConfig.relationMap().get("1"));//去掉键为"1"的关系
        pvOptions.setPicker(list);
        pvOptions.setCyclic(false);
        // Index 1 starts the wheel on the second remaining entry.
        pvOptions.setSelectOptions(1);//默认选中项
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The label itself, not a map key, becomes the relation that is saved.
                String openName = (String) list.get(options1);
                addFamilyRelationTv.setText(openName.toString());
            }
        });
        pvOptions.show();

    }

    /**
     * Member being edited, parsed from JSON_PARAMS; null in add mode, so its uid is only read when
     * the type is "2".
     */
    FamilyMbList.FamilyMenberList FamilyMenber;

    /***
     * 获取传过来的数据
     */
    private void getPageIntent() {
        pageType = getParamValue("INTENT_PARAM_TYPR");
        jsonParmas = getParamValue("JSON_PARAMS");
        mCustomerId = getParamValue("CUSTOMER_ID");
        if ("2".equals(pageType)) {
            Gson gson = new Gson();
            FamilyMenber = gson.fromJson(jsonParmas, FamilyMbList.FamilyMenberList.class);
            addFamilySaveInfoBt.setText("修改");
            setData(FamilyMenber);

        }
    }

    /**
     * Fills the form from a parsed member whose head portrait is a path under the image host and
     * whose birthday is epoch milliseconds held as a string.
     */
    private void setData(FamilyMbList.FamilyMenberList info) {
        addFamilyNameEd.setText(info.getName());
        // The stored picture path is appended to the fixed host prefix to form the address that is
        // loaded.
        String url = "https://app.example" + info.getFamilyHeadPortrait();
        showNewHeader(url);
        addFamilyRelationTv.setText(info.getRelation());
        addFamilyPhoneEd.setText(info.getMobile());
        addFamilyCodeEd.setText(info.getCertiCode());
        if (TextUtils.isEmpty(info.getBirthday())) {
            addFamilyBirthdateTv.setText("请选择出生日期");
        } else {
            // The birthday must be numeric text; Long.valueOf throws NumberFormatException
            // otherwise.
            addFamilyBirthdateTv.setText(DateTimeUtil.formatTime(Long.valueOf(info.getBirthday()), "yyyy-MM-dd"));
        }
        // Any gender other than "M", null included, selects the woman button.
        if ("M".equals(info.getGender())) {
            addFamilySlectMan.setChecked(true);
        } else {
            addFamilySlectWoMan.setChecked(true);
        }
        // Shows the longest run of names present, starting from the province: with province and
        // city set but county empty the text is province plus city; without a province the
        // placeholder is shown even if a city is set.
        if (!TextUtils.isEmpty(info.getProvinceName()) && !TextUtils.isEmpty(info.getCityName()) && !TextUtils.isEmpty(info.getCountyName())) {
            addFamilyAddressTv.setText(info.getProvinceName() + info.getCityName() + info.getCountyName());
        } else if (!TextUtils.isEmpty(info.getProvinceName()) && !TextUtils.isEmpty(info.getCityName())) {
            addFamilyAddressTv.setText(info.getProvinceName() + info.getCityName());
        } else if (!TextUtils.isEmpty(info.getProvinceName())) {
            addFamilyAddressTv.setText(info.getProvinceName());
        } else {
            addFamilyAddressTv.setText("请选择地址");
        }
        addFamilyAdressEd.setText(info.getAddress());
        addFamilyYearIncomeEd.setText(info.getYearIncome());
        addFamilyProfessionEd.setText(info.getProfession());
        addFamilyMarkEd.setText(info.getNote());
    }

    private void postDate(final String type) {
        // This first snapshot is only validated; a second one built from the same views is what
        // goes to the server.
        FamilyMbList.FamilyMenberList info = setFamilyMenber(type);
        boolean isYes = verifyData(info);
        if (isYes) {
            ServerApiImpl.SINGLETON.FamilyInfoAdd(getActivity(), mCustomerId, setFamilyMenber(type), type, null, new CommResponseHandler(getActivity()) {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    // Posted before finishing so any subscriber on the default EventBus learns the
                    // family list changed.
                    EventBus.getDefault().post(new FamilyListIsRushEvent(true));
                    if ("1".equals(type)) {
                        ToastUtil.showSingleToast("添加成功");
                    } else {
                        ToastUtil.showSingleToast("修改成功");
                    }
                    finishActivity();
                }

                // Failures are left to the base handler and the page stays open; only a success
                // closes it.
                @Override
                public void onRequestFailed(String failReason, int failType) {
                    super.onRequestFailed(failReason, failType);
                }
            });
        }
    }

    private boolean verifyData(FamilyMbList.FamilyMenberList info) {
        // Checks run in order and stop at the first failure, showing one message for it; for
        // example, an empty name is reported even if the phone number is also wrong.
        boolean isYes = true;
        if (TextUtils.isEmpty(info.getName())) {
            ToastUtil.showSingleToast("请填写姓名！");
            isYes = false;
        } else if (VerifyUtil.hasDigit(info.getName())) {
            ToastUtil.showSingleToast("客户姓名不能包含数字！");
            isYes = false;
        } else if (TextUtils.isEmpty(info.getRelation())) {
            ToastUtil.showSingleToast("请选择关系！");
            isYes = false;
        } else if (!TextUtils.isEmpty(info.getBirthday()) && !DateTimeUtil.compare(DateTimeUtil.formatTime(Long.valueOf(info.getBirthday
                ()), "yyyy-MM-dd HH:mm:ss"), DateTimeUtil.getCurrentDateStr("yyyy-MM-dd HH:mm:ss"))) {
            // A given birthday is formatted to the second and compared with the current time by
            // DateTimeUtil.compare; a false result rejects it.
            ToastUtil.showSingleToast("生日日期必须小于今天！");
            isYes = false;
        } else if (!TextUtils.isEmpty(info.getMobile()) && !verifyUtilPhone(info.getMobile())) {
            // Mobile and ID card are optional and checked only when filled; verifyUtilPhone shows
            // its own message before this one.
            ToastUtil.showSingleToast("请正确填写手机号！");
            isYes = false;
        } else if (!TextUtils.isEmpty(info.getCertiCode()) && !VerifyUtil.isIDCard(info.getCertiCode())) {
            ToastUtil.showSingleToast("请填写正确身份证号！");
            isYes = false;
        }
        return isYes;
    }

    private FamilyMbList.FamilyMenberList setFamilyMenber(String type) {
        // Builds a fresh record from the current views on each call; of FamilyMenber only the uid
        // is copied.
        FamilyMbList.FamilyMenberList info = new FamilyMbList.FamilyMenberList();
        if ("2".equals(type)) {
            info.setUid(FamilyMenber.getUid());
        }
        info.setName(addFamilyNameEd.getText().toString());
        // The placeholder text counts as no relation, so verifyData will reject it.
        if ("必填，请选择亲属关系".equals(addFamilyRelationTv.getText().toString())) {
            info.setRelation("");
        } else {
            info.setRelation(addFamilyRelationTv.getText().toString());
        }
        //获取性别
        if (addFamilySlectMan.isChecked()) {
            info.setGender("M");
        } else {
            // Anything but the man button, including neither button checked, saves as "F".
            info.setGender("F");
        }
        // The placeholder means no birthday; a shown date with time still 0, such as one loaded by
        // setData and not picked again, leaves birthday unset on the new record.
        if ("请选择出生日期".equals(addFamilyBirthdateTv.getText().toString())) {
            info.setBirthday("");
        } else if (time != 0) {
            info.setBirthday(time + "");
        }
        info.setMobile(addFamilyPhoneEd.getText().toString());
        info.setCertiCode(addFamilyCodeEd.getText().toString());

        // Picture fields are filled only when a pick happened in this session: familyHeadPortrait
        // after an edit-mode upload, photo after an add-mode pick.
        if (!TextUtils.isEmpty(familyHeadPortrait)) {
            info.setFamilyHeadPortrait(familyHeadPortrait);
        }
        if (!TextUtils.isEmpty(photo)) {
            info.setPhoto(photo);
        }
        // Without a new district choice no province, city or county values are set, even in edit
        // mode where the member already had some.
        if (addressInfo != null) {
            info.setProvinceCode(addressInfo.getProvinceId());
            info.setProvinceName(addressInfo.getProvinceName());
            info.setCityName(addressInfo.getCityName());
            info.setCityCode(addressInfo.getCityId());
            info.setCountyCode(addressInfo.getCountyId());
            info.setCountyName(addressInfo.getCountyName());
            info.setFullAddress(addressInfo.getFullAddress());
        }
        info.setAddress(addFamilyAdressEd.getText().toString());
        info.setProfession(addFamilyProfessionEd.getText().toString());
        info.setYearIncome(addFamilyYearIncomeEd.getText().toString());
        info.setNote(addFamilyMarkEd.getText().toString());
        return info;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored; the district arrives as a
        // Serializable under INTENT_KEY_DISTRICT.
        if (requestCode == SELECT_FAMILY_CODE && resultCode == Activity.RESULT_OK) {
            addressInfo = (AddressInfo) data.getSerializableExtra("INTENT_KEY_DISTRICT");

            if (addressInfo != null) {
                addFamilyAddressTv.setText(addressInfo.getFullAddress());

            }
        }
    }


    /**
     * Returns true only for a non-empty string that VerifyUtil.isMobileNum accepts; every false
     * result also shows a message.
     */
    private boolean verifyUtilPhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            if (VerifyUtil.isMobileNum(phone)) {
                return true;
            } else {
                ToastUtil.showSingleToast("请正确填写联系电话");
            }

        } else {
            ToastUtil.showSingleToast("请正确填写联系电话");
        }
        return false;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Pickers are created on first click, so either may still be null here; one still showing
        // is dismissed along with the page.
        if (pvOptions != null) {
            if (pvOptions.isShowing()) {
                pvOptions.dismiss();
            }
        }
        if (pvTime != null) {
            if (pvTime.isShowing()) {
                pvTime.dismiss();
            }
        }

    }
}
