/*
 * Shows a client's insurance policies as a paged list that loads 10 rows per request, appends more
 * on scroll and swaps in an empty-data message when the first page has nothing. Every load goes
 * through getProspectusList, which records the mode (reload or load-more) in shared fields that
 * the response callback, fillData and notifyXLVLoadFinish read later. Tapping a row opens a web
 * detail page for that policy, and a long press asks to delete it. A successful delete posts a
 * refresh event on EventBus, which this fragment also receives, and that reloads page 1.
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
import com.torvolor.v2.data.model.bean.httpresponse.InsuraceListIsRushEvent;
import com.torvolor.v2.data.model.bean.httpresponse.InsuranceListInfo;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.InsuranceListAdapter;
import com.torvolor.v2.ui.pages.CommActivity;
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

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class InsuranceInfoListFragment extends BaseFragment {

    /**
     * Created by fillData on the first page that has rows, so it is null until then; the click
     * handlers read rows from it.
     */
    private InsuranceListAdapter mAdapter;
    private AutoHeightXListview mInsuraneList;
    private LinearLayout mLayNotHave;
    private TextView notHavedate;
    /**
     * Mode of the request in flight. It is read after the response arrives to choose between
     * append and replace and to decide which list indicator to stop.
     */
    private boolean isLoadMore;
    private String cid;
    /**
     * Set to "" before each request when the argument is missing, so the call never receives null.
     */
    private String ClientCode="";
    /**
     * Next page to request, counting from 1. A reload resets it, and it advances only when a page
     * returns rows. A failed or empty request leaves it alone, so a retry asks for the same page.
     */
    private int pageIndex=1;
    /**
     * Guards against overlapping requests and is cleared in both response callbacks.
     */
    private boolean isLoading;

    @Override
    protected String[] initParamsKeys() {
       return null;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_insuranelist, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findViews();
        initViews();
        return view;
    }

    private void findViews() {
        // The fragment must be created with an arguments bundle. A missing client id only disables
        // opening the detail page.
        cid = getArguments().getString("CLIENT_ID");
        ClientCode = getArguments().getString("CLIENT_CODE");
        mInsuraneList = (AutoHeightXListview)mRootView.findViewById(R.id.insurane_list);
        mInsuraneList.setFocusable(false);
        notHavedate = (TextView)mRootView.findViewById(R.id.not_have_data_top_tv);
        mLayNotHave = (LinearLayout)mRootView.findViewById(R.id.not_have_data_top_lay);
        // The check keeps the same subscriber from being registered twice if the view is
        // recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initViews(){
        initXListView();

        getProspectusList(false);
    }

    private void initXListView(){
        // Pull-to-refresh is off, so page 1 is reloaded only on the first load and on refresh
        // events. Loading more by scrolling is on.
        mInsuraneList.setPullRefreshEnable(false);
        mInsuraneList.setPullLoadEnable(true,false);
        mInsuraneList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getProspectusList(false);
            }

            @Override
            public void onLoadMore() {
                getProspectusList(true);
            }
        });

        // positions are offset by one for the list header
        mInsuraneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InsuranceListInfo.PolicyList item = mAdapter.getItem(position-1);
                // Without a client id there is no detail page to open, so the tap is ignored.
                if(!TextUtils.isEmpty(cid)) {
                    String url = "https://h5.example/app/index.html#/customerInsuranceDetailR/"+cid+"/"+item.get_id();
                    HashMap<String,String> params=new HashMap<String,String>();
                    params.put("isShowTitle","true");
                    params.put("url",url);
                    CommActivity.startPage("ADBWeb",params,getActivity());
                }
            }
        });
        mInsuraneList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                InsuranceListInfo.PolicyList item = mAdapter.getItem(position-1);
                // Returning true consumes the long press, so the normal item click does not also
                // fire and open the detail page.
                showDelectDialog(item.get_id(),item.getResource());
                return true;
            }
        });
    }

    private NiftyDialogBuilder showDelectDialog(final String id, final String resource) {
        NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(getActivity());
        dialog.isCancelableOnTouchOutside(true).withDuration(400).TopViewIsShow(false)
                .withMessage("确定要删除保单记录！")
                .setCustomView(null, getContext()).showButtonsLay(true)
                .setDialogBgImage(R.drawable.icon_client_add_dialog_bg)
                .withEffect(Effectstype.Shake)
                .setRightBtnClick(new OnClickListenerWrapper() {
                    @Override
                    protected void onSingleClick(View v) {
                        // Only the confirming button sends the delete request, using the row's id
                        // and resource.
                        delectInsurance(id,resource);
                    }
                }).show();
        return dialog;
    }

    private void delectInsurance(final String id,final String resource) {
        ServerApiImpl.SINGLETON.delectInsurance(id,resource, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response)  {
                super.onRequestSuccess(statusCode, headers, response);
                ToastUtil.showSingleToast("删除成功");
                // Reaches this fragment's own onMessageEvent, which reloads from page 1 so the
                // deleted row disappears. Any other subscriber gets the event as well.
                EventBus.getDefault().post(new InsuraceListIsRushEvent(true));
            }

            @Override
            public void onRequestFailed(String failReason, int statusCode) {
                super.onRequestFailed(failReason, statusCode);
            }
        });
    }

    private void getProspectusList(final boolean isLoadMore) {
        // A call made while a request is running is dropped, not queued. For example, a
        // scroll-triggered load-more during the initial load does nothing.
        if(!isLoading) {
            isLoading = true;
            this.isLoadMore = isLoadMore;
            if(!isLoadMore){
                pageIndex = 1;
            }
            if(TextUtils.isEmpty(ClientCode)){
                ClientCode = "";
            }
            // Page size "10" matches the threshold in fillData that detects the last page.
            ServerApiImpl.SINGLETON.getInsuranceList(getActivity(), pageIndex+"", "10",null, cid, ClientCode, new CommResponseHandler() {
                @Override
                public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onRequestSuccess(statusCode, headers, response);
                    isLoading=false ;
                    BaseBean<InsuranceListInfo> InsuranceList = new Gson().fromJson(response.toString(), new TypeToken<BaseBean<InsuranceListInfo>>() {}.getType());
                    boolean hasList = hasData(InsuranceList);
                    if (hasList) {
                        // For example, page 1 returns 10 rows, so pageIndex becomes 2. Page 2
                        // returns 3 rows, so it becomes 3 and the footer text is cleared. Page 3
                        // returns none, so it stays 3 and load-more is switched off.
                        pageIndex++;
                        mInsuraneList.setVisibility(View.VISIBLE);
                        mLayNotHave.setVisibility(View.GONE);
                        InsuranceListInfo responseData = InsuranceList.getData();
                        fillData(responseData.getPolicyList());
                    } else {
                        // pageIndex is still 1 only when nothing has loaded since the last reset,
                        // so an empty result here means the client has no policies at all.
                        if(pageIndex == 1) {
                            mInsuraneList.setVisibility(View.GONE);
                            mLayNotHave.setVisibility(View.VISIBLE);
                            notHavedate.setText("暂无保单记录");
                        }else {
                            mInsuraneList.setVisibility(View.VISIBLE);
                            mLayNotHave.setVisibility(View.GONE);
                            // A later page came back empty. The existing rows stay visible, and
                            // fillData with an empty list only clears the footer text and appends
                            // nothing.
                            if (InsuranceList != null && InsuranceList.getData() != null && InsuranceList.getData().getPolicyList() != null) {
                                fillData(InsuranceList.getData().getPolicyList());
                            }
                        }
                    }
                    updataXLVRefreshTime();
                    // An empty result turns load-more off, so scrolling stops requesting pages
                    // past the end.
                    notifyXLVLoadFinish(hasList);
                }

                @Override
                public void onRequestFailed(String failReason, int statusCode) {
                    super.onRequestFailed(failReason, statusCode);
                    isLoading=false ;
                    // On failure load-more stays enabled, so the user can scroll again to retry
                    // the same page.
                    notifyXLVLoadFinish(true);
                }
            });
        }

    }

    private boolean hasData(BaseBean<InsuranceListInfo> data){
        // Null-safe at each level. A response with a null body, null data, a null list or an empty
        // list all count as no data.
        return data != null &&  data.getData() != null && data.getData().getPolicyList() != null && data.getData().getPolicyList().size() > 0;
    }

    private void fillData(List<InsuranceListInfo.PolicyList> data) {
        // Fewer than 10 rows means the server has no further page, so the footer prompt text is
        // blanked.
        if(data.size()<10){
            mInsuraneList.setDefFooterTxt("");
        }
        // The first fill creates the adapter whatever the mode. After that, load-more appends and
        // a reload replaces the whole list.
        if (mAdapter == null) {
            mAdapter = new InsuranceListAdapter(getActivity(), data);
            mInsuraneList.setAdapter(mAdapter);
        } else {
            if (isLoadMore) {
                mAdapter.addAll(data);
            } else {
                mAdapter.replaceAll(data);
            }
        }
    }

    private void updataXLVRefreshTime(){
        mInsuraneList.setRefreshTime(DateTimeUtil.formatTime(System.currentTimeMillis(), "yy-MM-dd HH:mm:ss"));
    }

    private void notifyXLVLoadFinish(boolean hasData){
        // Stops whichever indicator matches the mode of the request that just finished.
        if(isLoadMore) {
            mInsuraneList.stopLoadMore();
        } else {
            mInsuraneList.stopRefresh();
        }
        mInsuraneList.setPullLoadEnable(hasData,hasData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(InsuraceListIsRushEvent event){
        if(event.isRefresh()){
            getProspectusList(false);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in findViews, so a destroyed fragment no longer receives
        // refresh events.
        EventBus.getDefault().unregister(this);
    }

}
