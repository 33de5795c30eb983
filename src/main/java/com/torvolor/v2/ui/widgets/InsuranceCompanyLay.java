/*
 * Shows a grid of insurance companies for the contact search, with an extra entry placed first,
 * and reports the tapped company to its owner. The constructor inserts that entry into the
 * caller's list, keeps the list, then inflates the layout and fills an InsuranceComGvAdapter from
 * it. A tap looks the item up in the adapter, hands it to InsuranceComCallBack and then calls
 * confirm() on the popup callback, so both setters must be called before the first tap.
 */
package com.torvolor.v2.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.torvolor.v2.data.model.bean.httpresponse.InsuranceComList;
import com.torvolor.v2.ui.adapter.InsuranceComGvAdapter;
import com.torvolor.v2.ui.fragments.SearchContactsFragment;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * @dw 联系人查询保险公司选择布局
 */
public class InsuranceCompanyLay extends FrameLayout {
    private Context context;
    private List<InsuranceComList.InsuranceCom> data;
    private GridView mInsuranceCom;
    private InsuranceComCallBack comCallBack;
    private SearchContactsFragment.PopupWindowCallback callback;
    private InsuranceComGvAdapter insuranceComGvAdapter;

    public InsuranceCompanyLay(Context context, List<InsuranceComList.InsuranceCom> data) {
        super(context);
        this.context = context;
        // The caller's list is changed in place: it gains one item at index 0, so grid position 0
        // is that entry.
        data.add(0, addAllItem());
        this.data = data;
        initView();
    }

    private InsuranceComList.InsuranceCom addAllItem() {
        InsuranceComList.InsuranceCom insuranceCom = new InsuranceComList.InsuranceCom();
        // The entry has an empty broker code and the title 全部, and a fresh one is built for each
        // layout.
        insuranceCom.setBrokerCode("");
        insuranceCom.setTitle("全部");
        return insuranceCom;
    }

    private void initView() {
        View.inflate(getContext(), R.layout.include_insurance_company, this);
        mInsuranceCom = (GridView) findViewById(R.id.insurance_company_gv);
        mInsuranceCom.setOnItemClickListener(new gridViewListener());
        showView();
    }

    private void showView() {
        // The first call builds and attaches the adapter; a later call reuses it, clearing old
        // rows before adding the list again so items are not duplicated.
        if (insuranceComGvAdapter == null) {
            insuranceComGvAdapter = new InsuranceComGvAdapter(context);
            insuranceComGvAdapter.addAll(data);
            mInsuranceCom.setAdapter(insuranceComGvAdapter);
        } else {

            if (!insuranceComGvAdapter.isEmpty()) {
                insuranceComGvAdapter.clear();
            }
            insuranceComGvAdapter.addAll(data);
        }
    }

    public void setInsuranceComCallBack(InsuranceComCallBack callBack) {
        this.comCallBack = callBack;
    }

    public void setCallback(SearchContactsFragment.PopupWindowCallback callback) {
        this.callback = callback;
    }

    public interface InsuranceComCallBack {
        void insuranceComData(InsuranceComList.InsuranceCom brokerCode);
    }

    class gridViewListener implements GridView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position indexes the adapter's data, which was filled from the list above.
            InsuranceComList.InsuranceCom insuranceCom = insuranceComGvAdapter.getData().get(position);
            comCallBack.insuranceComData(insuranceCom);
            // The selection is delivered before confirm() is called on the popup callback.
            callback.confirm();
        }
    }
}
