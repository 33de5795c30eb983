/*
 * Shows a client's plan-book history, ten records per page, for the client id passed in the
 * arguments. getProspectus drops calls while one is in flight, restarts at page 1 for a refresh
 * and advances the page after each non-empty result. fillData creates, appends to or replaces the
 * adapter according to the mode saved by that request. A tap opens a record's web page. A long
 * press asks for confirmation, then deletes the record on the server and removes its row locally.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.ProspectusInfo;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.ProspectusListAdapter;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.XListView.AutoHeightXListview;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.DateTimeUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ProspectusListInfoFragment extends BaseFragment {

    private AutoHeightXListview mProspectusList;
    private LinearLayout mLayNotHave;
    private TextView notHavedate;
    private ProspectusListAdapter mAdapter;

    /**
     * Mode of the latest request, read by fillData and notifyXLVLoadFinish when its response
     * arrives.
     */
    private boolean isLoadMore;

    /**
     * Next page to fetch, starting at 1; it advances only when a page returned rows.
     */
    private int pageIndex = 1;
    /**
     * Set for the lifetime of one request and cleared in both callbacks.
     */
    private boolean isLoading;

    private String cid;

    @Override
    protected String[] initParamsKeys() {
        return null;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_prospectuslist, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findViews();
        initViews();
        return view;
    }

    private void findViews() {

        // The arguments bundle must exist; CLIENT_ID selects whose records are listed.
        cid = getArguments().getString("CLIENT_ID");

        mProspectusList = (AutoHeightXListview) mRootView.findViewById(R.id.prospectus_list);
        notHavedate = (TextView) mRootView.findViewById(R.id.not_have_data_top_tv);
        mLayNotHave = (LinearLayout) mRootView.findViewById(R.id.not_have_data_top_lay);
        mProspectusList.setFocusable(false);
    }

    private void initViews() {
        initXListView();
        getProspectus(false);
    }

    private void initXListView() {
        mProspectusList.setPullRefreshEnable(false);
        mProspectusList.setPullLoadEnable(true, false);
        mProspectusList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getProspectus(false);
            }

            @Override
            public void onLoadMore() {
                getProspectus(true);
            }
        });

        mProspectusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position minus one skips the list's header row, so position 1 maps to adapter
                // index 0.
                ProspectusInfo.PlanBookList list = mAdapter.getItem(position - 1);
                if (!TextUtils.isEmpty(list.get_id())) {
                    String pageUrl = "https://app.adb.example/adb/index.html#/planBookResultR/" + list.get_id();
                    WebViewActivity.startPage(pageUrl, getActivity());
                }
            }
        });

        mProspectusList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ProspectusInfo.PlanBookList list = mAdapter.getItem(position - 1);
                // The same offset index is later used to remove the row from the adapter data
                // after the server deletes it.
                showDelectDialog(list.get_id(), position - 1);
                return true;
            }
        });

    }

    private void getProspectus(final boolean isLoadMore) {
        // A second call during a request is ignored, for example a pull-up while the first page
        // loads.
        if (isLoading)
            return;
        isLoading = true;

        this.isLoadMore = isLoadMore;
        if (!isLoadMore)
            pageIndex = 1;

        // Requests type "K", page pageIndex, ten items per page, for this client.
        ServerApiImpl.SINGLETON.getHistoryPlan(getActivity(), "K", pageIndex + "", "10", null, cid, new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                isLoading = false;

                BaseBean<ProspectusInfo> list = new Gson().fromJson(response.toString(), new TypeToken<BaseBean<ProspectusInfo>>() {
                }.getType());

                // True only when the data, its customer list and at least one row are all present.
                boolean hasData = hasData(list);
                if (hasData) {
                    pageIndex++;
                    mProspectusList.setVisibility(View.VISIBLE);
                    mLayNotHave.setVisibility(View.GONE);
                    fillData(list.getData().getCustomerInfo());
                } else {
                    // An empty first page shows the empty-state message. An empty later page keeps
                    // the list and passes any non-null empty list to fillData, which appends
                    // nothing but clears the footer text.
                    if (pageIndex == 1) {
                        mProspectusList.setVisibility(View.GONE);
                        mLayNotHave.setVisibility(View.VISIBLE);
                        notHavedate.setText("暂无计划书记录");
                    } else {
                        mProspectusList.setVisibility(View.VISIBLE);
                        mLayNotHave.setVisibility(View.GONE);
                        if (list != null && list.getData() != null && list.getData().getCustomerInfo() != null)
                            fillData(list.getData().getCustomerInfo());
                    }
                }


                updataXLVRefreshTime();
                // An empty page turns load-more off; a page with rows keeps it on.
                notifyXLVLoadFinish(hasData);

            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
                isLoading = false;
                // A failure keeps load-more on and pageIndex unchanged, so the next pull retries
                // the same page.
                notifyXLVLoadFinish(true);
            }
        });
    }


    private boolean hasData(BaseBean<ProspectusInfo> list) {
        return list != null && list.getData() != null && list.getData().getCustomerInfo() != null && list.getData().getCustomerInfo().size() > 0;
    }

    private void fillData(List<ProspectusInfo.PlanBookList> list) {

        // Fewer than ten rows marks the last page. Example: 7 rows clear the footer text, while 10
        // rows leave it.
        if (list.size() < 10) {
            mProspectusList.setDefFooterTxt("");
        }

        // The first non-empty response creates and binds the adapter. Later ones append for
        // load-more or replace for a refresh.
        if (mAdapter == null) {
            mAdapter = new ProspectusListAdapter(getActivity(), list);
            mProspectusList.setAdapter(mAdapter);
        } else {
            if (isLoadMore)
                mAdapter.addAll(list);
            else
                mAdapter.replaceAll(list);
        }
    }

    private void updataXLVRefreshTime() {
        mProspectusList.setRefreshTime(DateTimeUtil.formatTime(System.currentTimeMillis(), "yy-MM-dd HH:mm:ss"));
    }

    private void notifyXLVLoadFinish(boolean hasData) {
        // Stops whichever indicator matches the mode of the finished request.
        if (isLoadMore) {
            mProspectusList.stopLoadMore();
        } else {
            mProspectusList.stopRefresh();
        }
        mProspectusList.setPullLoadEnable(hasData, hasData);
    }

    /**
     * Confirming with the right button starts the server deletion; the dialog dismisses on an
     * outside touch.
     */
    private NiftyDialogBuilder showDelectDialog(final String id, final int point) {
        NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(getActivity());
        dialogBuilder
                .isCancelableOnTouchOutside(true)
                .withDuration(400)
                .TopViewIsShow(false)
                .withMessage("确定要删除计划书记录！")
                .setCustomView(null, getContext())
                .showButtonsLay(true)
                .setDialogBgImage(R.drawable.icon_client_add_dialog_bg)
                .withEffect(Effectstype.Shake)
                .setRightBtnClick(new OnClickListenerWrapper() {
                    @Override
                    protected void onSingleClick(View v) {
                        delectProspectus(id, point);
                    }
                }).show();
        return dialogBuilder;
    }

    private void delectProspectus(String id, final int point) {
        ServerApiImpl.SINGLETON.deleteHistoryPlanBook(getActivity(), id, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                ToastUtil.showSingleToast("删除成功！");
                // Removes the row at the index captured at the long press, then redraws the list;
                // a failed delete leaves the row in place.
                mAdapter.getData().remove(point);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
            }
        });
    }
}
