/*
 * Shows the system-message list (catalog "1") ten items at a time in an XListView and lets the
 * user delete one message by long-pressing it and confirming a dialog. On creation the fragment
 * finds its views, wires the list listeners, requests page one and marks catalog "1" as read,
 * posting a MessageCountEvent with count 0 when that succeeds. getData is guarded by isLoading, so
 * a call made while a request is running sends nothing. Deleting puts one message id into
 * messItems, shows the dialog, and removes the row from the adapter's data only after the server
 * reports success.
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

/**
 * 系统消息（1）
 */

public class MessageSystemFragment extends BaseFragment {

    private XListView mList;
    private LinearLayout mLayNotHave;
    private TextView notHavedate;
    private MessageSysAdapter mAdapter;
    /**
     * Next 1-based page to request; set back to 1 for a non-append fetch and advanced only after a
     * response that contains items.
     */
    private int pageIndex = 1;
    /**
     * isLoading drops overlapping fetches; isLoadMore decides both append-versus-replace in
     * showView and stopLoadMore-versus-stopRefresh in notifyXLVLoadFinish.
     */
    private boolean isLoading, isLoadMore;
    /**
     * Taken from the first DataBean of each list response and passed as the delete type; the
     * long-press handler falls back to "1" if no response has arrived yet.
     */
    private String catalog;
    /**
     * Shared buffer of ids sent to delectMessage; cleared before each long-press and after either
     * delete outcome.
     */
    private List<String> messItems = new ArrayList<>();

    @Override
    protected String[] initParamsKeys() {
        return null;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_message_system, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        findView();
        initViews();
        return v;
    }

    private void findView() {
        mList = (XListView) mRootView.findViewById(R.id.message_sysytem_pullrefreshlay);
        mLayNotHave = (LinearLayout) mRootView.findViewById(R.id.not_have_data_top_lay);
        notHavedate = (TextView) mRootView.findViewById(R.id.not_have_data_top_tv);
    }

    private void initViews() {
        initXListView();
        getData(false);
        getIsRead();
    }

    private void initXListView() {
        // Pull-to-refresh is off, so onRefresh is never expected to fire and only reaching the
        // bottom (onLoadMore) fetches further pages.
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
                if (TextUtils.isEmpty(catalog)) {
                    catalog = "1";
                }
                // List positions are one ahead of data indexes, so position 3 maps to item 2;
                // position 0 or a position past the data returns false and the long press is not
                // consumed.
                if (mAdapter == null || position - 1 < 0 || position - 1 >= mAdapter.getData().size()) {
                    return false;
                }
                // 丢弃之前取消删除时残留的消息id
                messItems.clear();
                messItems.add(mAdapter.getData().get(position - 1).getMsgId());
                // The same index (position - 1) is carried through to delectMessage so the row can
                // be removed by index once the server confirms.
                showDelectDialog(getActivity(), catalog, messItems, "确定要删除此消息？", mAdapter.getData(), position - 1);
                return true;
            }
        });
    }

    @NonNull
    private void getData(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        String[] arry = {"1"};
        if (!isLoading) {
            isLoading = true;
            this.isLoadMore = isLoadMore;
            // A first load starts over at page 1; a load-more keeps the pageIndex left by the last
            // non-empty page.
            if (!isLoadMore) {
                pageIndex = 1;
            }
            // Page size "10" is the same number showView compares against to detect the last page;
            // arry limits the request to catalog "1".
            ServerApiImpl.SINGLETON.getMessageList(getActivity(), "" + pageIndex, "10", arry, null, new CommResponseHandler() {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    isLoading = false;
                    MessageInfo userbasic = new Gson().fromJson(response.toString(), MessageInfo.class);
                    List<MessageInfo.DataBean> data1 = userbasic.getData();
                    // Only the first DataBean is read; its list holds the rows and its catalog is
                    // kept for deletes.
                    MessageInfo.DataBean data = data1.get(0);
                    catalog = data.getCatalog();
                    List<MessageInfo.DataBean.DataListBean> dataList = data.getDataList();
                    boolean b = hasData(data);
                    // Example: page 1 returns 10 items, so pageIndex becomes 2; if page 2 comes
                    // back empty, pageIndex stays 2 and the empty-state layout is not shown
                    // because pageIndex is no longer 1.
                    if (hasData(data)) {
                        pageIndex++;
                        mLayNotHave.setVisibility(View.GONE);
                        mList.setVisibility(View.VISIBLE);
                        showView(dataList);
                    } else {
                        if (pageIndex == 1) {
                            mList.setVisibility(View.GONE);
                            mLayNotHave.setVisibility(View.VISIBLE);
                            notHavedate.setText("暂无系统消息记录");
                        }
                    }
                    updataXLVRefreshTime();
                    // b is false for an empty page, which turns bottom loading off so no further
                    // pages are requested.
                    notifyXLVLoadFinish(b);
                }

                @Override
                public void onRequestFailed(String failReason, int failType) {
                    super.onRequestFailed(failReason, failType);
                    isLoading = false;
                    // Loading stays enabled after a failure, so the user can pull up again to
                    // retry the same pageIndex.
                    notifyXLVLoadFinish(true);
                }
            });
        }

    }

    private void updataXLVRefreshTime() {
        String refreshTime = DateTimeUtil.formatTime(System.currentTimeMillis(), "yy-MM-dd HH:mm:ss");
        mList.setRefreshTime(refreshTime);
    }

    /*
        * 通知XListView 加载完毕
        * @param b 是否有数据
        */
    private void notifyXLVLoadFinish(boolean b) {
        if (isLoadMore)
            mList.stopLoadMore();
        else
            mList.stopRefresh();
        // Bottom loading stays enabled only while the last response carried items.
        mList.setPullLoadEnable(b, b);
    }

    /**
     * 是否有数据
     *
     * @param list
     * @return
     */
    private boolean hasData(MessageInfo.DataBean list) {
        // A null bean, a null list and an empty list all count as no data.
        return !(list == null || list.getDataList() == null || list.getDataList().size() <= 0);

    }


    private void showView(List<MessageInfo.DataBean.DataListBean> lists) {
        // Fewer than 10 items means this was the last page, so the footer text is cleared.
        if (lists.size() < 10) {
            mList.setDefFooterTxt("");
        }
        // The first non-empty result creates the adapter; later results append on load-more and
        // replace the rows otherwise.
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

    private void delectMessage(final String type, final List<String> messs, final List<MessageInfo.DataBean.DataListBean> listBen, final int point) {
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
                // point indexes into the list returned by mAdapter.getData(), and
                // notifyDataSetChanged makes the list redraw without the removed row.
                listBen.remove(point);
                mAdapter.notifyDataSetChanged();

            }
        });
    }

    public NiftyDialogBuilder showDelectDialog(Activity context, final String type, final List<String> Items, String msg,
                                               final List<MessageInfo.DataBean.DataListBean> listBen, final int point) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(context);
        dialogBuilder
                .withTitle(null)
                .withMessage(msg)
                .withDuration(400)
                .setCustomView(null, context)
                .setDialogBgImage(R.drawable.icon_client_add_dialog_bg)
                .withEffect(Effectstype.SlideBottom)
                .withRightBtnText("删除")
                .withLeftBtnText("取消")
                .setRightBtnClick(new OnClickListenerWrapper() {

                    @Override
                    protected void onSingleClick(View v) {
                        // Only the right ("删除") button starts the delete; no handler is set on the
                        // left button here.
                        delectMessage(type, Items, listBen, point);
                    }
                }).show();
        return dialogBuilder;
    }

    private void getIsRead() {
        // Marks catalog "1" as read; on success an event carrying "1" and a count of 0 is posted
        // on the default EventBus.
        ServerApiImpl.SINGLETON.MessageIsRead("1", new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                EventBus.getDefault().post(new MessageCountEvent("1", 0));

            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
            }
        });
    }
}
