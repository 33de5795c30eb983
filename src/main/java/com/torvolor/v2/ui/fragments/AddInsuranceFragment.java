/*
 * Runs a form for adding an insurance policy for the client whose name, phone and ID arrive as
 * fragment parameters, prefilling the policyholder and, as "本人", the insured person. Every
 * tappable row and the add button go through one click listener, which opens a picker or, for the
 * company, a separate page whose result comes back through onActivityResult. The pickers, the
 * period text watcher and that result handler write into shared fields (stTime, endtime, the start
 * date parts, insuranceCom) and into the row labels. On submit the form is rebuilt into an
 * InsuranceInfo, checked, and sent to the server; success posts a list-refresh event and closes
 * the activity.
 */
package com.torvolor.v2.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolor.v2.AppConfig;
import com.torvolor.v2.data.model.bean.httpresponse.InsuraceListIsRushEvent;
import com.torvolor.v2.data.model.bean.httpresponse.InsuranceComList;
import com.torvolor.v2.data.model.bean.httpresponse.InsuranceInfo;
import com.torvolor.v2.data.model.bean.httpresponse.InsuranceListInfo;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.utils.DateTimeUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.torvolor.v2.utils.VerifyUtil;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class AddInsuranceFragment extends BaseFragment {
    private TextView mInsurancestartDateTv;
    private TimePickerView startTime;
    private TimePickerView endTime;
    private LinearLayout mInsurancestartDateLay;
    private AppCompatEditText mInsuranceDateEt;
    private AppCompatEditText mInsuranceNameEt;
    private LinearLayout mInsuranceCompanyLay;
    private LinearLayout mInsuranceEndDateLay;
    private LinearLayout mInsuranceClassLay;
    private OptionsPickerView selectComClass;
    private TextView mInsuranceCompanyTv;
    private TextView mInsuranceClassTv;
    private LinearLayout mInsurancePayWayLay;
    private TextView mInsuranceEndPayWayTv;
    private TextView mInsuranceEndDateTv;
    /**
     * Parts of the chosen start date; they stay zero until a start date is picked, and the period
     * watcher treats a zero startyear as "no start date yet".
     */
    private int startday;
    private int startMonth;
    private int startyear;
    private AppCompatEditText mPolicyNameTv;
    private AppCompatEditText mRecognizeeNameEt;
    private AppCompatEditText mRecognizeeIcodeEt;
    private AppCompatEditText mRecognizeePhoneEt;
    private Button mInsuranceAdd;
    private OptionsPickerView selectPayWay;
    private String ClientName;
    private String ClientID;
    private String ClientPhone;
    private String ClientCode;
    private LinearLayout relationselectLay;
    private OptionsPickerView selectRelation;
    private TextView relationselectLaytv;
    /**
     * Millisecond timestamps from the pickers, zero when not picked; endtime is also reset to zero
     * whenever the end date label is derived from start date plus period, so the label text is
     * used instead.
     */
    private long endtime, stTime;
    /**
     * Company returned by the selection page; its name and broker code go into the request while
     * only its title is shown.
     */
    InsuranceComList.InsuranceCom insuranceCom;
    public static final int REQUEST_CODE_SEL_COM = 1001;//选择保险公司

    @Override
    protected String[] initParamsKeys() {
        // initView also reads "CLIENT_CODE" through getParamValue.
        return paramKeys = new String[]{"CLIENT_NAME", "CLIENT_PHONE", "CLIENT_ID"};
    }

    @Override
    protected String initToolBarTitle() {
        return "添加保单";
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_add_insurance, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView looks its views up in mRootView, so it can only run after the base call has
        // produced the view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return view;
    }

    private void initView() {
        mInsuranceNameEt = ((AppCompatEditText) mRootView.findViewById(R.id.insurance_name_et));
        mInsuranceCompanyLay = ((LinearLayout) mRootView.findViewById(R.id.insurance_company_selectLay));
        mInsuranceCompanyTv = ((TextView) mRootView.findViewById(R.id.insurance_company_select));
        mInsuranceClassLay = ((LinearLayout) mRootView.findViewById(R.id.insurance_class_selectLay));
        mInsuranceClassTv = ((TextView) mRootView.findViewById(R.id.insurance_class_select));
        mInsurancestartDateLay = ((LinearLayout) mRootView.findViewById(R.id.insurance_startDate_selectLay));
        mInsurancestartDateTv = ((TextView) mRootView.findViewById(R.id.insurance_satrt_data_select));
        mInsuranceDateEt = ((AppCompatEditText) mRootView.findViewById(R.id.insurance_data_et));
        mInsuranceEndDateLay = ((LinearLayout) mRootView.findViewById(R.id.insurance_endDate_selectLay));
        mInsuranceEndDateTv = ((TextView) mRootView.findViewById(R.id.insurance_end_data_select));
        mInsurancePayWayLay = ((LinearLayout) mRootView.findViewById(R.id.insurance_pay_way_selectLay));
        mInsuranceEndPayWayTv = ((TextView) mRootView.findViewById(R.id.insurance_pay_way_select));
        mPolicyNameTv = ((AppCompatEditText) mRootView.findViewById(R.id.insurance_policy_name_tv));
        mRecognizeeNameEt = ((AppCompatEditText) mRootView.findViewById(R.id.recognizee_name_et));
        mRecognizeeIcodeEt = ((AppCompatEditText) mRootView.findViewById(R.id.recognizee_idNumber_et));
        mRecognizeePhoneEt = ((AppCompatEditText) mRootView.findViewById(R.id.recognizee_mobile_et));
        mInsuranceAdd = ((Button) mRootView.findViewById(R.id.add_insurance_but));
        relationselectLay = (LinearLayout) mRootView.findViewById(R.id.insurance_relation_etselectLay);
        relationselectLaytv = ((TextView) mRootView.findViewById(R.id.insurance_relation_selecttv));

        mInsuranceAdd.setOnClickListener(mOnClickListener);
        mInsuranceCompanyLay.setOnClickListener(mOnClickListener);
        mInsurancestartDateLay.setOnClickListener(mOnClickListener);
        mInsuranceClassLay.setOnClickListener(mOnClickListener);
        mInsurancePayWayLay.setOnClickListener(mOnClickListener);
        mInsuranceEndDateLay.setOnClickListener(mOnClickListener);
        relationselectLay.setOnClickListener(mOnClickListener);
        ClientID = getParamValue("CLIENT_ID");
        ClientName = getParamValue("CLIENT_NAME");
        ClientPhone = getParamValue("CLIENT_PHONE");
        ClientCode = getParamValue("CLIENT_CODE");
        // With a client name present the insured person defaults to the client, matching what
        // choosing "本人" in the relation picker does.
        if (!TextUtils.isEmpty(getParamValue("CLIENT_NAME"))) {
            mPolicyNameTv.setText(getParamValue("CLIENT_NAME"));
            relationselectLaytv.setText("本人");
            mRecognizeeNameEt.setText(ClientName);
            mRecognizeeIcodeEt.setText(ClientCode);
            mRecognizeePhoneEt.setText(ClientPhone);

        }
        // The watcher on the period field keeps the derived end date in step as the number of
        // years is typed.
        mInsuranceDateEt.addTextChangedListener(mTextWatcher);
    }


    /**
     * 添加客户保单
     */
    private void setDateForClient() {

        // The form is rebuilt from the views once for checking and again for sending, so both
        // objects reflect the same screen state.
        boolean isInsuranceInfo = verifyData(setInsuranceInfo());
        if (isInsuranceInfo)
            ServerApiImpl.SINGLETON.AddInsurance(getActivity(), setInsuranceInfo(), null, new CommResponseHandler() {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    ToastUtil.showSingleToast("添加成功");
                    // Other screens listening on the event bus are told to refresh their policy
                    // list before this page closes.
                    EventBus.getDefault().post(new InsuraceListIsRushEvent(true));
                    finishActivity();
                }

                @Override
                public void onRequestFailed(String failReason, int failType) {
                    super.onRequestFailed(failReason, failType);
                }
            });
    }

    /**
     * 验证数据
     */
    private boolean verifyData(InsuranceInfo info) {
        // Checks run in a fixed order and only the first failing one shows its toast; the result
        // stays false unless every check passes.
        boolean verifyData = false;

        if (TextUtils.isEmpty(info.getInsureName())) {
            ToastUtil.showSingleToast("输入姓名不能为空");
        } else if (TextUtils.isEmpty(info.getCompanyName())) {
            ToastUtil.showSingleToast("请选择保险公司");
        } else if (TextUtils.isEmpty(info.getEnsureTypeName())) {
            ToastUtil.showSingleToast("请选择保险种类");

        } else if (stTime == 0) {
            ToastUtil.showSingleToast("请选择保障开始日期");
        } else if (!DateTimeUtil.compare(DateTimeUtil.formatTime(stTime, "yyyy-MM-dd HH:mm:ss"), DateTimeUtil.getCurrentDateStr("yyyy-MM-dd HH:mm:ss"))) {
            ToastUtil.showSingleToast("保障开始日期必须小于今天！");


        } else {
            // A zero endtime means the end date is either unset or the label derived from start
            // plus period, so the value parsed from that label is checked instead of the picker
            // timestamp.
            if (endtime == 0) {
                if (TextUtils.isEmpty(info.getEndTime())) {
                    ToastUtil.showSingleToast("请选择保障结束时间");
                    return verifyData;
                }
                if (DateTimeUtil.compare(info.getEndTime(), DateTimeUtil.getCurrentDateStr("yyyy-MM-dd HH:mm:ss"))) {
                    ToastUtil.showSingleToast("保障结束日期必须大于今天！");
                    return verifyData;
                }
            } else {
                if (DateTimeUtil.compare(DateTimeUtil.formatTime(endtime, "yyyy-MM-dd HH:mm:ss"), DateTimeUtil.getCurrentDateStr("yyyy-MM-dd HH:mm:ss"))) {
                    ToastUtil.showSingleToast("保障结束日期必须大于今天！");
                    return verifyData;
                }
            }


            if (TextUtils.isEmpty(info.getEnsureDate())) {
                ToastUtil.showSingleToast("请输入保障期间");


            } else if (TextUtils.isEmpty(info.getPayType())) {
                ToastUtil.showSingleToast("请选择缴费方式");
            } else if (!TextUtils.isEmpty(info.getRecognizee().getMobile()) && !verifyUtilPhone(info.getRecognizee().getMobile())) {
                ToastUtil.showSingleToast("请正确填写手机号！");
            } else if (!TextUtils.isEmpty(info.getRecognizee().getIdNumber()) && !VerifyUtil.isIDCard(info.getRecognizee().getIdNumber())) {
                ToastUtil.showSingleToast("请填写正确身份证号！");
            } else {
                verifyData = true;
            }
        }


        return verifyData;
    }

    /**
     * 验证手机号码
     */

    private boolean verifyUtilPhone(String mPhone) {
        // Returns true only for a non-empty string that VerifyUtil accepts as a mobile number,
        // toasting in every other case.
        boolean verifyPhone = false;
        if (!TextUtils.isEmpty(mPhone)) {
            if (VerifyUtil.isMobileNum(mPhone)) {
                verifyPhone = true;
            } else {
                ToastUtil.showSingleToast("请正确填写联系电话");
            }
        } else {
            ToastUtil.showSingleToast("请正确填写联系电话");
        }
        return verifyPhone;
    }

    /**
     * 开始时间
     */

    private void initTimeStartView() {
        // A new picker is built on each tap, starting at the current date and limited to years
        // 1500 to 2100.
        startTime = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        startTime.setRange(1500, 2100);
        startTime.setTime(new Date());
        startTime.setCyclic(false);
        startTime.setCancelable(true);
        startTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                stTime = date.getTime();
                mInsurancestartDateTv.setText(DateTimeUtil.getTime(date, "yyyy-MM-dd"));
                startyear = DateTimeUtil.getYear(date);
                startMonth = DateTimeUtil.getMonth(date);
                startday = DateTimeUtil.getDay(date);
                String mYEAR = mInsuranceDateEt.getText().toString();
                if (!TextUtils.isEmpty(mYEAR)) {
                    // The end date is the start year plus the typed period with the same month and
                    // day, joined without zero padding; for example a start year Y with period
                    // "10" gives Y+10 followed by the start month and day. endtime is cleared so
                    // this label, not an old end-picker value, is what gets sent.
                    String showTime = (startyear + Integer.valueOf(mYEAR)) + "-" + startMonth + "-" + startday;
                    mInsuranceEndDateTv.setText(showTime);
                    endtime = 0;
                }

            }
        });
        startTime.show();


    }


    /**
     * 结束时间
     */

    private void initTimeEndView() {
        // An explicitly picked end date overrides the derived one until the start date or period
        // changes again, since both of those reset endtime to zero.
        endTime = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        endTime.setRange(1500, 2100);
        endTime.setTime(new Date());
        endTime.setCyclic(false);
        endTime.setCancelable(true);
        endTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                endtime = date.getTime();
                mInsuranceEndDateTv.setText(DateTimeUtil.getTime(date, "yyyy-MM-dd"));
            }
        });
        endTime.show();


    }


    /**
     * 保险种类选择
     */
    private void initselectCom() {
        selectComClass = new OptionsPickerView(getActivity());
        // Options are the values of policyNameMap; the picker opens on index 1, and the chosen
        // label is mapped back to its key when the form is built.
        selectComClass.setPicker(AppConfig.getList(AppConfig.policyNameMap()));
        selectComClass.setCyclic(false);
        selectComClass.setSelectOptions(1);
        selectComClass.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                mInsuranceClassTv.setText(AppConfig.getList(AppConfig.policyNameMap()).get(options1).toString());
            }
        });
        selectComClass.show();


    }

    /**
     * 选择缴费方法
     */

    private void initSelectView() {
        selectPayWay = new OptionsPickerView(getActivity());
        selectPayWay.setPicker(AppConfig.getList(AppConfig.payWayMap()));
        selectPayWay.setCyclic(false);
        selectPayWay.setSelectOptions(1);
        selectPayWay.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                mInsuranceEndPayWayTv.setText(AppConfig.getList(AppConfig.payWayMap()).get(options1).toString());
            }
        });
        selectPayWay.show();
    }

    /**
     * 选择被保险人关系
     */

    private void initSelectRelation() {
        selectRelation = new OptionsPickerView(getActivity());
        // The list is final so the listener can index it with options1; the entries whose map keys
        // are "80" and "81" are removed, so positions differ from the full map order.
        final ArrayList<String> list = AppConfig.getList(AppConfig.relationMap());
        list.remove(AppConfig.relationMap().get("80"));
        list.remove(AppConfig.relationMap().get("81"));
        selectRelation.setPicker(list);
        selectRelation.setCyclic(false);
        selectRelation.setSelectOptions(1);
        selectRelation.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                relationselectLaytv.setText(list.get(options1).toString());
                // Picking "本人" copies the client's name, ID and phone into the insured fields; any
                // other relation clears them for manual entry.
                if ("本人".equals(list.get(options1).toString())) {
                    mRecognizeeNameEt.setText(ClientName);
                    mRecognizeeIcodeEt.setText(ClientCode);
                    mRecognizeePhoneEt.setText(ClientPhone);
                } else {
                    mRecognizeeNameEt.setText("");
                    mRecognizeeIcodeEt.setText("");
                    mRecognizeePhoneEt.setText("");
                }
            }
        });

        selectRelation.show();
    }


    /**
     * 获取保单内容
     */

    private InsuranceInfo setInsuranceInfo() {
        // Unselected rows are detected by comparing the label text with its placeholder string, so
        // those strings must match the layout text exactly for the empty-value checks in
        // verifyData to work.
        InsuranceInfo info = new InsuranceInfo();
        info.setCustomerId(ClientID);
        info.setCustomerName(ClientName);
        info.setInsureName(mInsuranceNameEt.getText().toString());
        if ("必填，请选择保险公司".equals(mInsuranceCompanyTv.getText().toString())) {
            info.setCompanyName("");
        } else {
            // If the label is not the placeholder but no company came back, no company name is set
            // on the info.
            if (insuranceCom != null) {
                info.setCompanyName(insuranceCom.getName());
                info.setCompanyCode(insuranceCom.getBrokerCode());
            }
        }
        if ("必填，请选择险种类别".equals(mInsuranceClassTv.getText().toString())) {
            info.setEnsureTypeName("");
            info.setEnsureTypeCode("");
        } else {
            // The code is found by scanning the whole map for a value equal to the label; if two
            // keys share a value, the last one iterated wins.
            for (Map.Entry<String, String> entry : AppConfig.policyNameMap().entrySet()) {
                if (entry.getValue().equals(mInsuranceClassTv.getText().toString())) {
                    info.setEnsureTypeCode(entry.getKey());
                }
            }
            info.setEnsureTypeName(mInsuranceClassTv.getText().toString());
        }

        info.setEnsureDate(mInsuranceDateEt.getText().toString());
        if ("必填，请输入保障期间（年）".equals(mInsuranceDateEt.getText().toString())) {
            info.setPayTime("");

        } else {
            if (stTime != 0) {
                // The start timestamp in milliseconds is sent as the pay time, as a decimal
                // string, or empty when no start date was picked.
                info.setPayTime(stTime + "");
            } else {
                info.setPayTime("");
            }

        }
        if ("必填，请选择终止日期".equals(mInsuranceEndDateTv.getText().toString())) {
            info.setEndTime("");
        } else {
            if (endtime != 0) {
                info.setEndTime(endtime + "");
            } else {
                // With no picker timestamp the end date label is parsed as "yyyy-MM-dd", which
                // also accepts the unpadded form produced from start date plus period.
                info.setEndTime(DateTimeUtil.dataToLong(mInsuranceEndDateTv.getText().toString(), "yyyy-MM-dd") + "");

            }
        }

        if ("必填，请选择缴费类型".equals(mInsuranceEndPayWayTv.getText().toString())) {
            info.setPayType("");
        } else {
            for (Map.Entry<String, String> entry : AppConfig.payWayMap().entrySet()) {
                if (entry.getValue().equals(mInsuranceEndPayWayTv.getText().toString())) {
                    info.setPayType(entry.getKey());
                }
            }
        }
        // The policyholder's name comes from the editable field, but the phone and ID always come
        // from the client parameters.
        InsuranceListInfo.PolicyList.PolicyHolderInfo holderInfo = new InsuranceListInfo.PolicyList.PolicyHolderInfo();
        holderInfo.setName(mPolicyNameTv.getText().toString());
        holderInfo.setMobile(ClientPhone);
        holderInfo.setIdNumber(ClientCode);
        info.setPolicyHolder(holderInfo);
        InsuranceListInfo.PolicyList.InsuredInfo insuredInfo = new InsuranceListInfo.PolicyList.InsuredInfo();
        insuredInfo.setName(mRecognizeeNameEt.getText().toString());

        if ("请选择关系".equals(relationselectLaytv.getText().toString())) {
            insuredInfo.setRelation("");
        } else {
            for (Map.Entry<String, String> entry : AppConfig.relationMap().entrySet()) {
                if (entry.getValue().equals(relationselectLaytv.getText().toString())) {
                    insuredInfo.setRelation(entry.getKey());
                }
                // ID and mobile set here are always replaced just after the loop by whatever is in
                // the insured fields.
                if ("本人".equals(entry.getKey())) {
                    insuredInfo.setIdNumber(ClientCode);
                    insuredInfo.setMobile(ClientPhone);
                }
            }
        }
        insuredInfo.setIdNumber(mRecognizeeIcodeEt.getText().toString());
        insuredInfo.setMobile(mRecognizeePhoneEt.getText().toString());
        info.setRecognizee(insuredInfo);
        return info;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any picker still open is dismissed when the fragment is destroyed so it does not stay on
        // screen after the form is gone.
        if (selectPayWay != null && selectPayWay.isShowing()) {
            selectPayWay.dismiss();
        }
        if (selectComClass != null && selectComClass.isShowing()) {
            selectComClass.dismiss();
        }
        if (startTime != null && startTime.isShowing()) {
            startTime.dismiss();
        }
        if (endTime != null && endTime.isShowing()) {
            endTime.dismiss();
        }
        if (selectRelation != null && selectRelation.isShowing()) {
            selectRelation.dismiss();
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            // The sequence passed before each change is kept so afterTextChanged can test its
            // length.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The end date only follows the period once a start date exists; endtime is reset even
            // when the period is cleared, so a stale picked end date is never sent alongside a
            // changed period.
            if (startyear != 0) {
                if (!TextUtils.isEmpty(s.toString())) {
                    String showTime = (Integer.valueOf(s.toString()) + startyear) + "-" + startMonth + "-" + startday;
                    mInsuranceEndDateTv.setText(showTime);
                }
                endtime = 0;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = mInsuranceDateEt.getSelectionStart();
            editEnd = mInsuranceDateEt.getSelectionEnd();

            // When the length is over two, the character just before the cursor is removed and the
            // text and cursor are restored; setText triggers this watcher again with the shortened
            // text.
            if (temp.length() > 2) {
                ToastUtil.showSingleToast("你输入的字数已经超过了限制");
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                mInsuranceDateEt.setText(s);
                mInsuranceDateEt.setSelection(tempSelection);

            }
        }
    };

    private OnClickListenerWrapper mOnClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.insurance_company_selectLay:
                    // The company is chosen on a separate page opened for a result; the answer is
                    // handled in onActivityResult under the same request code.
                    CommActivity.startPage("insurComList", null, AddInsuranceFragment.this, REQUEST_CODE_SEL_COM);
                    break;
                case R.id.insurance_class_selectLay:
                    // Each picker row builds and shows a fresh picker on every tap.
                    initselectCom();
                    break;
                case R.id.insurance_startDate_selectLay:
                    initTimeStartView();
                    break;
                case R.id.insurance_endDate_selectLay:
                    initTimeEndView();
                    break;
                case R.id.insurance_pay_way_selectLay:
                    initSelectView();

                    break;
                case R.id.insurance_relation_etselectLay:
                    initSelectRelation();
                    break;
                case R.id.add_insurance_but:
                    // The add button runs the full build, validate and send sequence.
                    setDateForClient();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SEL_COM:
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen company arrives as a Serializable extra under "jobCom"; the label
                    // is only updated when one is present, so a missing extra leaves the previous
                    // text and selection in place.
                    insuranceCom = (InsuranceComList.InsuranceCom) data.getSerializableExtra("jobCom");
                    if (insuranceCom != null) {
                        mInsuranceCompanyTv.setText(insuranceCom.getTitle());
                    }

                }
                break;
        }
    }
}
