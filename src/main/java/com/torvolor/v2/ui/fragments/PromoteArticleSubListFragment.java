/*
 * Shows the articles of one category as a paged list. The category code becomes the single element
 * of ids; ids stays null for an entry without a code, or it comes from the "ids" argument set by
 * newInstance and read in onCreate. Once the activity exists, getListCount asks for the total. A
 * zero count shows the empty hint; otherwise the count is displayed and getDataList loads page 1.
 * Each load-more advances pageNo before requesting it, and a failed request steps it back by one.
 */
package com.torvolor.v2.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.DictionaryBean;
import com.torvolor.v2.data.model.bean.httpresponse.PromoteArticleInfo;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.PromoteMainArticleAdapter;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.utils.OnClickListenerWrapper;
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

/**
 * Article
 */
public class PromoteArticleSubListFragment extends Fragment {

    //无数据提示布局
    private LinearLayout ll_empty;
    //数据文章详情布局
    private LinearLayout ll_detail;
    //无数据提示返回按钮
    TextView tv_empty_back;
    //文章个数
    TextView tv_count;
    //文章列表
    private XListView listview;
    private List<PromoteArticleInfo> list;

    /**
     * Both constructors start at page 1, and null ids means no type id is sent with the requests.
     */
    public PromoteArticleSubListFragment() {
        pageNo = 1;
        ids = null;
    }

    @SuppressLint("ValidFragment")
    public PromoteArticleSubListFragment(DictionaryBean dictionaryBean) {
        pageNo = 1;
        this.dictionaryBean = dictionaryBean;
        // An entry without a code, such as the 全部 entry the list screen inserts, leaves ids null.
        if(this.dictionaryBean.getDictionary().getCode()==null)
            ids = null;
        else{
            ids = new String[1];
            ids[0] = dictionaryBean.getDictionary().getCode();
        }
    }

    /**
     * Carries the type id in the arguments bundle rather than the constructor; onCreate turns it
     * into the one-element ids array.
     */
    public static PromoteArticleSubListFragment newInstance(String ids) {

        Bundle args = new Bundle();
        args.putString("ids", ids);
        PromoteArticleSubListFragment fragment = new PromoteArticleSubListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View view;
    PromoteMainArticleAdapter adapter;
    int pageNo;
    DictionaryBean dictionaryBean;
    String[] ids;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_promote_article_sublist, null);
        findById();
        setOnClick();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has bound the views that the network callbacks
        // write to.
        initData();
    }

    private void findById() {
        listview = (XListView) view.findViewById(R.id.promote_article_sub_xListView);
        ll_empty = (LinearLayout) view.findViewById(R.id.promote_article_list_empty);
        ll_detail = (LinearLayout) view.findViewById(R.id.ll_promote_article_list_detail);
        tv_count = (TextView) view.findViewById(R.id.promote_article_count);
        tv_empty_back = (TextView) view.findViewById(R.id.promote_book_back_home);
    }

    public void setOnClick() {
        tv_empty_back.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {
                getActivity().finish();
            }
        });
        // Pull-to-refresh is off and load-more is on. Load-more is switched off again once a page
        // comes back empty.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(true,true);
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }
            @Override
            public void onLoadMore() {
                // pageNo is advanced before the request, so the first load-more asks for page 2.
                // Every request asks for ten rows of resource type A with this fragment's ids.
                pageNo++;
                //加载下一页
                getDataList(1,10,"A", ids,"");
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String,String> params = new HashMap<>();
                // The opened article is adapter item position - 1, so tapping position 1 opens the
                // first article. Its uid goes to the detail page under promote_article_detail_id.
                params.put("promote_article_detail_id",adapter.getItem(position-1).getUid());
                CommActivity.startPage("ADBStudyUpViewControllerArticleDetail",params ,getActivity());
            }
        });
    }

    private void initData(){
        getListCount("A", ids);

    }

    /**
     * 设置view的显隐
     *
     * @param type 0、无数据；1、展示内容
     */
    private void switchTo(int type) {
        // Type 0 shows only the empty hint and type 1 only the list; other values change nothing.
        switch (type) {
            case 0:
                ll_empty.setVisibility(View.VISIBLE);
                ll_detail.setVisibility(View.GONE);
                break;
            case 1:
                ll_empty.setVisibility(View.GONE);
                ll_detail.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An "ids" argument from newInstance replaces whatever a constructor set. Without that
        // argument the constructor's value stays.
        if (getArguments() != null && getArguments().getString("ids") != null) {
            ids = new String[]{getArguments().getString("ids")};
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 请求的页码取自字段 pageNo，而非参数 pageIndex
    private void getDataList(int pageIndex, int pageSize, String resourceType, String[] resourceTypeId, String title) {
        ServerApiImpl.SINGLETON.getPromoteBooksOrArticleList(pageNo, pageSize, resourceType, resourceTypeId, title, new CommResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Page 1 comes from getListCount rather than load-more, so only later pages
                    // have a load-more footer to stop.
                    if (pageNo != 1) {
                        listview.stopLoadMore();
                    }

                    String books = response.getJSONObject("data").getString("dataList");
                    List<PromoteArticleInfo> articles = new ArrayList<>();
                    java.lang.reflect.Type t = new TypeToken<List<PromoteArticleInfo>>() {
                    }.getType();
                    Gson gson = new Gson();
                    articles = gson.fromJson(books, t);
                    // A non-empty page 1 creates a new adapter, and later pages append to the
                    // existing one. For example, page 1 with ten articles sets the adapter, and
                    // page 2 with four adds them after the first ten.
                    if (articles.size() > 0) {
                        list = new ArrayList<>();
                        list.addAll(articles);
                        if (pageNo == 1) {
                            adapter = new PromoteMainArticleAdapter(getActivity(), list);
                            listview.setAdapter(adapter);
                        } else {
                            adapter.addAll(articles);
                        }
                    }else{
                        // An empty page is taken as the end of the data and disables further
                        // load-more; pageNo keeps that page's number.
                        listview.setPullLoadEnable(false, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // As on a failed request, the next load-more asks for the same page again.
                    if (pageNo != 1) {
                        pageNo = pageNo - 1;
                    }
                }

            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
                if (pageNo != 1) {
                    listview.stopLoadMore();
                    // The next load-more asks for the same page again.
                    pageNo = pageNo - 1;
                }
            }
        });
    }


    private void getListCount(String resourceType, String[] resourceTypeId) {
        // Only the success path is handled. On a failed request or a JSON error, neither the empty
        // layout nor the detail layout is switched.
        ServerApiImpl.SINGLETON.getPromoteBookOrArticleCount(resourceType, resourceTypeId, new CommResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int dataCount = response.getJSONObject("data").getInt("count");
                    if (dataCount == 0) {
                        switchTo(0);
                    } else {
                        switchTo(1);
                        // The first page is requested only when the count is above zero, so an
                        // empty category never shows the list.
                        getDataList(1, 10, "A", ids, "");
                        tv_count.setText(dataCount + "");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
