/*
 * Lets the user pick an employer company and returns it to the calling activity as the "jobCom"
 * extra with RESULT_OK, then closes. If the isShowComTypeSelLay parameter is not "true", the type
 * choices are hidden and the indexed company list is loaded at once. Otherwise the user first
 * picks independent agent or broker company, which return only a name, or insurance company, which
 * loads the list. Each response is stored in mInfoBaseBean, and fillViewsData builds a fresh
 * adapter for the sticky indexed list from it. Typing in the search box filters that list through
 * searchTextChange.
 */
package com.torvolor.v2.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.InsuranceComList;
import com.torvolor.v2.data.provider.CommDataDownload;
import com.torvolor.v2.http.responsehandler.InsurComListRespHandler;
import com.torvolor.v2.ui.adapter.InsurComListAdapter;
import com.torvolor.v2.ui.widgets.IndexableStickyListView.IndexEntity;
import com.torvolor.v2.ui.widgets.IndexableStickyListView.IndexableStickyListView;
import com.torvolor.v2.utils.OnClickListenerWrapper;

import java.util.List;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 保险公司选择界面
 */

public class InsurComListFragnent extends BaseFragment {
    /**
     * Parameter key whose string value decides whether the type choice layout is offered before
     * the company list.
     */
    public static final String INTENT_PARAM_ISSHOW_SELLAY = "isShowComTypeSelLay";
    private IndexableStickyListView indexListView;
    private EditText queryET;
    private ImageView queryIMG;
    private ImageView clearKeywordIMG;

    private LinearLayout comTypeSelLay;
    private TextView comTypeAgentTV;
    private TextView comTypeBrokerComTV;
    private TextView comTypeCompanyTV;
    private RelativeLayout searchBar;
    private InsurComListAdapter mAdatper;
    /**
     * Latest list response; fillViewsData reads it instead of taking an argument.
     */
    private BaseBean<InsuranceComList> mInfoBaseBean;
    /**
     * Stays false unless initView reads a true value from the parameter.
     */
    private boolean isShowComTypeSelLay=false;
    public boolean isShowComTypeSelLay() {
        return isShowComTypeSelLay;
    }

    public void setShowComTypeSelLay(boolean showComTypeSelLay) {
        isShowComTypeSelLay = showComTypeSelLay;
    }

    @Override
    protected String[] initParamsKeys() {
        // Declares the single parameter this fragment reads through getParamValue.
        return new String[]{INTENT_PARAM_ISSHOW_SELLAY};
    }

    @Override
    protected String initToolBarTitle() {
        return "选择任职公司";
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_insurcomlist,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= super.onCreateView(inflater, container, savedInstanceState);
        findViews();
        initView();
        return view;
    }

    private void findViews() {
        searchBar = (RelativeLayout)mRootView.findViewById(R.id.searchBar);
        queryET = (EditText)mRootView.findViewById(R.id.queryET);
        queryIMG = (ImageView)mRootView.findViewById(R.id.queryIMG);
        clearKeywordIMG = (ImageView)mRootView.findViewById(R.id.clearKeywordIMG);
        indexListView= (IndexableStickyListView) mRootView.findViewById(R.id.indexListView);

        comTypeSelLay = (LinearLayout) mRootView.findViewById(R.id.comTypeSelLay);
        comTypeAgentTV = (TextView) mRootView.findViewById(R.id.comTypeAgentTV);
        comTypeBrokerComTV = (TextView) mRootView.findViewById(R.id.comTypeBrokerComTV);
        comTypeCompanyTV = (TextView) mRootView.findViewById(R.id.comTypeCompanyTV);
    }

    private void initView() {
        String isShwo =getParamValue(INTENT_PARAM_ISSHOW_SELLAY);
        // An absent or empty value counts as false. Boolean.valueOf also gives false for any text
        // other than "true" with case ignored, so "yes" gives false and "TRUE" gives true.
        isShowComTypeSelLay= TextUtils.isEmpty(isShwo)?false:Boolean.valueOf(isShwo);

        queryIMG.setOnClickListener(mOnClickListener);
        clearKeywordIMG.setOnClickListener(mOnClickListener);
        comTypeAgentTV.setOnClickListener(mOnClickListener);
        comTypeBrokerComTV.setOnClickListener(mOnClickListener);
        comTypeCompanyTV.setOnClickListener(mOnClickListener);

        queryET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters the list with the full current text; the other two watcher
                // callbacks do nothing.
                indexListView.searchTextChange(s.toString());
            }
        });

        indexListView.setOnItemContentClickListener(new IndexableStickyListView.OnItemContentClickListener() {
            @Override
            public void onItemClick(View v, IndexEntity indexEntity) {
                // The list is bound with InsuranceCom items, so the cast returns the tapped
                // company, which is then returned as it is.
                InsuranceComList.InsuranceCom comCom = (InsuranceComList.InsuranceCom) indexEntity;
                setSelectResult(comCom);
            }
        });

            //不显示任职选项时，隐藏选项并直接加载公司列表
        if(!isShowComTypeSelLay){
            comTypeSelLay.setVisibility(View.GONE);
            indexListView.setVisibility(View.VISIBLE);
            getInsurComList();
        }
    }
    /**
     * With data, it hides the type choices, shows the list, and both attaches a new adapter and
     * binds the same company list for indexing. Without data, it hides the list and shows the type
     * choices only when they are enabled.
     */
    private void fillViewsData(){
        if(hasData(mInfoBaseBean)){
            comTypeSelLay.setVisibility(View.GONE);
            indexListView.setVisibility(View.VISIBLE);
            List<InsuranceComList.InsuranceCom> comComs = mInfoBaseBean.getData().getDataList();
            mAdatper = new InsurComListAdapter(getActivity(), comComs);
            indexListView.setAdapter(mAdatper);
            indexListView.bindDatas(comComs);
        }else {
            if(isShowComTypeSelLay){
                comTypeSelLay.setVisibility(View.VISIBLE);
            }
            indexListView.setVisibility(View.GONE);
        }
    }
    private void getInsurComList(){
        // The response replaces mInfoBaseBean even when it has no data list, but the views change
        // only when hasData passes.
        CommDataDownload.getInsurComList(getActivity(), new InsurComListRespHandler(){
            @Override
            public void onRequestSuccess(BaseBean<InsuranceComList> infoBaseBean) {
                mInfoBaseBean = infoBaseBean;
                if(hasData(infoBaseBean)){
                    fillViewsData();
                }
            }
        });
    }
    private OnClickListenerWrapper mOnClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
            switch (v.getId()){
                case R.id.queryIMG:
                    // With no adapter or an empty one, the search icon reloads the list from the
                    // server instead of filtering; otherwise it reapplies the current text.
                    if(mAdatper==null || mAdatper.isEmpty()){
                        getInsurComList();
                    }else {
                        indexListView.searchTextChange(queryET.getText().toString());
                    }
                    break;
                case R.id.clearKeywordIMG:
                    // Setting empty text fires afterTextChanged, which clears the filter before
                    // the list is reloaded.
                    queryET.setText("");
                    getInsurComList();
                    break;
                case R.id.comTypeAgentTV:
                    // The agent and broker choices return a company object with only its name set,
                    // without loading any list.
                    setSelectResult("独立代理人");
                    break;
                case R.id.comTypeBrokerComTV:
                    setSelectResult("保险经纪公司");
                    break;
                case R.id.comTypeCompanyTV:
                    // Choosing insurance company loads the list, and fillViewsData hides the type
                    // choices once the data arrives.
                    getInsurComList();
                    break;
                    default:
                        break;
            }

        }
    };
    private boolean hasData(BaseBean<InsuranceComList> infoBaseBean){
        // True only when the response, its data and its data list are all non-null; an empty list
        // still counts as data.
        return  infoBaseBean!=null && infoBaseBean.getData()!=null && infoBaseBean.getData().getDataList()!=null;
    }


    /**
     * Wraps a plain name in an otherwise empty InsuranceCom so both kinds of choice return the
     * same extra type.
     */
    private void setSelectResult(String comName){
        InsuranceComList.InsuranceCom comCom = new InsuranceComList.InsuranceCom();
        comCom.setName(comName);
        setSelectResult(comCom);
    }
    private void setSelectResult(InsuranceComList.InsuranceCom comCom){
        Intent intent = new Intent();
        // putExtra needs InsuranceCom to be Serializable or Parcelable, because the object is
        // carried inside the result intent.
        intent.putExtra("jobCom", comCom);
        getActivity().setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }


}
