/*
 * Loads the signed-in broker's plan-book history page by page from the server into a pull-to-load
 * list, and lets the user open or delete entries. getMakePlanBookProductList sends each page
 * request, and its success callback parses the JSON and passes the rows to fillData, which
 * creates, extends or replaces the adapter. notifyXLVLoadFinish then stops the list's spinner. The
 * fields pageIndex, isLoadMore and isLoading are shared between the request and its callbacks, so
 * only one page request is in flight at a time. A long press opens a confirm dialog whose button
 * sends a delete request; the row is removed only when the server reports success.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.PlanBookHistory;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.PlanBookHistoryAdapter;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.DateTimeUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class PlanBookHistoryFragment extends BaseFragment {

    private XListView xListView;
    private PlanBookHistoryAdapter proListAdatper;
    /**
     * Next page to request, starting at 1; reset to 1 for a non-load-more fetch and incremented
     * after every successful response.
     */
    private int pageIndex = 1;
    /**
     * Mode of the request in flight, read by the callbacks to choose between append and replace,
     * and between stopLoadMore and stopRefresh.
     */
    private boolean isLoadMore;
    /**
     * Set before a request is sent and cleared in both success and failure, so calls made
     * meanwhile are ignored rather than queued.
     */
    private boolean isLoading;
    private LinearLayout nodataLay;
    private TextView goMakePlanBookBtn;

    @Override
    protected String initToolBarTitle() {
        return "计划书历史记录";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_planbook_history, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The lookups go through mRootView, so they run after the base call has produced the view.
        findViews();
        initViews();
        return view;
    }

    private void findViews() {
        xListView = (XListView) mRootView.findViewById(R.id.planbookHisLV);
        nodataLay = (LinearLayout) mRootView.findViewById(R.id.nodataLay);
        goMakePlanBookBtn = (TextView) mRootView.findViewById(R.id.goMakePlanBookBtn);
        goMakePlanBookBtn.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {
               // The empty-state button closes the hosting activity instead of opening a new
               // screen.
               finishActivity();
            }
        });
    }

    private void initViews() {
        initXListView();
        // The first page is loaded as a fresh list, so pageIndex starts from 1.
        getMakePlanBookProductList(false);
    }

    private void initXListView() {
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true, false);
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getMakePlanBookProductList(true);
            }
        });
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by one for the list header
                WebViewActivity.startPage("https://app.planner.example/app/index.html#/planBookResultR/"+proListAdatper.getItem(position-1).get_id(),getContext());
            }
        });
        xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same header offset as the tap handler; returning true consumes the long
                // press so no item click follows.
                showDelectDialog(position-1);
                return true;
            }
        });
    }
    private NiftyDialogBuilder showDelectDialog(final int position) {
        NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        Effectstype effect = Effectstype.Shake;
        dialogBuilder.isCancelableOnTouchOutside(true)
                .withDuration(400)
                .TopViewIsShow(false)
                .withMessage("确定要删除历史记录")
                .setCustomView(null, getContext())
                .showButtonsLay(true)
                .setDialogBgImage(R.drawable.icon_client_add_dialog_bg)
                .withEffect(effect)
                .setRightBtnClick(new OnClickListenerWrapper() {
                    @Override
                    protected void onSingleClick(View v) {
                        // deletePosition only sends the request, so edit mode is switched on right
                        // away, before the server answers.
                        deletePosition(position);

                        proListAdatper.setEditMode(true);
                    }

                }).show();
        return dialogBuilder;
    }

    private void deletePosition(final int position) {

        // The row's id is read when the dialog is confirmed; on failure nothing is removed and the
        // row stays visible.
        ServerApiImpl.SINGLETON.deleteHistoryPlanBook(getContext(),proListAdatper.getItem(position).get_id(),new CommResponseHandler(){
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                proListAdatper.remove(position);
                proListAdatper.notifyDataSetChanged();
            }
        });
    }

    private void getMakePlanBookProductList(final boolean isLoadMore) {
        if(!isLoading){
            this.isLoadMore=isLoadMore;
            if(!isLoadMore)
                pageIndex=1;
            isLoading=true;
            // Requests page pageIndex with a page size of "100" for the current user's broker
            // code.
            ServerApiImpl.SINGLETON.getHistoryPlan(getContext(),"P",pageIndex+"","100", UserProvider.getUserInfo().getBrokerCode(),null, new CommResponseHandler(getActivity()) {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    isLoading=false;
                    // Incremented even when the page turns out empty, which the pageIndex==2 check
                    // below depends on.
                    pageIndex++;
                    BaseBean<PlanBookHistory> planBookHistoryBaseBean = new Gson().fromJson(response.toString(), new TypeToken<BaseBean<PlanBookHistory>>(){}.getType());
                    boolean hasData = hasData(planBookHistoryBaseBean);
                    if(hasData){
                        showHasDataLay();
                        PlanBookHistory data = planBookHistoryBaseBean.getData();
                        List<PlanBookHistory.PlanBookHisItem> productList = data.getCustomerInfo();
                        fillData(productList);
                    }else{

                        // Only an empty first page shows the no-data layout: page 1 returns
                        // nothing, pageIndex goes from 1 to 2, and the check passes; an empty page
                        // 3 leaves pageIndex at 4 and the existing rows stay visible.
                        if(pageIndex==2){
                            showNoDataLay();
                        }
                    }
                    // Passing false here turns off load-more once the server returns an empty
                    // page.
                    notifyXLVLoadFinish(hasData);
                }

                @Override
                public void onRequestFailed(String failReason, int statusCode) {
                    super.onRequestFailed(failReason, statusCode);
                    isLoading=false;
                    // Passing true keeps load-more enabled after a failure, so the user can pull
                    // again to retry the same page.
                    notifyXLVLoadFinish(true);
                }
            });
        }
    }

    private void showHasDataLay(){
        xListView.setVisibility(View.VISIBLE);
        nodataLay.setVisibility(View.GONE);
    }
    private void showNoDataLay(){
        xListView.setVisibility(View.GONE);
        nodataLay.setVisibility(View.VISIBLE);
    }

    /**
     * Any null along the response chain, or an empty list, counts as no data.
     */
    private boolean hasData(BaseBean<PlanBookHistory> planBookHistoryBaseBean) {
        return planBookHistoryBaseBean != null && planBookHistoryBaseBean.getData() != null && planBookHistoryBaseBean.getData().getCustomerInfo() != null && planBookHistoryBaseBean.getData().getCustomerInfo().size()>0;
    }

    private void updataXLVRefreshTime() {
        xListView.setRefreshTime(DateTimeUtil.formatTime(System.currentTimeMillis(), "HH:mm:ss"));
    }

    private void notifyXLVLoadFinish(boolean hasData) {
        updataXLVRefreshTime();
        if(isLoadMore)
            xListView.stopLoadMore();
        else
            xListView.stopRefresh();
        // Both load-more flags follow hasData, so the footer is hidden once an empty page arrives.
        xListView.setPullLoadEnable(hasData,hasData);
    }

    private void fillData(List<PlanBookHistory.PlanBookHisItem> productList) {
        // A page with fewer than 15 rows blanks the footer text.
        if(productList.size()<15){
            xListView.setDefFooterTxt("");
        }
        // The first response with rows creates and attaches the adapter whatever the mode; later
        // responses append when loading more and replace on a fresh load.
        if(proListAdatper==null){
            proListAdatper = new PlanBookHistoryAdapter(getActivity(),productList);
            xListView.setAdapter(proListAdatper);
        }else if(isLoadMore){
            proListAdatper.addAll(productList);
        }else{
            proListAdatper.replaceAll(productList);
        }
    }
}
