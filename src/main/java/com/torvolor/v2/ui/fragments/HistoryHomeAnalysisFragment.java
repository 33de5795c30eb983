/*
 * Lists the user's earlier family coverage analyses and opens a tapped one in a web view. A long
 * press deletes an entry after confirmation, and the button starts a new analysis. getData
 * requests page pageNo with 50 entries per page. A first-page response rebuilds the adapter and
 * switches between the empty-state layout and the list, while a later page is appended to the
 * existing adapter. pageNo is shared by the load-more callback, which raises it before fetching,
 * and the failure handler, which lowers it again. A confirmed delete removes the row from the
 * adapter locally, without reloading.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvolor.v2.data.model.bean.httpresponse.HistoryAnalysis;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.HistoryAnalysisAdapter;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 保障分析
 */
public class HistoryHomeAnalysisFragment extends BaseFragment implements View.OnClickListener {
    private XListView mListView;
    private Button mCreate;
    private LinearLayout mLayout;
    /**
     * Page number sent with each request. It starts at 1, and 1 is the only value that rebuilds
     * the adapter and the empty view.
     */
    private int pageNo=1;
    /**
     * Replaced on every first-page response; later pages and deletes change it in place.
     */
    private HistoryAnalysisAdapter mHistoryAnalysisAdapter;
    @Override
    protected String initToolBarTitle() {
        return "家庭保障分析历史记录";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_historyof_home_security_analysis,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= super.onCreateView(inflater, container, savedInstanceState);
        findView();
        getData();
        return view;
    }
    private void findView(){
        mCreate = (Button)mRootView.findViewById(R.id.bt_history_analysis);
        mLayout = (LinearLayout)mRootView.findViewById(R.id.linearlayout_history_analysis);

        mListView = (XListView)mRootView.findViewById(R.id.lv_historyhome_analysis);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false,false);
        mCreate.setOnClickListener(this);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh does not reload anything; it only ends the load-more state.
                mListView.stopLoadMore();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before fetching, so if the fetch fails, onRequestFailed must
                // step it back.
                pageNo = pageNo + 1;
                getData();
            }
        });
    }
    /**
     * Page opened by the create button to start a new analysis.
     */
    private static final String URL_BZ_ANALYSIS = "https://app.example/portal/index.html#/familyAnalysisCustomInfoR";
    private void getData(){
        // Page number and page size are sent as strings; for example, the second page asks for "2"
        // with size "50".
        ServerApiImpl.SINGLETON.getHistoryHomeAnalysis(getContext(), null, pageNo+"","50", new CommResponseHandler(){
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject seriaString) {
                super.onRequestSuccess(statusCode, headers, seriaString);
                String json =seriaString.toString();
                Gson gson = new Gson();
                HistoryAnalysis mHistoryAnalysis = gson.fromJson(json,HistoryAnalysis.class);
                List<HistoryAnalysis.DataBean > list =mHistoryAnalysis.getData();
                // If the parsed data list is null, neither the adapter, the visibility nor the
                // listeners change.
                if(list != null){
                    if(pageNo==1){
                        // An empty first page shows mLayout instead of the list. An adapter is
                        // still built from the empty list, so later appends and deletes have one
                        // to use.
                        if(list.size()==0){
                            mLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }else {
                            mLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        mHistoryAnalysisAdapter = new HistoryAnalysisAdapter(getContext(), list);
                        mListView.setAdapter(mHistoryAnalysisAdapter);
                    }else {
                        // Later pages are appended to the adapter built for page 1, and the
                        // load-more state is ended.
                        mHistoryAnalysisAdapter.addAll(list);
                        mListView.stopLoadMore();
                    }
                    // Both listeners are set again after every successful response and read
                    // mHistoryAnalysisAdapter at click time, so they always use the newest
                    // adapter.
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                            // The adapter is indexed at position minus one, so a click reported at
                            // position 1 opens the first entry; the result page is addressed by
                            // that entry's family plan id.
                            HistoryAnalysis.DataBean mDataBean = mHistoryAnalysisAdapter.getItem(position-1);
                            WebViewActivity.startPage("https://app.example/portal/index.html#/familyAnalysisResultR/"+mDataBean.getFamilyPlanId(),getContext());
                        }
                    });
                    mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                            // Uses the same one-row offset as the click handler, and passes the
                            // adjusted index on so the delete removes that same row.
                            HistoryAnalysis.DataBean mDataBean = mHistoryAnalysisAdapter.getItem(position-1);
                            String id1=mDataBean.getFamilyPlanId();
                            showDelectDialog(id1,position-1);
                            return true;
                        }
                    });
                }


            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
                // Only a failed later page rolls the counter back; for example, 3 becomes 2, so
                // the next load-more asks for page 3 again. A failed first page leaves pageNo at
                // 1.
                if (pageNo > 1) {
                    pageNo = pageNo - 1;
                    mListView.stopLoadMore();
                }
            }

        });
    }
    /**
     * Deletes the record on the server, then removes the row at position from the adapter and
     * redraws. The index is fixed when the dialog opens.
     */
    private void DeleteData(String id, final int position){

        ServerApiImpl.SINGLETON.DeleteHistoryHomeAnalysis(getContext(), null, id, new CommResponseHandler(){
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject seriaString) {
                super.onRequestSuccess(statusCode, headers, seriaString);
                mHistoryAnalysisAdapter.remove(position);
                mHistoryAnalysisAdapter.notifyDataSetChanged();
                Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
            }



        });
    }


    @Override
    public void onClick(View v) {
        WebViewActivity.startPage(URL_BZ_ANALYSIS,getContext());
    }
    /**
     * The confirmation dialog's right button triggers DeleteData with the id and adapter index
     * captured at long-press time.
     */
    private NiftyDialogBuilder showDelectDialog(final String id, final int position) {
        NiftyDialogBuilder mDialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        mDialogBuilder.isCancelableOnTouchOutside(true)
                .withDuration(400)
                .TopViewIsShow(false)
                .withMessage("确定要删除历史记录")
                .setCustomView(null, getContext())
                .showButtonsLay(true)
                .setDialogBgImage(R.drawable.icon_client_add_dialog_bg)
                .withEffect(Effectstype.Shake)
                .setRightBtnClick(new OnClickListenerWrapper() {
                    @Override
                    protected void onSingleClick(View v) {
                        DeleteData(id,position);
                    }
                })
                .show();
        return mDialogBuilder;
    }
}
