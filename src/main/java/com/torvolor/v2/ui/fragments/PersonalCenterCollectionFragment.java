/*
 * Shows collected products and collected articles in two panels of one fragment, switched by a
 * pair of radio buttons. onCreateView finds the views, hides both panels, requests the first
 * product page and wires the listeners; the article list is fetched only on the first article-tab
 * click after each resume. Each collection request parses its JSON with Gson and branches on its
 * page counter. On page one it installs a fresh adapter, or fills the same list with a
 * recommendation query when the result is empty. On later pages it appends to the existing
 * adapter. The item click listeners read whichever adapter field was last assigned, so each
 * listener is set together with its adapter.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.torvolor.v2.data.model.bean.ProductListParams;
import com.torvolor.v2.data.model.bean.httpresponse.ArticalCollection;
import com.torvolor.v2.data.model.bean.httpresponse.ArticalRecommend;
import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.PersonalCenterCollection;
import com.torvolor.v2.data.model.bean.httpresponse.ProductSerchInfo;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.ArticalRecomendAdapter;
import com.torvolor.v2.ui.adapter.CollectionArticalAdapter;
import com.torvolor.v2.ui.adapter.CollectionListAdapter;
import com.torvolor.v2.ui.adapter.MMHomeReminedProductsAdapter;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.pages.ProductListActivity;
import com.torvolor.v2.ui.pages.WebViewActivity;
import com.torvolor.v2.ui.widgets.XListView.AutoHeightXListview;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 产品收藏 文章收藏
 */
public class PersonalCenterCollectionFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Product panel: shown for the product tab, hidden whenever the article panel is shown.
     */
    private ScrollView mScrollView;
    /**
     * Article panel: the counterpart of mScrollView; the two tab handlers always set them to
     * opposite visibilities.
     */
    private ScrollView mScrollViewArtical;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioChanpin;
    private RadioButton mRadioWenZhang;
    private CollectionListAdapter mCollectionListAdapter;
    private ArticalRecomendAdapter mArticalRecomendAdapter;
    /**
     * Adapter for the user's article collection; it is created only when the first article page is
     * non-empty, and later pages append into it.
     */
    private CollectionArticalAdapter mArticalAdapter;
    private AutoHeightXListview mListViewArtical;
    private Button mButtonMoreArtical;
    private LinearLayout mLinearLayoutArtical;
    private LinearLayout mLinearLayoutTishiArtical;

    /**
     * Title text handed to the base fragment for its toolbar.
     */
    @Override
    protected String initToolBarTitle() {
        return "我的收藏";
    }

    /**
     * An empty key array, so this fragment declares no parameter keys to the base class.
     */
    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    /**
     * Inflates without a parent; the base onCreateView is expected to store the result in
     * mRootView, which findView reads.
     */
    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_personal_center_collection,null);
    }

    /**
     * findView must run after super.onCreateView, because it looks views up in mRootView, which
     * the base class fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findView();
        // Both panels start hidden; getProduction's success callback reveals the product panel
        // once data arrives.
        mLinearLayoutArtical.setVisibility(View.GONE);
        mScrollViewArtical.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        getProduction();
        // initData wires listeners on views that findView has just assigned, so it must follow
        // findView.
        initData();

        return view;
    }

    /**
     * Assigns every view field from the inflated root. The product-side fields are declared lower
     * in the class but are filled here as well.
     */
    private void findView() {
        mRadioGroup = (RadioGroup) mRootView.findViewById(R.id.rg_personal_center_collection);
        mRadioChanpin = (RadioButton) mRootView.findViewById(R.id.rb_personal_center_collection_chanpin);
        mRadioWenZhang = (RadioButton) mRootView.findViewById(R.id.rb_personal_center_collection_wenzhang);
        mScrollView = (ScrollView) mRootView.findViewById(R.id.scrollview_collection_production);
        mLinearlayout = (LinearLayout) mRootView.findViewById(R.id.linearlayout_collection);
        mLinearLayoutTishi = (LinearLayout) mRootView.findViewById(R.id.linearlayout_collection_tishi);
        mListview = (AutoHeightXListview) mRootView.findViewById(R.id.XListView_personal_center_collection);
        mButtonMoreProduction = (Button) mRootView.findViewById(R.id.bt_personal_collection_more);
        mScrollViewArtical = (ScrollView) mRootView.findViewById(R.id.scrollview_collection_artical);
        mLinearLayoutArtical = (LinearLayout) mRootView.findViewById(R.id.linearlayout_collection_artical);
        mLinearLayoutTishiArtical = (LinearLayout) mRootView.findViewById(R.id.linearlayout_collection_tishi_artical);
        mListViewArtical = (AutoHeightXListview) mRootView.findViewById(R.id.XListView_personal_center_collection_artical);
        mButtonMoreArtical = (Button) mRootView.findViewById(R.id.bt_personal_collection_more_artical);
    }


    /**
     * Requests one page of product collections, with page number pageNo and size 100, and fills
     * the product list from the result.
     */
    private void getProduction() {
        mScrollViewArtical.setVisibility(View.GONE);
        mLinearLayoutArtical.setVisibility(View.GONE);
        // Single-entry type filter for the collection request; getArtical sends "A" through the
        // same call.
        String[] arr = {"P"};
        ServerApiImpl.SINGLETON.getCollectionList(getContext(), null, "" + pageNo, "100", arr, new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                // Parses the whole response into the bean. A missing data object would make
                // data.getDataList() below throw.
                PersonalCenterCollection personalCenterCollection = gson.fromJson(response.toString(), PersonalCenterCollection.class);
                PersonalCenterCollection.DataBean data = personalCenterCollection.getData();
                List<PersonalCenterCollection.DataBean.DataListBean> dataList = data.getDataList();

                // The product panel is revealed on every success, even before the result is
                // checked for emptiness.
                mLinearlayout.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.VISIBLE);
                // Page one replaces the list contents, while any higher page appends. If page one
                // returns null, nothing changes and no fallback runs.
                if (pageNo == 1) {
                    if (null != dataList) {
                        if (dataList.size() > 0) {
                            mCollectionListAdapter = new CollectionListAdapter(getContext(), dataList);
                            mListview.setAdapter(mCollectionListAdapter);
                            mLinearLayoutTishi.setVisibility(View.GONE);
                            mButtonMoreProduction.setVisibility(View.GONE);

                            mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // The adapter is indexed at position minus one, so list
                                    // position 1 reads adapter item 0. The product id is appended
                                    // to a fixed detail-page URL opened in WebViewActivity.
                                    String id = mCollectionListAdapter.getItem(i - 1).getFavorite().getProductId();
                                    String url = "https://app.example/shop/index.html#/productR/productDetailOnlineR/" + id;
                                    WebViewActivity.startPage(url, getActivity());
                                }
                            });
                        } else {
                            // An empty first page switches the same list to the
                            // recommended-products query, which also shows the hint layout and the
                            // more button.
                            getProductionTuijian();
                        }
                    }
                } else {
                    // For later pages, stopLoadMore runs whether or not anything was appended, so
                    // the list always leaves its loading state.
                    if (null != dataList && dataList.size() > 0) {
                        mCollectionListAdapter.addAll(dataList);
                        mListview.stopLoadMore();
                    } else {
                        mListview.stopLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Product page counter. It starts at 1, onLoadMore increments it, and nothing shown resets it,
     * so each request after the first loads the next page.
     */
    private int pageNo = 1;
    /**
     * Article page counter, with the same role for getArtical as pageNo has for getProduction.
     */
    private int pageNumber = 1;
    /**
     * Configures both lists and registers the tab and button listeners. It makes no request of its
     * own.
     */
    private void initData() {
        // Pull refresh and pull load are both switched off on each list, yet load-more listeners
        // are still registered below.
        mListview.setPullRefreshEnable(false);
        mListview.setPullLoadEnable(false, false);
        mListview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Advances the page before the request, so the callback sees pageNo > 1 and
                // appends instead of replacing.
                pageNo++;
                getProduction();
            }
        });
        // 文章收藏
        mListViewArtical.setPullRefreshEnable(false);
        mListViewArtical.setPullLoadEnable(false, false);
        mListViewArtical.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                pageNumber++;
                getArtical();
            }
        });
        // 点击事件 实现布局的替换
        mRadioChanpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow characters in the tab labels mark which tab is open: ↓ on the selected
                // one, ↑ on the other.
                mRadioWenZhang.setText("文章收藏↑");
                mRadioChanpin.setText("产品收藏↓");
                mScrollView.setVisibility(View.VISIBLE);
                mScrollViewArtical.setVisibility(View.GONE);
                mLinearlayout.setVisibility(View.VISIBLE);
                mLinearLayoutArtical.setVisibility(View.GONE);
            }
        });
        mRadioWenZhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // index counts article-tab clicks since the last onResume, which sets it to 0. The
                // first click brings it to 1 and fetches; a second click brings it to 2 and only
                // toggles visibility, so the loaded list is kept.
                index++;
                if (index == 1) {
                    getArtical();
                }
                mScrollView.setVisibility(View.GONE);
                mScrollViewArtical.setVisibility(View.VISIBLE);
                mRadioWenZhang.setText("文章收藏↓");
                mRadioChanpin.setText("产品收藏↑");
                mLinearLayoutArtical.setVisibility(View.VISIBLE);
                mLinearlayout.setVisibility(View.GONE);
            }
        });
        // Both "more" buttons share this fragment's onClick, which tells them apart by view id.
        mButtonMoreProduction.setOnClickListener(this);
        mButtonMoreArtical.setOnClickListener(this);
    }
    /**
     * Adapter for the fallback product list; it replaces mCollectionListAdapter on mListview when
     * there are no product collections.
     */
    private MMHomeReminedProductsAdapter mTuijianProductionAdapter;
    /**
     * Fallback for an empty first page of product collections. It shows the hint and more button,
     * then loads a fixed first page of 20 products with fixed search values into mListview.
     */
    private void getProductionTuijian() {
        mScrollView.setVisibility(View.VISIBLE);
        mScrollViewArtical.setVisibility(View.GONE);
        mLinearLayoutTishi.setVisibility(View.VISIBLE);
        mButtonMoreProduction.setVisibility(View.VISIBLE);
        ProductListParams plistParams = new ProductListParams();
        plistParams.setPageNum("1");
        plistParams.setPageSize("20");
        plistParams.setSalesWay("1");
        ProductListParams.SearchItem searchItem = new ProductListParams.SearchItem();
        searchItem.setPromotion("Y");
        plistParams.setSearchItem(searchItem);
        ServerApiImpl.SINGLETON.getProductList(getContext(), plistParams, new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic BaseBean<ProductSerchInfo>
                // type, so Gson can build the nested data list.
                Type type = new TypeToken<BaseBean<ProductSerchInfo>>() {
                }.getType();
                BaseBean<ProductSerchInfo> productSerchInfo = gson.fromJson(response.toString(), type);
                List<ProductSerchInfo.ProductList> productList = productSerchInfo.getData().getProductList();
                if (null != productList) {
                    mTuijianProductionAdapter = new MMHomeReminedProductsAdapter(getContext(), productList);
                    // Replaces the adapter and the click listener, so later clicks read products
                    // from mTuijianProductionAdapter instead of the collection adapter.
                    mListview.setAdapter(mTuijianProductionAdapter);
                    mListview.stopLoadMore();
                    mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            String productId = mTuijianProductionAdapter.getItem(i - 1).getProductId();
                            String url = "https://app.example/shop/index.html#/productR/productDetailOnlineR/" + productId;
                            WebViewActivity.startPage(url, getActivity());
                        }
                    });
                }
            }
        });
    }
    /**
     * Fallback for an empty first page of article collections. It shows the article hint and more
     * button, then loads a fixed first page of 20 recommended articles into mListViewArtical.
     */
    private void getArticalTuijian() {
        mScrollViewArtical.setVisibility(View.VISIBLE);
        mLinearLayoutTishiArtical.setVisibility(View.VISIBLE);
        mButtonMoreArtical.setVisibility(View.GONE);
        mButtonMoreArtical.setVisibility(View.VISIBLE);
        ServerApiImpl.SINGLETON.getArticalRecommend(getContext(), "1", "20", "A", new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                String json = response.toString();
                Gson gson = new Gson();
                ArticalRecommend articalRecommend = gson.fromJson(json, ArticalRecommend.class);
                ArticalRecommend.DataBean data = articalRecommend.getData();
                List<ArticalRecommend.DataBean.DataListBean> dataList = data.getDataList();
                // A null list leaves the article list unchanged. Otherwise the recommendation
                // adapter and a matching click listener replace what was there.
                if (null != dataList) {
                    mArticalRecomendAdapter = new ArticalRecomendAdapter(getContext(), dataList);
                    mListViewArtical.setAdapter(mArticalRecomendAdapter);
                    mListViewArtical.stopLoadMore();
                    mListViewArtical.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            HashMap<String, String> map = new HashMap<>();
                            // Same minus-one offset as the other lists; the article uid goes into
                            // the map key that the detail page reads.
                            String id = mArticalRecomendAdapter.getItem(i - 1).getUid();
                            map.put("promote_article_detail_id", id);
                            CommActivity.startPage("ADBStudyUpViewControllerArticleDetail", map, getActivity());
                        }
                    });
                }
            }
        });
    }
    /**
     * Article counterpart of getProduction. It hides the product panel first and reveals the
     * article panel only after a successful response.
     */
    private void getArtical() {
        mLinearlayout.setVisibility(View.GONE);
        mScrollView.setVisibility(View.GONE);
        String[] arr = {"A"};
        // Same collection endpoint and page size as the product request, but with the article
        // filter and its own counter.
        ServerApiImpl.SINGLETON.getCollectionList(getContext(), null, "" + pageNumber, "100", arr, new CommResponseHandler(getActivity()) {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                mScrollViewArtical.setVisibility(View.VISIBLE);
                mLinearLayoutArtical.setVisibility(View.VISIBLE);
                Gson gson = new Gson();
                ArticalCollection articalCollection = gson.fromJson(response.toString(), ArticalCollection.class);
                ArticalCollection.DataBean data = articalCollection.getData();
                List<ArticalCollection.DataBean.DataListBean> dataList = data.getDataList();
                // pageNumber == 1 replaces or falls back, and any later page appends. The first
                // load comes from the tab click, which leaves pageNumber at 1.
                if(pageNumber == 1) {
                    if (null != dataList) {
                        if (dataList.size() > 0) {
                            mArticalAdapter = new CollectionArticalAdapter(getContext(), dataList);
                            mListViewArtical.setAdapter(mArticalAdapter);
                            mLinearLayoutTishiArtical.setVisibility(View.GONE);
                            mButtonMoreArtical.setVisibility(View.GONE);
                            mListViewArtical.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    HashMap<String, String> map = new HashMap<>();
                                    String id = mArticalAdapter.getItem(i - 1).getFavorite().getUid();
                                    map.put("promote_article_detail_id", id);
                                    CommActivity.startPage("ADBStudyUpViewControllerArticleDetail", map, getActivity());
                                }
                            });
                        } else {
                            // An empty first article page falls back to recommendations and leaves
                            // mArticalAdapter unassigned.
                            getArticalTuijian();
                        }
                    }
                } else {
                    // As with products, stopLoadMore runs on both branches so the article list
                    // always leaves its loading state.
                    if (null != dataList && dataList.size() > 0) {
                        mArticalAdapter.addAll(dataList);
                        mListViewArtical.stopLoadMore();
                    } else {
                        mListViewArtical.stopLoadMore();
                    }
                }
            }
        });
    }



    /**
     * Handles both "more" buttons: the product one opens the product list page, and the article
     * one opens the article list screen by name.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_personal_collection_more:
                ProductListActivity.startPage(null,getActivity());
                break;
            case R.id.bt_personal_collection_more_artical:
                CommActivity.startPage("ADBStudyUpViewControllerArticleList", null, getContext());
                break;
        }
    }

    /**
     * List shared by the product collection adapter and the fallback recommendation adapter;
     * whichever was set last is what the click listener reads.
     */
    private AutoHeightXListview mListview;
    /**
     * Click counter for the article tab, used to fetch articles once per resume.
     */
    private int index = 0;
    private LinearLayout mLinearlayout;
    private LinearLayout mLinearLayoutTishi;
    private Button mButtonMoreProduction;

    /**
     * Each resume returns to the product tab. It resets the tab labels and panels, sets index to 0
     * so the next article-tab click fetches again, and re-requests products.
     */
    @Override
    public void onResume() {
        super.onResume();
        index = 0;
        mRadioChanpin.setChecked(true);
        mRadioWenZhang.setText("文章收藏↑");
        mRadioChanpin.setText("产品收藏↓");
        mScrollView.setVisibility(View.VISIBLE);
        mScrollViewArtical.setVisibility(View.GONE);
        // Re-runs the product request with the current pageNo, which this method does not reset; a
        // value above 1 makes the callback append instead of replace.
        getProduction();
    }
}
