/*
 * Shows a shop's name, announcement and tags, lets them be edited, and submits them for review,
 * all driven by the audit status of the ShopAuditInformation object shared through
 * ShopMainFragment.shopAudit. Each onResume re-reads that shared object and sets the alert panel,
 * the edit arrows and the submit button text to match the status. Tapping a row whose arrow is
 * visible opens a text or tag editor page with a request code. The editor returns one of the
 * RESULT_CODE_* values, and onActivityResult writes the new value onto the shared object and its
 * label. The submit button sends the stored fields to the server; on success the screen switches
 * to "under review" and shows a dialog that closes the activity.
 */
package com.torvolor.v2.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolor.v2.MyApplication;
import com.torvolor.v2.data.model.bean.httpresponse.ShopAuditInformation;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ShopManageFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rl_name, rl_announce, rl_tag;
    private Button btn_submit;
    private LinearLayout ll_alert;
    private ImageView iv_alert;
    ImageView iv_arrow_name, iv_arrow_announce, iv_arrow_tag;
    private TextView tv_name, tv_announce, tv_tag, tv_alert_1, tv_alert_2, tv_alert_3, tv_alert_4;

    /**
     * After init this is the same instance as ShopMainFragment.shopAudit, not a copy, so edits
     * written here are visible there too and are not lost when the next onResume re-reads it. It
     * stays null until the first init.
     */
    ShopAuditInformation shopAudit;
    /**
     * Read from the SHOP_ID page parameter in init and used only as the store id sent by
     * updateInfo.
     */
    private String storeId;

    public static final String SHOP_ID = "shop_id";
    /**
     * Passed to CommActivity.startPage when an editor is opened. The editors answer with the
     * RESULT_CODE_* values below, and onActivityResult matches on those result codes rather than
     * on these request codes.
     */
    public static final int REQUEST_CODE_EDIT_NAME = 1001;
    public static final int REQUEST_CODE_EDIT_ANNOUNCE = 1002;
    public static final int REQUEST_CODE_EDIT_TAG = 1003;
    public static final int RESULT_CODE_EDIT_NAME = 1101;
    public static final int RESULT_CODE_EDIT_ANNOUNCE = 1102;
    public static final int RESULT_CODE_EDIT_TAG = 1103;

    @Override
    protected String[] initParamsKeys() {
        // SHOP_ID is the only parameter key, and init reads it back through getParamValue.
        String[] strs = {SHOP_ID};
        return strs;
    }

    @Override
    protected String initToolBarTitle() {
        return "店铺信息编辑";
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_shop_manage, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up and wired here, once per view creation. The data is filled in
        // onResume instead, so it is refreshed every time the page comes back to the front.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findById();
        setOnClick();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When an editor returns, onActivityResult runs before onResume. init therefore re-reads a
        // shared object that already holds the edited value.
        init();
    }

    private void findById() {
        ll_alert = (LinearLayout) mRootView.findViewById(R.id.shop_manage_ll_alert);
        iv_alert = (ImageView) mRootView.findViewById(R.id.shop_manage_iv_alert);
        tv_alert_1 = (TextView) mRootView.findViewById(R.id.shop_manage_tv_alert1);
        tv_alert_2 = (TextView) mRootView.findViewById(R.id.shop_manage_tv_alert2);
        tv_alert_3 = (TextView) mRootView.findViewById(R.id.shop_manage_tv_alert3);
        tv_alert_4 = (TextView) mRootView.findViewById(R.id.shop_manage_tv_alert4);
        btn_submit = (Button) mRootView.findViewById(R.id.shop_manage_btn_submit);

        rl_name = (RelativeLayout) mRootView.findViewById(R.id.shop_manage_rl_name);
        rl_announce = (RelativeLayout) mRootView.findViewById(R.id.shop_manage_rl_announce);
        rl_tag = (RelativeLayout) mRootView.findViewById(R.id.shop_manage_rl_tag);
        tv_name = (TextView) mRootView.findViewById(R.id.shop_manage_tv_name);
        tv_announce = (TextView) mRootView.findViewById(R.id.shop_manage_tv_announce);
        tv_tag = (TextView) mRootView.findViewById(R.id.shop_manage_tv_tag);
        iv_arrow_name = (ImageView) mRootView.findViewById(R.id.shop_manage_tv_name_next_arrow);
        iv_arrow_announce = (ImageView) mRootView.findViewById(R.id.shop_manage_tv_announce_next_arrow);
        iv_arrow_tag = (ImageView) mRootView.findViewById(R.id.shop_manage_tv_tag_next_arrow);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the code the editor passed to setResult. Any other code, such as the 0 of
        // a cancelled page, matches no case and changes nothing.
        switch (resultCode) {
            case ShopManageFragment.RESULT_CODE_EDIT_NAME:
                String name = data.getStringExtra(ShopManageTextEditFragment.EDIT_SHOP_NAME);
                shopAudit.setName(name);
                tv_name.setText(name);
                break;
            case ShopManageFragment.RESULT_CODE_EDIT_ANNOUNCE:
                String announce = data.getStringExtra(ShopManageTextEditFragment.EDIT_SHOP_ANNOUNCE);
                shopAudit.setBulletin(announce);
                tv_announce.setText(announce);
                break;
            case RESULT_CODE_EDIT_TAG:
                // The tag editor stores adapter.getSelectedTags() under this key as a
                // Serializable, so it is cast back to a list of strings here.
                List<String> tags = (List<String>) data.getSerializableExtra(ShopManageTagEditFragment.EDIT_SHOP_TAGS);
                shopAudit.setLables(tags);
                tv_tag.setText(tagListToString(tags));
                break;
        }
    }

    /**
     * 进入提示页面，根据audit_status的不同显示不同的提示内容
     *
     * @param type 0:审核中 1:可提交审核 2:未通过审核
     */
    private void switchTo(int type) {
        // init maps the audit status to these types: "-1" or "1" gives 1, "0" gives 0 and "2"
        // gives 2.
        switch (type) {
            case 0:
                ll_alert.setVisibility(View.VISIBLE);
                iv_alert.setImageResource(R.mipmap.realinfo_auth_ing);
                tv_alert_1.setVisibility(View.VISIBLE);
                tv_alert_2.setVisibility(View.VISIBLE);
                tv_alert_3.setVisibility(View.GONE);
                tv_alert_4.setVisibility(View.GONE);

                // Hiding the arrows locks the rows, because onClick only opens an editor when the
                // tapped row's arrow is visible.
                iv_arrow_name.setVisibility(View.GONE);
                iv_arrow_announce.setVisibility(View.GONE);
                iv_arrow_tag.setVisibility(View.GONE);

                tv_alert_1.setText("您好，您的申请正在审核中！");
                tv_alert_2.setText("请耐心等待");
                btn_submit.setText("返回");
                break;
            case 1:
                // Only hides the alert panel and relabels the button; the arrow visibility is left
                // as it already is.
                ll_alert.setVisibility(View.GONE);
                btn_submit.setText("提交审核");
                break;
            case 2:
                ll_alert.setVisibility(View.VISIBLE);
                iv_alert.setImageResource(R.mipmap.realinfo_auth_failed);
                tv_alert_1.setVisibility(View.VISIBLE);
                tv_alert_2.setVisibility(View.GONE);
                tv_alert_3.setVisibility(View.VISIBLE);
                tv_alert_4.setVisibility(View.VISIBLE);

                tv_alert_1.setText("您好，您的申请未通过审核！");
                // The reason is split at 15 characters across two lines. A 20-character note puts
                // "原因：" plus its first 15 characters in tv_alert_3 and its last 5 in tv_alert_4. A
                // note of 15 characters or fewer keeps tv_alert_4 hidden.
                if (shopAudit.getAuditNote().length() <= 15) {
                    tv_alert_3.setText("原因：" + shopAudit.getAuditNote());
                    tv_alert_4.setVisibility(View.GONE);
                } else {
                    tv_alert_3.setText("原因：" + shopAudit.getAuditNote().substring(0, 15));
                    tv_alert_4.setText(shopAudit.getAuditNote().substring(15));
                }
                btn_submit.setText("重新提交");
                break;
        }
    }

    private void setOnClick() {
        btn_submit.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_announce.setOnClickListener(this);
        rl_tag.setOnClickListener(this);
    }

    private void init() {
        // If the shared object is null, the labels keep their previous text and no status view is
        // applied.
        shopAudit = ShopMainFragment.shopAudit;

        storeId = getParamValue(SHOP_ID);
        if (shopAudit != null) {
            tv_name.setText(shopAudit.getName());
            tv_announce.setText(shopAudit.getBulletin());
            String tags = tagListToString(shopAudit.getLables());
            tv_tag.setText(tags);
            // Any status other than "-1", "0", "1" or "2" leaves the alert panel, arrows and
            // button as they were.
            if (shopAudit.getAuditStatus().equals("-1") || shopAudit.getAuditStatus().equals("1")) {
                switchTo(1);
            } else if (shopAudit.getAuditStatus().equals("0")) {
                switchTo(0);
            } else if (shopAudit.getAuditStatus().equals("2")) {
                switchTo(2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two text rows fill this map. The tag editor receives it empty and starts from
        // its own fixed tag list.
        HashMap<String, String> params = new HashMap<>();
        switch (v.getId()) {
            case R.id.shop_manage_rl_name:
                if (iv_arrow_name.getVisibility() == View.VISIBLE) {
                    params.put(ShopManageTextEditFragment.EDIT_TYPE, "1");
                    params.put(ShopManageTextEditFragment.EDIT_SHOP_NAME, shopAudit.getName());
                    // EDIT_TYPE "1" selects name mode with its 10-character limit in
                    // ShopManageTextEditFragment. The current name is passed so the field starts
                    // prefilled.
                    CommActivity.startPage("ADBDistributionViewControllerManageTextEdit", params, ShopManageFragment.this, REQUEST_CODE_EDIT_NAME);
                }
                break;
            case R.id.shop_manage_rl_announce:
                if (iv_arrow_announce.getVisibility() == View.VISIBLE) {
                    // EDIT_TYPE "2" selects announcement mode, with a 20-character limit and the
                    // current bulletin prefilled.
                    params.put(ShopManageTextEditFragment.EDIT_TYPE, "2");
                    params.put(ShopManageTextEditFragment.EDIT_SHOP_ANNOUNCE, shopAudit.getBulletin());
                    CommActivity.startPage("ADBDistributionViewControllerManageTextEdit", params, ShopManageFragment.this, REQUEST_CODE_EDIT_ANNOUNCE);
                }
                break;
            case R.id.shop_manage_rl_tag:
                if (iv_arrow_tag.getVisibility() == View.VISIBLE) {
                    CommActivity.startPage("ADBDistributionViewControllerManageTagEdit", params, ShopManageFragment.this, REQUEST_CODE_EDIT_TAG);
                }
                break;
            case R.id.shop_manage_btn_submit:
                // Requires shopAudit to have been set by init. Statuses "-1", "1" and "2" upload
                // the fields. Status "0" only closes the page, matching the "返回" label that
                // switchTo(0) gives the button, and any other status does nothing.
                switch (shopAudit.getAuditStatus()) {
                    case "-1":
                    case "1":
                        updateInfo(storeId, shopAudit.getName(), shopAudit.getBulletin(), shopAudit.getLables());
                        break;
                    case "0":
                        getActivity().finish();
                        break;
                    case "2":
                        updateInfo(storeId, shopAudit.getName(), shopAudit.getBulletin(), shopAudit.getLables());
                        break;
                }
                break;
        }
    }

    private void updateInfo(String storeId, String name, String bulletin, List<String> labels) {
        // Sends the locally edited name, bulletin and labels with the store id, passing null as
        // the fourth argument.
        ServerApiImpl.SINGLETON.updateShopInfo(storeId, name, bulletin, null, labels,
                new CommResponseHandler() {
                    @Override
                    public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onRequestSuccess(statusCode, headers, response);
                        try {
                            // Success is judged from header.istatus in the response body, not from
                            // the HTTP status code.
                            JSONObject header = response.getJSONObject("header");
                            String istatus = header.getString("istatus");
                            String imsg = header.getString("imsg");

                            // On "1" the status is set to "0", so a later tap on submit closes the
                            // page instead of resubmitting. Any other value shows header.imsg as a
                            // toast and keeps the current state.
                            if (istatus.equals("1")) {
                                switchTo(0);
                                shopAudit.setAuditStatus("0");
                                showAlertDialog();
                            } else {
                                ToastUtil.showSingleToast(imsg);
                            }
                        } catch (JSONException e) {
                            // A body without the expected header fields is only logged, and the
                            // screen is left unchanged.
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    private String tagListToString(List<String> labels) {
        // Each tag is followed by two spaces, so ["车险", "理财"] becomes "车险  理财  " with a trailing
        // gap. A null or empty list gives "".
        String tags = "";
        if (labels != null && labels.size() > 0) {
            for (int i = 0; i < labels.size(); i++) {
                tags += labels.get(i) + "  ";
            }
        }
        return tags;
    }

    private void showAlertDialog() {

        // Builds a one-button dialog: the left button text is null and there is no custom view.
        // The right button finishes the hosting activity.
        NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());//获取Builder实例
        Effectstype effectstype = Effectstype.Shake;
        dialogBuilder.withEffect(effectstype)
                .withIcon(MyApplication.getInstance().getResources().getDrawable(R.mipmap.ic_launcher))
                .setDialogBgImage(R.drawable.icon_client_add_dialog_bg)
                .withTitle(null)
                .withMessage("您好，您的申请已提交！\n请耐心等待")
                .setCustomView(null, null)
                .withRightBtnText("返回店铺首页")
                .withLeftBtnText(null)
                .setRightBtnClick(new OnClickListenerWrapper() {
                    @Override
                    protected void onSingleClick(View v) {
                        getActivity().finish();
                    }
                })
                .show();
    }
}
