/*
 * Shows a paged list of activity messages fetched ten at a time, with pull-to-refresh off and
 * pull-up used to load further pages. pageIndex, isLoading and isLoadMore are shared between
 * getMessageActList and its response handlers. isLoading drops a call made while another is in
 * flight, and isLoadMore records which kind of load is pending so the matching stop method and
 * adapter update are used. An empty first page swaps the list for a no-data layout. On creation
 * the fragment also calls MessageIsRead with "0" and, on success, posts a MessageCountEvent on the
 * default EventBus.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.MessageCountEvent;
import com.torvolor.v2.data.model.bean.httpresponse.MessageInfo;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.MessageActAdapter;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.DateTimeUtil;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class MessageActivityFragment extends BaseFragment {

    private XListView meaageActList;
    private LinearLayout mLayNotHave;
    private TextView notHavedate;
    /**
     * Next page to request: it starts at 1, goes back to 1 on any call that is not a load-more,
     * and advances only after a page that has items.
     */
    private int pageIndex = 1;
    private MessageActAdapter mAdapter;
    /**
     * True from sending a request until its success or failure handler runs.
     */
    private boolean isLoading;
    /**
     * Kind of the pending request, kept in a field so the handler and showView can read it.
     */
    private boolean isLoadMore;

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_message_activity, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findView();
        initViews();
        return view;
    }

    private void findView() {
        meaageActList = (XListView) mRootView.findViewById(R.id.message_activity_xListView);
        mLayNotHave = (LinearLayout) mRootView.findViewById(R.id.not_have_data_top_lay);
        notHavedate = (TextView) mRootView.findViewById(R.id.not_have_data_top_tv);
    }
    private void initViews() {
        initXListView();
        // The first page is requested as a fresh load, so any previous list contents are replaced.
        getMessageActList(false);
        getIsRead();
    }

    private void initXListView() {
        meaageActList.setPullRefreshEnable(false);
        meaageActList.setPullLoadEnable(true, false);
        meaageActList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Each pull-up asks for the page at the current pageIndex and appends it.
                getMessageActList(true);
            }
        });
        meaageActList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is reduced by one before indexing the adapter, so row 1 maps
                // to item 0.
                MessageInfo.DataBean.DataListBean info = mAdapter.getItem(position - 1);
                String url = "https://app.host.example"+info.getMsgUrl();
                WebViewActivity.startPage(url, getActivity());
            }
        });
    }

    private void getMessageActList(boolean isLoadMore) {
        String[] arry = new String[]{"0"};
        // A call made while a request is in flight is dropped without any effect.
        if (!isLoading) {
            isLoading = true;
            this.isLoadMore = isLoadMore;
            if (!isLoadMore) {
                pageIndex = 1;
            }
            // The page number is sent as a string, with a page size of "10".
            ServerApiImpl.SINGLETON.getMessageList(getActivity(), pageIndex + "", "10", arry, null, new CommResponseHandler() {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    isLoading = false;
                    MessageInfo messageInfo = new Gson().fromJson(response.toString(), MessageInfo.class);
                    List<MessageInfo.DataBean> data = messageInfo.getData();
                    // Only the first DataBean in the response is read.
                    MessageInfo.DataBean dataBean = data.get(0);
                    boolean hasData = hasData(dataBean);
                    if (hasData) {
                        pageIndex++;
                        // A page with fewer than 10 items, the requested page size, switches
                        // load-more off here.
                        if (dataBean.getDataList().size() < 10) {
                            meaageActList.setPullLoadEnable(false, false);
                        }
                        mLayNotHave.setVisibility(View.GONE);
                        meaageActList.setVisibility(View.VISIBLE);
                        List<MessageInfo.DataBean.DataListBean> dataList = dataBean.getDataList();
                        showView(dataList);
                    } else {
                        // An empty first page shows the no-data layout, while an empty later page
                        // leaves the list as it is.
                        if (pageIndex == 1) {
                            meaageActList.setVisibility(View.GONE);
                            mLayNotHave.setVisibility(View.VISIBLE);
                            notHavedate.setText("暂无活动消息记录");
                        }
                    }
                    updataXLVRefreshTime();
                    notifyXLVLoadFinish(hasData);
                }

                @Override
                public void onRequestFailed(String failReason, int failType) {
                    super.onRequestFailed(failReason, failType);
                    isLoading = false;
                    // On failure pageIndex is not advanced and load-more stays enabled, so the
                    // next pull-up asks for the same page again.
                    notifyXLVLoadFinish(true);
                }
            });
        }
    }

    private void updataXLVRefreshTime() {
        meaageActList.setRefreshTime(DateTimeUtil.formatTime(System.currentTimeMillis(), "yy-MM-dd HH:mm:ss"));
    }

    /**
     * Stops the animation matching the pending load kind, then enables load-more only if the last
     * response had items.
     */
    private void notifyXLVLoadFinish(boolean hasData) {
        if (isLoadMore) {
            meaageActList.stopLoadMore();
        } else {
            meaageActList.stopRefresh();
        }
        meaageActList.setPullLoadEnable(hasData, hasData);
    }

    private boolean hasData(MessageInfo.DataBean list) {
        // True only when the bean and its list are non-null and the list holds at least one item.
        return list != null && list.getDataList() != null && list.getDataList().size() > 0;
    }

    /**
     * Fewer than 10 messages clears the footer text. A load-more call adds to the adapter's
     * contents; any other call replaces them.
     */
    private void showView(List<MessageInfo.DataBean.DataListBean> lists) {
        if(lists.size() < 10){
            meaageActList.setDefFooterTxt("");
        }

        if (mAdapter == null) {
            mAdapter = new MessageActAdapter(getActivity(), lists);
            meaageActList.setAdapter(mAdapter);
        } else {
            // isLoadMore is the field set when the request started, so a fresh load clears old
            // rows and a load-more keeps them.
            if (!isLoadMore && !mAdapter.isEmpty())
                mAdapter.clear();
            mAdapter.addAll(lists);
        }
    }

    private void getIsRead() {
        ServerApiImpl.SINGLETON.MessageIsRead("0", new CommResponseHandler() {

            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, org.json.JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                // After a successful call, a MessageCountEvent built with "0" and 0 is posted on
                // the default EventBus for any subscribers.
                EventBus.getDefault().post(new MessageCountEvent("0", 0));
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
            }
        });
    }
}
