/*
 * Builds one scrolling screen whose visible content is made entirely of header views stacked on a
 * single XListView with an empty adapter. On view creation, the top header with its loading and
 * error rows is added, and one request fetches books and articles. A successful response adds the
 * book gallery header and fills it. A failure shows the error row, whose reload click repeats the
 * request. The article section is added only when the user triggers load-more, and it binds
 * whatever article adapter the last response built. Scrolling away from the first row fades the
 * toolbar out, and a floating write button is shown on resume and hidden on pause.
 */
package com.torvolor.v2.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.PromoteArticleInfo;
import com.torvolor.v2.data.model.bean.httpresponse.PromoteBookInfo;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.PromoteMainArticleAdapter;
import com.torvolor.v2.ui.adapter.PromoteMainBookAdapter;
import com.torvolor.v2.ui.pages.CommActivity;
import com.torvolor.v2.ui.widgets.XListView.XListView;
import com.torvolor.v2.ui.widgets.leftlockgallery.AdapterView;
import com.torvolor.v2.ui.widgets.leftlockgallery.Gallery;
import com.torvolor.v2.utils.FloatWindowUtils;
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

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 提升能力-主界面
 */
public class PromoteMainFragment extends BaseFragment {


    /**
     * Faded in or out by the scroll listener on every scroll callback.
     */
    RelativeLayout ToolbarLay;
    private XListView mList;
    private View bookFrame, part1Frame;

    /**
     * Replaced by each parsed response; the gallery click handler compares the clicked position
     * against its current size.
     */
    private List<PromoteBookInfo> bookList;
    private PromoteMainBookAdapter bookAdapter;

    /**
     * Stays null until a response arrives whose article string is non-empty.
     */
    private List<PromoteArticleInfo> articleList;
    /**
     * Built in the response handler but attached to the nested list only by addPart2Views, so that
     * section shows the adapter that exists at that moment.
     */
    private PromoteMainArticleAdapter articleAdapter;

    private Gallery gallery;
    private XListView part2XListView;
    private TextView part2LookMore;


    private TextView tv_loading_error_reload;
    private LinearLayout ll_loading_red_main, ll_loading_error_main;//主页加载状态

    /**
     * Duration used for both toolbar fades, read once from the platform's short animation time.
     */
    private int mShortAnimationDuration;

    /**
     * First points at the hint inside the top header, then is reassigned to the same id inside the
     * book header; load-more hides whichever was assigned last.
     */
    private LinearLayout ll_article_load_hint;

    /**
     * Keeps switchTo(1) from adding a second book header when a later request, such as a reload,
     * succeeds again.
     */
    private Boolean isBookViewVisible = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected String[] initParamsKeys() {
        return null;
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_promote_main, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // intiView reads mRootView, so it must run after the base class call has produced the
        // view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        intiView();

        return view;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    //加载状态切换：0加载中 1加载完成 -1加载失败
    private void switchTo(int type) {
        // Values other than -1, 0 and 1 change nothing. Only state 1 adds the book header, so the
        // gallery appears after the first successful response. Example: a failure, then reload,
        // gives -1, then 0 (spinner), then 1.
        switch (type) {
            case -1://加载失败
                ll_loading_error_main.setVisibility(View.VISIBLE);
                ll_loading_red_main.setVisibility(View.GONE);
            break;
            case 0://加载中
                ll_loading_error_main.setVisibility(View.GONE);
                ll_loading_red_main.setVisibility(View.VISIBLE);
            break;
            case 1://加载完成
                ll_loading_error_main.setVisibility(View.GONE);
                ll_loading_red_main.setVisibility(View.GONE);
                if (!isBookViewVisible)
                    addBookView();
            break;
        }
    }

    private void intiView() {

        // toolbarCenterTitle is not declared in this class; it comes from the base class.
        toolbarCenterTitle = (TextView) mRootView.findViewById(R.id.toolbar_center_title);
        toolbarCenterTitle.setText("能力提升");
        ToolbarLay = (RelativeLayout) mRootView.findViewById(R.id.Toolbar_lay);

        // Retrieve and cache the system's default "short" animation time.
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        mList = (XListView) mRootView.findViewById(R.id.promote_main_xListView);
        mList.setPullRefreshEnable(false);
        // This is overridden by addHeaderView, which turns load-more off; addBookView later turns
        // it back on.
        mList.setPullLoadEnable(true, true);
        mList.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Adds the article section, then disables load-more. Since the book header is
                // never re-added, nothing turns it back on, so the section is not stacked twice.
                addPart2Views();
                ll_article_load_hint.setVisibility(View.GONE);
                mList.setPullLoadEnable(false, false);
            }
        });

        // The adapter has zero rows and null views, so everything shown comes from the header
        // views added to the list.
        mList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        });

        // The top header must exist before getDataList, because the response handler calls
        // switchTo, which touches its loading views.
        addHeaderView();

        getDataList();

        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (ToolbarLay != null) {
                    // Index 0 means the topmost list entry is still in view. Any further scroll
                    // starts a fade-out, and returning to the top starts a fade-in again.
                    if (firstVisibleItem == 0) {
                        // Fade the toolbar in to 100% opacity, then make it visible.
                        ToolbarLay.animate()
                                .alpha(1f)
                                .setDuration(mShortAnimationDuration)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Made visible only when the fade-in ends, so after a
                                        // fade-out has set it GONE, it reappears at the end of the
                                        // animation.
                                        ToolbarLay.setVisibility(View.VISIBLE);
                                    }
                                });
                    } else {
                        // Fade the toolbar out to 0% opacity. After the animation ends,
                        // set its visibility to GONE.
                        ToolbarLay.animate()
                                .alpha(0f)
                                .setDuration(mShortAnimationDuration)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        ToolbarLay.setVisibility(View.GONE);
                                    }
                                });

                    }
                }
            }
        });

    }

    /**
     * 除了books，articles外的所有header view
     */
    @TargetApi(21)
    private void addHeaderView() {
        // Top section; it holds the loading spinner, the error row and an article hint.
        part1Frame = View.inflate(getContext(), R.layout.include_promote_main_top_lay, null);
        mList.addHeaderView(part1Frame);

        mList.setDefFooterTxt("");
        mList.isSetListener(true);
        // A footer click scrolls the list down 300 pixels over 1000 ms.
        mList.setIXListViewFootViewListener(new XListView.IXListViewFootViewListener() {
            @Override
            public void click(boolean t) {
                mList.smoothScrollBy(300, 1000);
            }
        });
        // Load-more stays off until addBookView enables it after the first successful response.
        mList.setPullLoadEnable(false, false);

        ll_article_load_hint = (LinearLayout) part1Frame.findViewById(R.id.promote_main_loadarticle_alert);
        ll_loading_red_main = (LinearLayout) part1Frame.findViewById(R.id.loading_red_main);
        ll_loading_error_main = (LinearLayout) part1Frame.findViewById(R.id.loading_red_error_main);
        tv_loading_error_reload = (TextView) part1Frame.findViewById(R.id.loading_error_reload);
        GifImageView iv_loading = (GifImageView) part1Frame.findViewById(R.id.loading_red_iv);
        Resources r = getContext().getResources();
        // The resource URI is built only for logging; the GIF below is decoded directly from the
        // resource id.
        String uri = Uri.parse("android.resource://" +
                r.getResourcePackageName(R.drawable.loading_red)
                + '/' + r.getResourceTypeName(R.drawable.loading_red)
                + '/' + r.getResourceEntryName(R.drawable.loading_red)).toString();
        Log.d("uri",uri);
        // If the GIF cannot be decoded, the trace is printed and the image view keeps its layout
        // content.
        try {
            GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.loading_red);
            iv_loading.setImageDrawable(gifDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reload shows the spinner and repeats the same request; its result then calls switchTo(1)
        // or switchTo(-1).
        tv_loading_error_reload.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {
                switchTo(0);
                getDataList();
            }
        });

        // The screen starts in the loading state.
        switchTo(0);
    }

    /**
     * 添加books部分到ListView上
     */
    private void addBookView() {
        // The flag is set before any view work, so switchTo sees it on every later success.
        isBookViewVisible = true;
        bookFrame = View.inflate(getContext(), R.layout.include_promote_main_book_lay, null);
        // Appended below the top header, so the books sit between it and the later article
        // section.
        mList.addHeaderView(bookFrame);

        mList.setDefFooterTxt("");
        mList.isSetListener(true);
        mList.setIXListViewFootViewListener(new XListView.IXListViewFootViewListener() {
            @Override
            public void click(boolean t) {
                mList.smoothScrollBy(300, 1000);
            }
        });
        // This is the only place load-more is re-enabled, so articles can be pulled only after a
        // successful response.
        mList.setPullLoadEnable(true, true);
        mList.setFooterDrawable(R.mipmap.icon_client_load_more);

        ll_article_load_hint = (LinearLayout) bookFrame.findViewById(R.id.promote_main_loadarticle_alert);

        gallery = (Gallery) bookFrame.findViewById(R.id.promote_main_book_gallery);
        // Starts empty. The response handler calls switchTo(1) before parsing, so this placeholder
        // adapter is replaced right after, in the same callback.
        bookList = new ArrayList<>();
        bookAdapter = new PromoteMainBookAdapter(getActivity(), bookList);
        gallery.setAdapter(bookAdapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is the item after the last book and opens the
                // full list. Example: with 4 books, index 4 opens the list and index 2 opens the
                // third book's detail by its uid.
                if (position == bookList.size()) {
                    CommActivity.startPage("ADBStudyUpViewControllerBookList", null, getActivity());
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("book_id", bookAdapter.getItem(position).getUid());
                    CommActivity.startPage("ADBStudyUpViewControllerBookDetail", params, getActivity());
                }
            }
        });
    }

    /**
     * 添加articles部分到ListView上-是一个ListView（XListView）
     */
    private void addPart2Views() {
        // Nested list shown as one more header of the outer list.
        View par2Frame = View.inflate(getContext(), R.layout.viewfragm_promote_main_part2, null);
        mList.addHeaderView(par2Frame);
        part2XListView = (XListView) par2Frame.findViewById(R.id.part2XListView);
        part2LookMore = (TextView) par2Frame.findViewById(R.id.part2LookMore);
        part2LookMore.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {
                CommActivity.startPage("ADBStudyUpViewControllerArticleList", null, getActivity());
            }
        });
        // The nested list neither refreshes nor pages; its rows come only from the adapter bound
        // below.
        part2XListView.setPullRefreshEnable(false);
        part2XListView.setPullLoadEnable(false, false);
        part2XListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // Subtracts one, treating position 0 of the nested list as a non-article row.
                    // A lookup that throws is caught and printed, and no page opens.
                    params.put("promote_article_detail_id", articleAdapter.getItem(position - 1).getUid());
                    CommActivity.startPage("ADBStudyUpViewControllerArticleDetail", params, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // May be null if no response has produced articles yet.
        part2XListView.setAdapter(articleAdapter);
    }

    private void getDataList() {
        ServerApiImpl.SINGLETON.getPromoteBooksArticles(new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                try {
                    // Called before parsing, so the gallery exists when it is rebound below. A
                    // JSONException later still leaves the loaded state showing.
                    switchTo(1);//加载完成
                    JSONObject jo2 = response.getJSONObject("data");
                    // getString throws if the key is missing, and that is caught below. An empty
                    // string keeps the previous adapter.
                    String books = jo2.getString("book");
                    String articles = jo2.getString("article");

                    if (books.length() > 0) {
                        bookList = new ArrayList<>();
                        Type type1 = new TypeToken<List<PromoteBookInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // The empty list created above is immediately replaced by the parsed one.
                        bookList = gson.fromJson(books, type1);
                        // The field is updated together with the adapter, so gallery clicks
                        // compare against the new size.
                        bookAdapter = new PromoteMainBookAdapter(getActivity(), bookList);
                        gallery.setAdapter(bookAdapter);
                    }

                    if (articles.length() > 0) {
                        articleList = new ArrayList<>();
                        Type type2 = new TypeToken<List<PromoteArticleInfo>>() {
                        }.getType();
                        Gson gson = new Gson();
                        articleList = gson.fromJson(articles, type2);
                        // Not bound here; addPart2Views attaches it when load-more runs.
                        articleAdapter = new PromoteMainArticleAdapter(getActivity(), articleList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                // Shows only the error row; its reload link restarts the cycle.
                switchTo(-1);//加载失败

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new float view is inflated on each resume; onPause hides it.
        initFloatButton();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        FloatWindowUtils.hideWindow();
    }

    private void initFloatButton() {
        View floatView = View.inflate(getContext(), R.layout.include_float_btn, null);
        ImageView floatBtn = (ImageView) floatView.findViewById(R.id.floatBtn);
        floatBtn.setImageResource(R.mipmap.icon_promote_main_top_write);
        floatBtn.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {

                HashMap<String, String> params = new HashMap<>();
                params.put("url","https://app.adb.example/adb/index.html#/publishNoArticleR");
                // Opens the publishing web page through the shared page launcher.
                CommActivity.startPage("ADBWeb", params, getActivity());

            }
        });
        FloatWindowUtils.showFloatWindow(floatView, -1, -1, -1, -1, -1, -88);
    }

}
