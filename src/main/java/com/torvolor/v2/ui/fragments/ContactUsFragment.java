/*
 * Static contact page with two actions: tapping the phone row opens a call dialog for a fixed
 * number, and the copy button puts a fixed subscription-account name on the clipboard and confirms
 * with a toast. Views are bound and listeners attached right after the base class inflates the
 * layout.
 */
package com.torvolor.v2.ui.fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvolor.v2.utils.DialogUtil;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ContactUsFragment extends BaseFragment {
    private LinearLayout callPhone;
    private Button mcopy;


    @Override
    protected String[] initParamsKeys() {
        // The page takes no parameters, so there are no keys to read.
        return new String[0];
    }

    @Override
    protected String initToolBarTitle() {
        return "联系我们";
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_contact_us,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must follow the base call, which supplies mRootView for the lookups.
        findView();
        setData();
        return view;
    }

    private void findView() {
        callPhone =(LinearLayout)mRootView.findViewById(R.id.linearlayout_contactus);
        mcopy =(Button)mRootView.findViewById(R.id.bt_contactus);
    }

    private void setData() {
        /**
         * 给对象添加事件监听
         */
        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is the text shown in the dialog, the second the number used
                // for the call.
                DialogUtil.showTelDialog(getActivity(), "示例官方电话:\n400-000-0000", "400-000-0000");
            }
        });
        mcopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the text-only clipboard API, which replaces any current clipboard content.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cmb.setText("示例订阅号".trim());
                Toast.makeText(getContext(),"复制成功", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
