/*
 * Edits either the shop name or its announcement on one screen, chosen by the EDIT_TYPE parameter
 * ("1" for the name, "2" for the announcement). init reads the parameters and sets the title, hint
 * and starting text. A TextWatcher enforces the length limit on every change, and save returns the
 * trimmed text with the matching RESULT_CODE_* and closes the activity, so that
 * ShopManageFragment.onActivityResult can store it.
 */
package com.torvolor.v2.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvolor.v2.utils.ToastUtil;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ShopManageTextEditFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_hint;
    private EditText et;
    private Button btn;

    public static final String EDIT_TYPE = "edit_type";
    public static final String EDIT_SHOP_NAME = "shop_name";
    public static final String EDIT_SHOP_ANNOUNCE = "shop_announce";

    /**
     * The default applies only until init replaces it with the EDIT_TYPE parameter. Both the
     * watcher and save branch on this value.
     */
    private String activityStatus = "1";  //1:编辑名称  2：编辑公告

    @Override
    protected String initToolBarTitle() {
        return "";
    }

    @Override
    protected String[] initParamsKeys() {
        // ShopManageFragment fills EDIT_SHOP_NAME only for the name and EDIT_SHOP_ANNOUNCE only
        // for the announcement, so only the key matching EDIT_TYPE is expected.
        String[] str = {EDIT_TYPE, EDIT_SHOP_NAME, EDIT_SHOP_ANNOUNCE};
        return str;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_shop_manage_text_edit, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findById();
        setOnClick();
        // init runs after setOnClick, so the watcher is already attached when the starting text is
        // set, and the length limit also applies to that text.
        init();
        return view;
    }

    private void findById() {
        tv_hint = (TextView) mRootView.findViewById(R.id.shop_manage_text_edit_hint);
        et = (EditText) mRootView.findViewById(R.id.shop_manage_text_edit_et);
        btn = (Button) mRootView.findViewById(R.id.shop_manage_text_edit_btn_save);
    }

    private void setOnClick() {
        btn.setOnClickListener(this);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is checked on the trimmed text, and the field is rewritten with the
                // trimmed prefix. For example, a 12-character name shows the toast and becomes its
                // first 10 characters. setText fires this watcher again, but the new text is
                // within the limit, so the recursion stops there.
                String str = s.toString().trim();
                switch (activityStatus) {
                    case "1":
                        if (str.length() > 10) {
                            ToastUtil.showSingleToast("名称不能超过10个字");
                            et.setText(str.substring(0, 10));
                            et.requestFocus();
                        }
                        break;
                    case "2":
                        if (str.length() > 20) {
                            ToastUtil.showSingleToast("公告不能超过20个字");
                            et.setText(str.substring(0, 20));
                            et.requestFocus();
                        }
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void init() {
        // Only "1" takes the name branch; any other value gets the announcement title and hint.
        // The length check and save act only on "1" or "2".
        activityStatus = getParamValue(EDIT_TYPE);
        String name = getParamValue(EDIT_SHOP_NAME);
        String announce = getParamValue(EDIT_SHOP_ANNOUNCE);
        if (activityStatus.equals("1")) {
            setToolbarTitle("店铺名称编辑");
            tv_hint.setText("名称不超过10个字");
            et.setText(name);
        } else {
            setToolbarTitle("店铺公告编辑");
            tv_hint.setText("公告不超过20个字");
            et.setText(announce);
        }
        et.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_manage_text_edit_btn_save:
                Intent intent = new Intent();
                // The result code tells the caller which field changed. EDIT_TYPE is also put on
                // the intent, but the caller dispatches on the result code alone.
                switch (activityStatus) {
                    case "1":
                        intent.putExtra(EDIT_TYPE, "1");
                        // The saved text is trimmed the same way as in the length check, so
                        // leading and trailing spaces never reach the caller.
                        intent.putExtra(EDIT_SHOP_NAME, et.getText().toString().trim());
                        getActivity().setResult(ShopManageFragment.RESULT_CODE_EDIT_NAME, intent);
                        getActivity().finish();
                        break;
                    case "2":
                        intent.putExtra(EDIT_TYPE, "2");
                        intent.putExtra(EDIT_SHOP_ANNOUNCE, et.getText().toString().trim());
                        getActivity().setResult(ShopManageFragment.RESULT_CODE_EDIT_ANNOUNCE, intent);
                        getActivity().finish();
                        break;
                }

                break;
        }
    }
}
