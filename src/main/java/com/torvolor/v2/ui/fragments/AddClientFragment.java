/*
 * Shows a customer form that either adds a new customer (page type "1") or shows and edits an
 * existing one (type "2", whose data is fetched by CLIENT_ID and written into the views by
 * setView). Pickers and a city-selection page fill in the birthday, marital status and region, and
 * the head photo comes from a gallery; up to three phone fields are revealed one at a time. On
 * save, postData runs verifyData, which checks and collects the phone numbers into phoneList, then
 * builds the customer from the form with setCustomerList and sends it with clientAdd. A picked
 * photo is uploaded at once when editing, or kept as Base64 for the save when adding, and an
 * AddClientIsRushEvent is then posted, which this fragment handles by reading its own form back
 * through setCustomerList and writing it again through setView. The EventBus registration made in
 * initView is undone in onDestroy.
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
import com.torvolor.v2.data.model.bean.httpresponse.AddClientIsRushEvent;
import com.torvolor.v2.data.model.bean.httpresponse.AddressInfo;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.ChangeClientIsRushEvent;
import com.torvolor.v2.data.model.bean.httpresponse.ClientListIsRushEvent;
import com.torvolor.v2.data.model.bean.httpresponse.CustomerInfo;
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
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 添加新客户
 */

public class AddClientFragment extends BaseFragment{

    //判断进入时添加还是修改
    private String pageType;

    //网络请求时传入的相关参数
    private String mCustomerId;
    /**
     * Server-side head image path returned by uploadHeaderPic in edit mode; setCustomerList sends
     * it only when non-empty.
     */
    private String HeadPortrait;
    /**
     * Base64 of the picked head image in add mode, sent with the new customer only when non-empty.
     */
    private String photo;

    private ImageView addClientHeadIm, addClientAddPhoneIm,addImage1,addImage2;
    private EditText addClientNameEd, addClientPhoneEd,addClientCodeEd,addClientAdressEd,addClientprofessionEd,addClientEmailEd,addClientAnnualIncomeEd,addClientMarkEd;
    private RadioButton addClientSlectMan,addClientSlectWoMan;
    private TextView addClientSelectBirthdateTv,addClientSelectAddressTv,addClientSelectMarriageTv;
    private Button addClientSaveIdfoBt;
    private LinearLayout addClientSelectBirthdate,addClientSelectAddress,addClientSelectMarriage,addClientSelectProfession;
    private LinearLayout addLay1,addLay2;
    private EditText addEditText1,addEditText2;
    private RadioGroup addClientSlectGender;
    /**
     * Region picked on the city page or loaded with the customer; setCustomerList also stores the
     * typed detail address in it.
     */
    AddressInfo addressInfo;
    /**
     * Created again on each marital-status click and kept so onActivityDestroy can dismiss it.
     */
    private OptionsPickerView pvOptions;

    /**
     * Request code for the city page, matched in onActivityResult.
     */
    public static final int SELECT_CLIENT_CODE = 1001;

    public static final String INTENT_PAGE_TYPE = "INTENT_PAGE_TYPE";

    /**
     * Page type "1" needs only the name parameter, while "2" also needs the id and the type; any
     * other value leaves paramKeys as it already was.
     */
    @Override
    protected String[] initParamsKeys() {
        pageType = getParamValue("INTENT_PARAM_TYPR");
        if ("1".equals(pageType)) {
            paramKeys = new String[]{"CLIENT_NAME"};
        } else if ("2".equals(pageType)) {
            paramKeys = new String[]{"CLIENT_ID", "CLIENT_NAME",
                    "INTENT_PARAM_TYPR"};
        }
        return paramKeys;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(),R.layout.fragment_add_client,null);
    }

    /**
     * The toolbar reads "manual add" for type "1" and "details" for any other value.
     */
    @Override
    protected String initToolBarTitle() {
        pageType = getParamValue("INTENT_PARAM_TYPR");
        return "1".equals(pageType) ? "手动添加":"详细资料";
    }


    private static final int REQUEST_CODE_GALLERY = 1001;

    /**
     * initView runs after the base class inflates the layout, because it looks up views in
     * mRootView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);
        initView();
        return view;
    }

    /**
     * The detail request starts first, but its views are bound before any network reply can arrive
     * on the main thread; the isRegistered guard avoids registering a second time when the view is
     * recreated.
     */
    private void initView(){
        getPageIntent();
        //注册事件
        if (!EventBus.getDefault().isRegistered(AddClientFragment.this)) {
            EventBus.getDefault().register(AddClientFragment.this);
        }
        addClientHeadIm = (ImageView) mRootView.findViewById(R.id.add_client_head_im);
        addClientNameEd = (EditText) mRootView.findViewById(R.id.add_client_name_et);
        addClientSelectBirthdate = (LinearLayout) mRootView.findViewById(R.id.select_birthdate);
        addClientSlectGender = (RadioGroup) mRootView.findViewById(R.id.add_client_rg);
        addClientSlectMan = (RadioButton) mRootView.findViewById(R.id.add_client_rg_man);
        addClientSlectWoMan = (RadioButton) mRootView.findViewById(R.id.add_client_rg_woman);
        addClientPhoneEd = (EditText) mRootView.findViewById(R.id.input_phone_et);
        addClientAddPhoneIm = (ImageView) mRootView.findViewById(R.id.add_client_addphne_im);
        addClientCodeEd = (EditText) mRootView.findViewById(R.id.input_code_et);
        addClientAdressEd = (EditText) mRootView.findViewById(R.id.input_address_et);
        addClientprofessionEd = (EditText) mRootView.findViewById(R.id.input_profession_et);
        addClientSelectAddress = (LinearLayout) mRootView.findViewById(R.id.select_address);
        addClientEmailEd = (EditText) mRootView.findViewById(R.id.input_email_et);
        addClientSelectMarriage = (LinearLayout) mRootView.findViewById(R.id.select_marriage);
        addClientAnnualIncomeEd = (EditText) mRootView.findViewById(R.id.input_annual_income_et);
        addClientMarkEd = (EditText) mRootView.findViewById(R.id.input_remark_et);
        addClientSaveIdfoBt= (Button) mRootView.findViewById(R.id.add_client_save_info_but);
        addClientSelectBirthdateTv = (TextView) mRootView.findViewById(R.id.select_birthdate_TV);
        addClientSelectAddressTv = (TextView) mRootView.findViewById(R.id.select_address_TV);
        addClientSelectMarriageTv = (TextView) mRootView.findViewById(R.id.select_marriageTV);
        addLay1 = (LinearLayout) mRootView.findViewById(R.id.add_phone1);
        addLay2 = (LinearLayout) mRootView.findViewById(R.id.add_phone2);
        addEditText1= (EditText) mRootView.findViewById(R.id.include_input_phone_et1);
        addEditText2= (EditText) mRootView.findViewById(R.id.include_input_phone_et2);
        addImage1= (ImageView) mRootView.findViewById(R.id.include_addphne_im1);
        addImage2= (ImageView) mRootView.findViewById(R.id.include_addphne_im2);
        //监听性别
        addClientSlectGender.setOnCheckedChangeListener(mChangeRadio);
        setOnchick();
    }

    /**
     * 点击事件监听
     */
    private void setOnchick() {
        addClientAddPhoneIm.setOnClickListener(mOnClickListener);
        addImage1.setOnClickListener(mOnClickListener);
        addImage2.setOnClickListener(mOnClickListener);
        addClientAddPhoneIm.setOnClickListener(mOnClickListener);
        addClientSaveIdfoBt.setOnClickListener(mOnClickListener);
        addClientSelectAddress.setOnClickListener(mOnClickListener);
        addClientSelectMarriage.setOnClickListener(mOnClickListener);
        addClientSelectBirthdate.setOnClickListener(mOnClickListener);
        addClientHeadIm.setOnClickListener(mOnClickListener);
    }

    /**
     * The gallery is initialised again on each pick with a config built from an empty selection,
     * and the single chosen image comes back through mOnHanlderResultCallback.
     */
    private void selectPic() {
        FunctionConfig.Builder builder = PicSelectorConfig.getConfigBuilder(new ArrayList<PhotoInfo>());
        final FunctionConfig functionConfig = builder.build();

        CoreConfig coreConfig = PicSelectorConfig.config(getActivity().getApplication(), functionConfig);

        GalleryFinal.init(coreConfig);
        GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
    }

    //获取页面传过来的参数
    private void getPageIntent(){
        pageType = getParamValue("INTENT_PARAM_TYPR");

        if ("1".equals(pageType)){ // 手动添加

        }else if ("2".equals(pageType)){   // 客户详情
            mCustomerId = getParamValue("CLIENT_ID");
            //使用用户id获取客户详情
            getClientInfo(mCustomerId);
        }
    }

    /**
     * The single customer in "data" is wrapped in a one-item list because setView reads element 0;
     * a null "data" leaves the form unchanged.
     */
    private void getClientInfo(String mCustomerId){

        ServerApiImpl.SINGLETON.getClientInfo(mCustomerId,new CommResponseHandler(){
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                BaseBean<CustomerInfo.CustomerList> info =  new Gson().fromJson(response.toString(),new TypeToken<BaseBean<CustomerInfo.CustomerList>>() {}.getType());
                if (info.getData() != null) {
                    List<CustomerInfo.CustomerList> listInfo = new ArrayList<>();
                    listInfo.add(info.getData());
                    setView(listInfo);
                }
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
            }
        });
    }

    /**
     * An empty URL leaves the current image; the head icon serves as both placeholder and error
     * image.
     */
    private void showNewHeader(String logoUrl) {
        if (!TextUtils.isEmpty(logoUrl)) {
            ImageProviderGlid imageProviderGlid = new ImageProviderGlid();
            imageProviderGlid.displayImage(getActivity(), logoUrl, addClientHeadIm, R.mipmap.icon_head_im, R.mipmap.icon_head_im);
        }
    }

    /**
     * 设置页面展示信息
     * @param lists
     */
    private void setView(List<CustomerInfo.CustomerList> lists) {
        CustomerInfo.CustomerList customerList = lists.get(0);
        // The stored head path is appended to a fixed base URL.
        showNewHeader("https://app.customers.example"+customerList.getHeadPortrait());
        addClientNameEd.setText(customerList.getName());
        if (TextUtils.isEmpty(customerList.getBirthday())){
            addClientSelectBirthdateTv.setText("请选择出生日期");
        }else {
            // Keeping the millisecond value in time lets setCustomerList send the same birthday
            // back unless the picker changes it.
            time = Long.valueOf(customerList.getBirthday());
            addClientSelectBirthdateTv.setText(DateTimeUtil.formatTime(time,"yyyy-MM-dd"));
        }
        // Gender codes are "M" and "F"; any other value leaves the radio buttons as they are.
        if ("M".equals(customerList.getGender())){
            addClientSlectMan.setChecked(true);
        }else if ("F".equals(customerList.getGender())){
            addClientSlectWoMan.setChecked(true);
        }
        // Only the first contact number is shown, in the main phone field.
        if (customerList.getContactValue().size() > 0){
            addClientPhoneEd.setText(customerList.getContactValue().get(0));
        }
        if (customerList.getAddressInfo() != null){
            // An address already chosen on the city page is not replaced by the loaded or redrawn
            // one.
            if (addressInfo == null){
                addressInfo = customerList.getAddressInfo();
            }
            // With province, city and county all present the label shows them joined; when city
            // and county are both empty it shows the province alone; a city without a county
            // leaves the label unchanged.
            if (!TextUtils.isEmpty(customerList.getAddressInfo().getProvinceName())&&!TextUtils.isEmpty(customerList.getAddressInfo().getCityName())&&!TextUtils.isEmpty(customerList.getAddressInfo().getCountyName())){
                addClientSelectAddressTv.setText(customerList.getAddressInfo().getProvinceName()+customerList.getAddressInfo().getCityName()+customerList.getAddressInfo().getCountyName());
            }else if (TextUtils.isEmpty(customerList.getAddressInfo().getCityName())&&TextUtils.isEmpty(customerList.getAddressInfo().getCountyName())&&TextUtils.isEmpty(customerList.getAddressInfo().getDetailAddress())){
                addClientSelectAddressTv.setText(customerList.getAddressInfo().getProvinceName());
            }else if (TextUtils.isEmpty(customerList.getAddressInfo().getCityName())&&TextUtils.isEmpty(customerList.getAddressInfo().getCountyName())){
                addClientSelectAddressTv.setText(customerList.getAddressInfo().getProvinceName());
            }
            if (!TextUtils.isEmpty(customerList.getAddressInfo().getDetailAddress())){
                addClientAdressEd.setText(customerList.getAddressInfo().getDetailAddress());
            }
        }
        if (!TextUtils.isEmpty(customerList.getEmailCode())){
            addClientEmailEd.setText(customerList.getEmailCode());
        }
        if (!TextUtils.isEmpty(customerList.getOccupation())){
            addClientprofessionEd.setText(customerList.getOccupation());
        }
        if (!TextUtils.isEmpty(customerList.getMaritalStatus())){
            // marriageMap maps codes to display labels; the label whose key equals the stored code
            // is shown.
            Set<Map.Entry<String ,String>> set= AppConfig.marriageMap().entrySet();
            for (Map.Entry<String ,String> temp:set){
                if (temp.getKey().equals(customerList.getMaritalStatus())){
                    addClientSelectMarriageTv.setText(temp.getValue());
                }
            }
        }
        if (!TextUtils.isEmpty(customerList.getIncome())){
            addClientAnnualIncomeEd.setText(customerList.getIncome());
        }
        if (!TextUtils.isEmpty(customerList.getCertiCode())){
            addClientCodeEd.setText(customerList.getCertiCode());
        }
        if (!TextUtils.isEmpty(customerList.getRemark())){
            addClientMarkEd.setText(customerList.getRemark());
        }

    }

    /**
     * 重新设置用户信息
     */
    private List<CustomerInfo.CustomerList> setCustomerList(){
        List<CustomerInfo.CustomerList> customerLists = new ArrayList<>();
        CustomerInfo.CustomerList customerInfo = new CustomerInfo.CustomerList();
        if (customerInfo != null && !TextUtils.isEmpty(mCustomerId)){
            customerInfo.set_id(mCustomerId);
        }
        // phoneList holds whatever the last verifyData call gathered, so this reflects the numbers
        // only when verifyData ran first.
        customerInfo.setContactValue(removeDuplicate(phoneList));
        customerInfo.setName(addClientNameEd.getText().toString());
        // "F" is sent whenever the male button is not checked, including when neither is.
        customerInfo.setGender(addClientSlectMan.isChecked() ? "M" : "F");
        if (!TextUtils.isEmpty(HeadPortrait)){
            customerInfo.setHeadPortrait(HeadPortrait);
        }
        if (!TextUtils.isEmpty(photo)){
            customerInfo.setPhoto(photo);
        }
        // A detail address typed without a picked region still needs an AddressInfo to carry it.
        if (addressInfo == null && !TextUtils.isEmpty(addClientAdressEd.getText().toString())) {
            addressInfo = new AddressInfo();
        }
        if (addressInfo != null) {
            // The detail address travels inside the area info: picked here, loaded with the
            // customer, or created for typed detail text alone.
            addressInfo.setDetailAddress(addClientAdressEd.getText().toString());
        }
        customerInfo.setAddressInfo(addressInfo);
        customerInfo.setEmailCode(addClientEmailEd.getText().toString());
        customerInfo.setCertiCode(addClientCodeEd.getText().toString());
        customerInfo.setOccupation(addClientprofessionEd.getText().toString());
        // The placeholder text means no birthday, sent as an empty string; otherwise the stored
        // milliseconds are sent unless time is still 0.
        if ("请选择出生日期".equals(addClientSelectBirthdateTv.getText().toString())){
            customerInfo.setBirthday("");
        }else {
            // time is set by the date picker or by setView from the shown birthday.
            if (time != 0){
                customerInfo.setBirthday("" +time);
            }
        }

        // Reverses the label-to-code mapping; if the label matches no entry, such as the
        // placeholder, no marital status is set.
        Set<Map.Entry<String ,String>> set= AppConfig.marriageMap().entrySet();
        for (Map.Entry<String ,String> temp:set){
            if (temp.getValue().equals(addClientSelectMarriageTv.getText().toString())){
                customerInfo.setMaritalStatus(temp.getKey());
            }
        }

        customerInfo.setIncome(addClientAnnualIncomeEd.getText().toString());
        customerInfo.setRemark(addClientMarkEd.getText().toString());

        customerLists.add(customerInfo);
        return customerLists;
    }

    /**
     * Drops repeated numbers by passing them through a HashSet and refilling the same list, so
     * order is not kept: for example ["a","b","a"] comes back with two entries in hash order.
     */
    public ArrayList<String> removeDuplicate(ArrayList<String> list)
    {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        return list;
    }

    /**
     * 提交数据,更新本地客户列表
     */
    private void postData(final String type){
        // The form is built twice: the first copy is checked, and verifyData fills phoneList, so
        // the second copy sent to the server carries the checked phone numbers.
        if (verifyData(setCustomerList())){
            ServerApiImpl.SINGLETON.clientAdd(getActivity(),setCustomerList(), type, null, new CommResponseHandler(getActivity()){
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    // The customer list is told to refresh after either an add or an edit; an edit
                    // also posts a change event.
                    EventBus.getDefault().post(new ClientListIsRushEvent(true));
                    if ("1".equals(type)){
                        ToastUtil.showSingleToast("添加成功！");
                    }else if ("2".equals(type)){
                        ToastUtil.showSingleToast("修改成功！");
                        EventBus.getDefault().post(new ChangeClientIsRushEvent(true));
                    }
                    // phoneList is cleared on both success and failure so a later save starts from
                    // an empty list.
                    phoneList.clear();
                    finishActivity();
                }

                @Override
                public void onRequestFailed(String failReason, int failType) {
                    super.onRequestFailed(failReason, failType);
                    phoneList.clear();
                }
            });
        }
    }

    /**
     * 上传客户头像
     * @param path
     */
    private void uploadHeaderPic(String path){

        // The image is decoded to a square the height of the head view, then sent as Base64 of its
        // bytes; the bitmap is recycled once the bytes are encoded.
        int size = addClientHeadIm.getHeight();
        Bitmap bitmap = BitmapUtils.decodeBitmap(path, size, size);

        if (bitmap != null) {
            String picStr = Base64.encode(BitmapUtils.Bitmap2Bytes(bitmap));
            bitmap.recycle();
            System.gc();
            // The upload uses the id passed to the page, so this path serves only type "2".
            String customerId = getParamValue("CLIENT_ID");
            ServerApiImpl.SINGLETON.uploadClientPic(customerId, picStr, new CommResponseHandler(getActivity()) {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    try {
                        JSONObject jsonObject = response.getJSONObject("data");
                        // The returned path is kept for the next save, and the event makes the
                        // form redraw from its current state; a missing "data" object is caught
                        // and leaves HeadPortrait unchanged.
                        if (!jsonObject.isNull("headPortrait")){
                            HeadPortrait = jsonObject.getString("headPortrait");
                            EventBus.getDefault().post(new AddClientIsRushEvent(true));
                        }

                    } catch (JSONException e) {

                    }

                }
            });

        } else {
            ToastUtil.showSingleToast("无效图片，请重新选择！");
            return;
        }
    }


    /**
     * Phone numbers checked by verifyData, read by setCustomerList and cleared after each request.
     */
    ArrayList<String> phoneList = new ArrayList<>();

    /**
     * 提交数据前验证
     * @param data
     */
    private boolean verifyData(List<CustomerInfo.CustomerList> data){
        boolean isVerify = false;
        CustomerInfo.CustomerList mData = data.get(0);
        phoneList.clear();
        if (!TextUtils.isEmpty(addClientPhoneEd.getText().toString())){
            if (verifyUtilPhone(addClientPhoneEd.getText().toString())){
                phoneList.add(addClientPhoneEd.getText().toString());
            }else {
                return isVerify;
            }
        }
        if (addLay1.getVisibility() == View.VISIBLE){
            if (!TextUtils.isEmpty(addEditText1.getText().toString())){
                if (verifyUtilPhone(addEditText1.getText().toString())){
                    phoneList.add(addEditText1.getText().toString());
                }else {
                    return isVerify;
                }
            }
        }
        if (addLay2.getVisibility() == View.VISIBLE){
            if (!TextUtils.isEmpty(addEditText2.getText().toString())){
                if (verifyUtilPhone(addEditText2.getText().toString())){
                    phoneList.add(addEditText2.getText().toString());
                }else {
                    return isVerify;
                }
            }
        }
        if (TextUtils.isEmpty(mData.getName())){
            ToastUtil.showSingleToast("请填写姓名！");
        }else if (VerifyUtil.hasDigit(mData.getName())){
            ToastUtil.showSingleToast("客户姓名不能包含数！");
        } else if (mData.getContactValue().size() <= 0){
            ToastUtil.showSingleToast("请填写电话号码！");
        }else if (!TextUtils.isEmpty(mData.getBirthday())&&!DateTimeUtil.compare(DateTimeUtil.formatTime(Long.valueOf(mData.getBirthday()),"yyyy-MM-dd HH:mm:ss"),DateTimeUtil.getCurrentDateStr("yyyy-MM-dd HH:mm:ss"))){
            ToastUtil.showSingleToast("生日日期必须小于今天！");
        }else if (!TextUtils.isEmpty(mData.getCertiCode())&& !VerifyUtil.isIDCard(mData.getCertiCode())){
            ToastUtil.showSingleToast("请填写正确身份证号！");
        }else if (!TextUtils.isEmpty(mData.getEmailCode())&&!VerifyUtil.isEmail(mData.getEmailCode())){
            ToastUtil.showSingleToast("请填写正确邮箱地址！");
        }else {
            isVerify = true;
        }

        return isVerify;
    }

    /**
     * 验证电话
     * @param mPhone
     * @return
     */
    private boolean verifyUtilPhone(String mPhone){
        boolean isVirifyPhone = false;
        if (!TextUtils.isEmpty(mPhone)){
            if (VerifyUtil.isMobileNum(mPhone)){
                isVirifyPhone = true;
            }else {
                ToastUtil.showSingleToast("请正确填写手机号");
            }
        }
        return isVirifyPhone;
    }


    //选择婚姻状况
    private void initSelectView(){
        // The options come from marriageMap, and the second entry is preselected; the chosen label
        // is written to the view and turned back into a code at save time.
        pvOptions = new OptionsPickerView(getActivity());
        pvOptions.setPicker(AppConfig.getList(AppConfig.marriageMap()));
        pvOptions.setCyclic(false);
        pvOptions.setSelectOptions(1);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                addClientSelectMarriageTv.setText(AppConfig.getList(AppConfig.marriageMap()).get(options1).toString());
            }
        });
        pvOptions.show();
    }

    private TimePickerView pvTime;
    /**
     * Birthday in milliseconds since the epoch; 0 means none has been picked or loaded.
     */
    private long time;
    //初始化时间控件数值
    private void initTimeSelectView() {
        // Year, month and day only, from years 1500 to 2100, opening on today's date.
        pvTime = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setRange(1500, 2100);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The milliseconds are kept for saving, while the label shows only the date.
                time = date.getTime();
                addClientSelectBirthdateTv.setText(DateTimeUtil.getTime(date, "yyyy-MM-dd"));
            }
        });
        pvTime.show();

    }

        /**
         * 性别选择监听
         */
    private RadioGroup.OnCheckedChangeListener mChangeRadio = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == addClientSlectMan.getId()) {
                addClientSlectMan.setChecked(true);
            } else if (checkedId == addClientSlectWoMan.getId()) {
                addClientSlectWoMan.setChecked(true);
            }
        }
    };

    /**
     * Phone rows are revealed in order: the first add icon shows row one and hides itself, row
     * one's icon shows row two, and row two's icon only shows the three-number limit.
     */
    private OnClickListenerWrapper mOnClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View view) {
            switch (view.getId()){
                case R.id.add_client_head_im:   // 选择图片
                    selectPic();
                    break;
                case R.id.select_birthdate:  // 选择生日时间
                    initTimeSelectView();
                    break;
                case R.id.add_client_addphne_im:  // 添加电话号码
                    addLay1.setVisibility(View.VISIBLE);
                    addClientAddPhoneIm.setVisibility(View.GONE);

                    break;
                case R.id.include_addphne_im1: // 添加电话号码
                    addImage1.setVisibility(View.GONE);
                    addLay2.setVisibility(View.VISIBLE);
                    break;
                case R.id.include_addphne_im2: // 添加电话号码
                    ToastUtil.showSingleToast("抱歉，最多只能有三个号码");
                    break;
                case R.id.select_address: // 选择地区
                    // The region comes back through onActivityResult with SELECT_CLIENT_CODE.
                    CommActivity.startPage(AddClientFragment.this, SelectCityActivity.class, SELECT_CLIENT_CODE);
                    break;
                case R.id.select_marriage: // 选择婚姻状况
                    initSelectView();
                    break;
                case R.id.add_client_save_info_but:
                    // pageType is read again if still empty, so the save always passes the page's
                    // type to postData.
                    if (TextUtils.isEmpty(pageType))
                        pageType = getParamValue("INTENT_PARAM_TYPR");
                    postData(pageType);
            }
        }
    };

    /**
     * 选择图片回调方法
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            LogUtil.i(LOG_TAG, "GalleryFinal-->>>Get Pic result size:" + resultList.size());

            if (resultList != null && resultList.size() > 0) {
                String path = resultList.get(0).getPhotoPath();
                if ("2".equals(pageType)) {
                    uploadHeaderPic(path);

                }else if ("1".equals(pageType)){
                    int size = addClientHeadIm.getHeight();
                    Bitmap bitmap = BitmapUtils.decodeBitmap(path, size, size);
                    if (bitmap != null) {
                        photo = Base64.encode(BitmapUtils.Bitmap2Bytes(bitmap));
                        EventBus.getDefault().post(new AddClientIsRushEvent(true));
                    }else {
                        ToastUtil.showSingleToast("无效图片，请重新选择！");
                        return;
                    }

                }
                // The local file path is shown as the preview for either page type.
                showNewHeader(path);
            }

        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (pvOptions != null && pvOptions.isShowing()){
            pvOptions.dismiss();
        }
        if (pvTime != null && pvTime.isShowing()){
            pvTime.dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the city page is used; a null district keeps the label as
        // it is but still clears addressInfo.
        if (requestCode == SELECT_CLIENT_CODE && resultCode == Activity.RESULT_OK){
            addressInfo = (AddressInfo) data.getSerializableExtra("INTENT_KEY_DISTRICT");
            if (addressInfo != null){
                addClientSelectAddressTv.setText(addressInfo.getFullAddress());
            }
        }
    }

    /**
     * Rebuilds a customer from the current views and writes it back through setView, after a head
     * image has been picked or uploaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddClientIsRushEvent event){
        if (event.isRefresh()){
            setView(setCustomerList());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解绑事件
        EventBus.getDefault().unregister(AddClientFragment.this);
    }
}
