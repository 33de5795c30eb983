/*
 * Lists promoted books page by page. A list request fetches pages of eight into the adapter each
 * time the user loads more, while a separate count request decides which panel shows: loading,
 * error, empty, or the list with its total. pageNo is shared state: each list request increments
 * it before sending, and a failed request decrements it so the same page is asked for next time.
 * Tapping a row opens the detail page with that book's uid under
 * PromoteBookDetailFragment.BOOK_ID.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.PromoteBookInfo;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.PromoteBookListAdapter;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

import pl.droidsonroids.gif.GifDrawable;

public class PromoteBookListFragment extends BaseFragment {

    XListView listView;
    /**
     * Last page requested. It starts at 0 so the first increment asks for page 1.
     */
    private int pageNo = 0;
    /**
     * Items per page. A page shorter than this marks the end of the list.
     */
    public static final int pageSize = 8;
    private List<PromoteBookInfo> list;
    private PromoteBookListAdapter adapter;

    private TextView tv_count;
    private LinearLayout ll_book_detail, ll_empty, ll_loading, ll_loading_error;
    private ImageView iv_loading;
    TextView tv_reload, tv_return;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // findById must run first, since setOnClick and switchTo use the views it assigns.
        // setOnClick must run before initData so that the adapter exists when a list response
        // reaches adapter.addAll.
        findById();
        setOnClick();
        initData();
        return v;
    }

    private void initData() {
        switchTo(0);
        setShowToolbar(true);
        // Both requests use catalog "B", no catalog ids and an empty query. They run
        // independently, and only the count's answer moves the page out of the loading panel.
        getDataList( "B", new String[0],"");
        getListCount("B", new String[0]);
    }

    private void setOnClick() {
        list = new ArrayList<PromoteBookInfo>();
        adapter = new PromoteBookListAdapter(getActivity(), list);
        listView.setAdapter(adapter);

        tv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGoBack();
            }
        });

        // Pull-to-refresh is off and onRefresh is left empty, so only loading more triggers
        // another list request.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true, true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }
            @Override
            public void onLoadMore() {
                // Asks for the page after pageNo. For example, once pages 1 and 2 have loaded,
                // this requests page 3.
                getDataList( "B", new String[0],"");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, String> params = new HashMap();
                // Subtracts one from the clicked position before indexing the adapter, so position
                // 1 reads item 0.
                params.put(PromoteBookDetailFragment.BOOK_ID, adapter.getItem(position - 1).getUid());
                //进入书籍详情
                CommActivity.startPage("ADBStudyUpViewControllerBookDetail", params, getActivity());
            }
        });
    }

    @Override
    protected String initToolBarTitle() {
        return "书籍";
    }

    private void findById() {
        listView = (XListView) mRootView.findViewById(R.id.promote_book_xListView);
        tv_count = (TextView) mRootView.findViewById(R.id.promote_book_count);
        ll_book_detail = (LinearLayout) mRootView.findViewById(R.id.ll_promote_book_list_detail);
        ll_empty = (LinearLayout) mRootView.findViewById(R.id.promote_book_list_empty);
        tv_return = (TextView) mRootView.findViewById(R.id.promote_book_back_home);
        ll_loading = (LinearLayout) mRootView.findViewById(R.id.loading_red_main);
        ll_loading_error = (LinearLayout) mRootView.findViewById(R.id.loading_red_error_main);
        iv_loading = (ImageView) mRootView.findViewById(R.id.loading_red_iv);
        tv_reload = (TextView) mRootView.findViewById(R.id.loading_error_reload);
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageNo is not reset here; a failed request rolled it back, so the list request
                // asks for the page after the last one loaded.
                switchTo(0);
                getDataList( "B", new String[0],"");
                getListCount("B", new String[0]);
            }
        });
    }

    /**
     * Maps 0 to loading, 1 to error, 2 to empty and 3 to the book list. Every state sets all four
     * panels, so the most recent call decides what is visible. A failure building the GIF is only
     * printed.
     */
    private void switchTo(int type) {
        switch (type) {
            case 0://loading
                ll_loading.setVisibility(View.VISIBLE);
                ll_loading_error.setVisibility(View.GONE);
                ll_empty.setVisibility(View.GONE);
                ll_book_detail.setVisibility(View.GONE);
                try {
                    GifDrawable gifFromResource = new GifDrawable( getResources(), R.drawable.loading_red);
                    iv_loading.setImageDrawable(gifFromResource);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 1://error
                ll_loading.setVisibility(View.GONE);
                ll_loading_error.setVisibility(View.VISIBLE);
                ll_empty.setVisibility(View.GONE);
                ll_book_detail.setVisibility(View.GONE);
                break;
            case 2://空数据
                ll_empty.setVisibility(View.VISIBLE);
                ll_book_detail.setVisibility(View.GONE);
                ll_loading.setVisibility(View.GONE);
                ll_loading_error.setVisibility(View.GONE);
                break;
            case 3://有数据
                ll_book_detail.setVisibility(View.VISIBLE);
                ll_empty.setVisibility(View.GONE);
                ll_loading.setVisibility(View.GONE);
                ll_loading_error.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    protected String[] initParamsKeys() {
        // This page reads no parameters.
        return new String[0];
    }


    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_promote_book_list, null);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * pageNo is advanced before sending, so both callbacks see the page number that was requested.
     */
    private void getDataList(String catalog, String[] catalogIds, String queryString) {
        pageNo = pageNo +1;
        ServerApiImpl.SINGLETON.getPromoteBooksOrArticleList(pageNo, pageSize, catalog, catalogIds,queryString, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                try {
                    // The first page is not loaded by a load-more gesture, so stopLoadMore is
                    // called only for later pages.
                    if (pageNo != 1) {
                        listView.stopLoadMore();
                    }
                    JSONObject object = response.getJSONObject("data");
                    String dataList = object.getString("dataList");
                    List<PromoteBookInfo> promoteBookInfos = new ArrayList<PromoteBookInfo>();
                    Type type = new TypeToken<List<PromoteBookInfo>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // A TypeToken keeps the generic element type, so the dataList string parses as
                    // a list of PromoteBookInfo.
                    promoteBookInfos = gson.fromJson(dataList, type);
                    if (promoteBookInfos.size() > 0) {
                        adapter.addAll(promoteBookInfos);
                        // A short page ends paging. With pageSize 8, a page of 5 books turns
                        // load-more off. A full page of 8 leaves it on, and if the next page then
                        // comes back empty, load-more is turned off.
                        if (promoteBookInfos.size() < pageSize) {
                            listView.setPullLoadEnable(false, false);
                        }
                    } else {
                        listView.setPullLoadEnable(false, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                // Same first-page rule as the success path.
                if (pageNo != 1) {
                    listView.stopLoadMore();
                }
                // Rolling back makes the next load-more ask for the same page again. pageNo never
                // drops below 0 here.
                if (pageNo > 0) {
                    pageNo = pageNo - 1;
                }
            }
        });
    }

    /**
     * Sets the visible panel from the total count. A count of 0 shows the empty panel, and any
     * other value shows the list and writes the count into tv_count. A failure shows the error
     * panel.
     */
    private void getListCount(String catalog, String[] catalogIds) {
        ServerApiImpl.SINGLETON.getPromoteBookOrArticleCount(catalog, catalogIds, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                try {
                    JSONObject jsonObject = response.getJSONObject("data");
                    int count = jsonObject.getInt("count");
                    if (count == 0) {
                        switchTo(2);
                    } else {
                        switchTo(3);
                        tv_count.setText(count + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                switchTo(1);
            }
        });
    }
}
