/*
 * Shows a paged list of notices for catalog "2" fetched from the server, lets the user delete one
 * by long-pressing it and confirming in a dialog, and reports the catalog as read when the view is
 * created. onCreateView binds the views, configures the XListView, loads the first page and sends
 * the read request. Scrolling past the end calls getData(true) for the next page. The fields
 * isLoading, isLoadMore and pageIndex are shared between getData and its asynchronous callback, so
 * that overlapping loads are skipped and each result is either appended or used to replace the
 * list. Deletion reuses messItems as a one-id payload and clears it once the request ends.
 */
package com.torvolor.v2.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.torvolor.v2.ui.adapter.MessageSysAdapter;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.DateTimeUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.ToastUtil;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.gson.Gson;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class MessageInformFragment extends BaseFragment {

    private XListView mList;

    /**
     * Ids sent to the delete request; cleared before each long-press fills it and again when the
     * delete call succeeds or fails.
     */
    private List<String> messItems = new ArrayList<>();
    private LinearLayout mLayNotHave;
    private TextView notHavedate;
    private MessageSysAdapter mAdapter;
    /**
     * One-based index of the next page to request; reset to 1 for a fresh load and incremented
     * only after a page that returned items.
     */
    private int pageIndex = 1;
    /**
     * Set before a request is sent and cleared in both callbacks, so a getData call made while a
     * request is in flight sends nothing.
     */
    private boolean isLoading;
    private boolean isLoadMore;
    /**
     * Taken from the first data bean of the latest successful response and passed as the delete
     * type.
     */
    private String catalog;

    @Override
    protected String[] initParamsKeys() {
        return null;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_message_inform, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findView looks up children of mRootView, so it has to run after super.onCreateView has
        // built the view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findView();
        initViews();
        return view;
    }

    private void findView() {
        mList = (XListView) mRootView.findViewById(R.id.message_inform_listview);
        mLayNotHave = (LinearLayout) mRootView.findViewById(R.id.not_have_data_top_lay);
        notHavedate = (TextView) mRootView.findViewById(R.id.not_have_data_top_tv);
    }

    private void initViews() {
        initXListView();
        getData(false);
        getIsRead();
    }

    private void initXListView() {
        // Pull-to-refresh is off and onRefresh is empty, so the only way to get new data is
        // loading more at the bottom.
        mList.setPullRefreshEnable(false);
        mList.setPullLoadEnable(true, false);
        mList.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getData(true);
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // If no response has set catalog yet, the delete falls back to type "2", the same
                // catalog that getData requests.
                if (TextUtils.isEmpty(catalog)) catalog = "2";
                messItems.clear();
                // List positions are one ahead of adapter indices, so position 3 maps to
                // getData().get(2); the same index is later removed from the adapter data on
                // success.
                messItems.add(mAdapter.getData().get(position - 1).getMsgId());
                showDelectDialog(getActivity(), catalog, messItems, "确定要删除此消息？", mAdapter.getData(), position - 1);
                return true;//消费事件，不再触发短按监听
            }
        });
    }

    @NonNull
    private void getData(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        String[] arry = {"2"};
        if (!isLoading) {
            isLoading = true;
            this.isLoadMore = isLoadMore;
            if (!isLoadMore) {
                pageIndex = 1;
            }
            // Requests page pageIndex with a page size of "10" for catalog "2"; showView relies on
            // this size to spot the last page.
            ServerApiImpl.SINGLETON.getMessageList(getActivity(), "" + pageIndex, "10", arry, null, new CommResponseHandler() {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    isLoading = false;

                    MessageInfo messageInfo = new Gson().fromJson(response.toString(), MessageInfo.class);
                    List<MessageInfo.DataBean> data = messageInfo.getData();
                    // Only the first data bean of the response is read; its catalog and item list
                    // drive the rest of the callback.
                    MessageInfo.DataBean dataBean = data.get(0);
                    catalog = dataBean.getCatalog();
                    List<MessageInfo.DataBean.DataListBean> dataList = dataBean.getDataList();
                    boolean hasData = hasData(dataBean);
                    if (hasData(dataBean)) {
                        pageIndex++;
                        mLayNotHave.setVisibility(View.GONE);
                        mList.setVisibility(View.VISIBLE);
                        showView(dataList);
                    } else {
                        // An empty result on page 1 replaces the list with the no-data message; an
                        // empty later page leaves the items already shown.
                        if (pageIndex == 1) {
                            mList.setVisibility(View.GONE);
                            mLayNotHave.setVisibility(View.VISIBLE);
                            notHavedate.setText("暂无通知消息记录");
                        }
                    }
                    updataXLVRefreshTime();
                    // Passing hasData turns load-more off once a page comes back empty, so no
                    // further pages are requested.
                    notifyXLVLoadFinish(hasData);
                }

                @Override
                public void onRequestFailed(String failReason, int failType) {
                    super.onRequestFailed(failReason, failType);
                    isLoading = false;
                    // A failure leaves load-more enabled, so the user can trigger the same page
                    // again.
                    notifyXLVLoadFinish(true);
                }
            });
        }
    }

    private void updataXLVRefreshTime() {
        mList.setRefreshTime(DateTimeUtil.formatTime(System.currentTimeMillis(), "yy-MM-dd HH:mm:ss"));
    }

    /**
     * Stops the indicator that matches the mode stored by the last getData call, then shows or
     * hides the load-more footer.
     */
    private void notifyXLVLoadFinish(boolean hasData) {
        if (isLoadMore) {
            mList.stopLoadMore();
        } else {
            mList.stopRefresh();
        }
        mList.setPullLoadEnable(hasData, hasData);
    }

    /**
     * True only for a non-null bean whose list holds at least one item.
     */
    private boolean hasData(MessageInfo.DataBean list) {
        return list != null && list.getDataList() != null && list.getDataList().size() > 0;
    }

    private void showView(List<MessageInfo.DataBean.DataListBean> lists) {
        // A short page marks the end of the data; for example, 7 items out of a page size of 10
        // clears the footer text.
        if (lists.size() < 10) {
            mList.setDefFooterTxt("");
        }
        // The first successful load creates the adapter. Later loads append items when loading
        // more and replace them otherwise, which resets the list after a fresh page-1 load.
        if (mAdapter == null) {
            mAdapter = new MessageSysAdapter(getActivity(), lists);
            mList.setAdapter(mAdapter);
        } else {
            if (isLoadMore) {
                mAdapter.addAll(lists);
            } else {
                mAdapter.replaceAll(lists);
            }
        }
    }

    /**
     * On success, removes the entry at index point from listBen, which is the adapter's own data,
     * and then refreshes the adapter.
     */
    private void delectMessage(String type, List<String> messs, List<MessageInfo.DataBean.DataListBean> listBen, int point) {
        ServerApiImpl.SINGLETON.delectMessage(getActivity(), type, messs, null, new CommResponseHandler() {
            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
                messItems.clear();
            }

            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                ToastUtil.showSingleToast("删除成功!");
                messItems.clear();
                listBen.remove(point);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds and shows a confirmation dialog using the shared NiftyDialogBuilder instance for the
     * activity. Only the right button has a handler, so the delete is sent only on confirmation.
     * The builder is returned to the caller.
     */
    public NiftyDialogBuilder showDelectDialog(final Activity context, final String type, final List<String> Items, String
            msg, final List<MessageInfo.DataBean.DataListBean> listBen, final int point) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        ((NiftyDialogBuilder) ((NiftyDialogBuilder) dialogBuilder
                .withTitle(null)
                .withMessage(msg)
                .withDuration(400)
                .setCustomView(null, context))
                .setDialogBgImage(R.drawable.icon_client_add_dialog_bg))
                .withEffect(Effectstype.SlideBottom)
                .withRightBtnText("删除")
                .withLeftBtnText("取消")
                .setRightBtnClick(new OnClickListenerWrapper() {
                    @Override
                    protected void onSingleClick(View v) {
                        delectMessage(type, Items, listBen, point);
                    }
                })
                .show();
        return dialogBuilder;
    }

    /**
     * Marks catalog "2" as read on the server. On success it posts a MessageCountEvent for "2"
     * with count 0 so subscribers can clear their badge; on failure it posts nothing.
     */
    private void getIsRead() {
        ServerApiImpl.SINGLETON.MessageIsRead("2", new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                EventBus.getDefault().post(new MessageCountEvent("2", 0));
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
            }
        });
    }
}
