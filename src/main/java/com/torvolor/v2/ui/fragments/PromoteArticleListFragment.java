/*
 * Builds the article library screen. It asks the server for the article categories, puts a
 * synthetic 全部 entry in front of them, and then creates one radio-button tab and one
 * PromoteArticleSubListFragment page per entry, in the same order. onCreateView binds the views,
 * wires the radio-group listeners and calls initData, whose getTypes callback runs initTab and
 * then initFragment. dictionaryList, rbs and fragmentList are index-aligned, so tab i and page i
 * always belong to the same category. The radio-group listeners and MyOnPageChangeListener rely on
 * that alignment to keep the checked tab and the visible page in step, and a failed or unparsable
 * response shows the empty hint instead.
 */
package com.torvolor.v2.ui.fragments;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.DictionaryBean;
import com.torvolor.v2.data.model.bean.httpresponse.DictionaryDetail;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.fragments.ShopProductMarketFragment.MyPagerAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 文章库主页面列表
 */
public class PromoteArticleListFragment extends BaseFragment {
    /*ViewPager*/
    private ViewPager viewPager;
    /*TabLayout*/
    TabLayout tabLayout;

    /*响应布局1*/
    RadioGroup rg1;
    /*响应布局2*/
    RadioGroup rg2;

    /*水平滚动条*/
    private HorizontalScrollView mHorizontalScrollView;

    /*展示内容的线性布局*/
    private LinearLayout ll_content;
    /* 没有数据的文字提示的布局*/
    private LinearLayout ll_empty;


    /*分页数据源*/
    List<DictionaryBean> dictionaryList;

    /*围筑显示出的分页的自定义RadioButton*/
    List<RadioButton> rbs;

    // listFragment Adapter 的数据集
    List<Fragment> fragmentList;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // findById must come before setOnClick, which attaches listeners to rg1 and rg2. initData
        // comes last because its network callback uses every bound view.
        findById();
        setOnClick();
        initData();
        return view;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initData() {
        // Keeps up to ten pages on each side of the current one alive, so with eleven or fewer
        // tabs no sub-list is destroyed and refetched when the user jumps between distant tabs.
        viewPager.setOffscreenPageLimit(10);

        // The lists start empty and are filled only in the getTypes callback; until then the
        // radio-group handlers loop over an empty rbs and do nothing.
        dictionaryList = new ArrayList<>();

        fragmentList = new ArrayList<Fragment>();

        rbs = new ArrayList<>();
        getTypes();
    }

    /**
     * getTypes inserts the 全部 entry before calling this, so dictionaryList holds at least one
     * entry and the divider array length, size - 1, is never negative.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initTab() {
        //添加间隔线
        View[] lines = new View[dictionaryList.size() - 1];
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        // Each button in the non-scrolling row gets an equal share of the screen width. For
        // example, 1080 px with four entries gives 270 px each.
        LinearLayout.LayoutParams lp_weight = new LinearLayout.LayoutParams(width / dictionaryList.size(),
                LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        LinearLayout.LayoutParams lp_line = new LinearLayout.LayoutParams(2,
                LinearLayout.LayoutParams.MATCH_PARENT);
        //判断列表属性，初始化不同的radioGroup
        for (int i = 0; i < dictionaryList.size(); i++) {
            RadioButton rb = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.promote_article_radio_button1, null);
            rb.setText(dictionaryList.get(i).getDictionary().getTitle());
            rbs.add(rb);


            // Divider i sits between button i and button i + 1, so the last button gets none and
            // every slot of lines is filled.
            if (i != dictionaryList.size() - 1) {
                View viewLine = new View(getActivity());
                viewLine.setLayoutParams(new LinearLayout.LayoutParams(2,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                viewLine.setBackground(getActivity().getResources().getDrawable(R.drawable.divider_v));
                lines[i] = viewLine;

            }
        }



        // Up to four entries fit side by side in rg2, and five or more go into rg1 inside the
        // horizontal scroll view so they can be swiped. For example, three server categories plus
        // 全部 make four, so rg2 is used.
        if (dictionaryList.size() < 5) {
            mHorizontalScrollView.setVisibility(View.GONE);
            rg2.setVisibility(View.VISIBLE);
            for (int i = 0; i < dictionaryList.size(); i++) {
                rg2.addView(rbs.get(i), lp_weight);
                if(i!= dictionaryList.size()-1)
                    rg2.addView(lines[i],lp_line);
            }

        } else {
            mHorizontalScrollView.setVisibility(View.VISIBLE);
            rg2.setVisibility(View.GONE);
            //使用HorizontalScrollView展示分页可以左右滑动的布局
            for (int i = 0; i < dictionaryList.size(); i++){
                rg1.addView(rbs.get(i), lp);
                if(i!= dictionaryList.size()-1)
                    rg1.addView(lines[i],lp_line);
            }

        }
        // The 全部 button at index 0 starts checked, matching the pager's first page.
        rbs.get(0).setChecked(true);

    }

    /**
     * Pages are created in dictionaryList order, so the page index equals the button index in rbs.
     */
    private void initFragment() {

        for (int i = 0; i < dictionaryList.size(); i++) {
            PromoteArticleSubListFragment fragment = new PromoteArticleSubListFragment(dictionaryList.get(i));
            fragmentList.add(fragment);
        }

        //使用v4包中的adapter来支持Fragment
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragmentList));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initTab2() {

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


        TextView tv = new TextView(getActivity());
        tv.setText("全部");
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(lp);
        tv.setBackground(getActivity().getResources().getDrawable(R.drawable.promote_article_list_title_bg_1_unselected));
        tabLayout.addTab(tabLayout.newTab().setText("全部").setCustomView(tv));

        TextView tv2 = new TextView(getActivity());
        tv2.setText("微新闻");
        tv2.setGravity(Gravity.CENTER);
        tv2.setLayoutParams(lp);
        tv2.setBackground(getActivity().getResources().getDrawable(R.drawable.promote_article_list_tab_bg_0));
        tabLayout.addTab(tabLayout.newTab().setText("全部").setCustomView(tv2));

        TextView tv3 = new TextView(getActivity());
        tv3.setText("微新闻");
        tv3.setGravity(Gravity.CENTER);
        tv3.setLayoutParams(lp);
        tv3.setBackground(getActivity().getResources().getDrawable(R.drawable.promote_article_list_tab_bg_0));
        tabLayout.addTab(tabLayout.newTab().setText("全部").setCustomView(tv3));

        TextView tv4 = new TextView(getActivity());
        tv4.setText("微新闻");
        tv4.setGravity(Gravity.CENTER);
        tv4.setLayoutParams(lp);
        tv4.setBackground(getActivity().getResources().getDrawable(R.drawable.promote_article_list_tab_bg_0));
        tabLayout.addTab(tabLayout.newTab().setText("全部").setCustomView(tv4));

    }

    /**
     * Both groups get the same handler because initTab fills and shows only one of them. The
     * handler looks up the checked button's index in rbs and moves the pager to that index.
     */
    private void setOnClick() {
        //选中RadioGroup中的按钮,改变viewPager
        rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                for (int i = 0; i < rbs.size(); i++) {
                    if (checkedId == rbs.get(i).getId()) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }
        });

        //选中RadioGroup中的按钮,改变viewPager
        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                for (int i = 0; i < rbs.size(); i++) {
                    if (checkedId == rbs.get(i).getId()) {
                        viewPager.setCurrentItem(i);
                    }
                }
            }
        });

    }

    private void findById() {
        ll_content = (LinearLayout) mRootView.findViewById(R.id.promote_article_ll_content);
        ll_empty = (LinearLayout) mRootView.findViewById(R.id.promote_article_ll_empty);
        viewPager = (ViewPager) mRootView.findViewById(R.id.promote_article_viewpage);
        rg1 = (RadioGroup) mRootView.findViewById(R.id.promote_article_list_radioGroup1);
        rg2 = (RadioGroup) mRootView.findViewById(R.id.promote_article_list_radioGroup2);
        mHorizontalScrollView = (HorizontalScrollView) mRootView.findViewById(R.id.promote_article_list_horizontalScrollView);

        TextView tv_empty = (TextView) mRootView.findViewById(R.id.promote_tv_book_empty);
        tv_empty.setText("空空如也，还没有文章，敬请期待。");
        TextView tv_back = (TextView) mRootView.findViewById(R.id.promote_book_back_home);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return View.inflate(getActivity(), R.layout.fragment_promote_article_list, null);
    }

    @Override
    protected String initToolBarTitle() {
        return "全部文章";
    }

    /**
     * Swiping checks the matching button, which fires the radio-group handler; that handler then
     * requests the page that is already showing, so tab and page settle on the same index.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            //设置选中的button
            rbs.get(position).setChecked(true);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 设置view的显隐
     *
     * @param type 0、无数据；1、展示内容
     */
    private void switchTo(int type) {
        // Type 0 shows only the empty hint and type 1 only the content; any other value leaves
        // both layouts unchanged.
        switch (type) {
            case 0:
                ll_content.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
                break;
            case 1:
                ll_content.setVisibility(View.VISIBLE);
                ll_empty.setVisibility(View.GONE);
                break;
        }
    }


    //类型的数据集
    private void getTypes() {
        // Requests the dictionary entries of kind "article". On success the handler builds the
        // tabs and pages, and on a failed request it shows the empty hint.
        ServerApiImpl.SINGLETON.getDictionaryList("article", new CommResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The response can arrive after the fragment has left its activity. Returning here
                // keeps the handler away from views and from the getActivity() calls in initTab.
                if (getActivity() == null) {
                    return;
                }
                try {
                    // Content is shown before parsing; a JSONException below switches to the
                    // empty hint.
                    switchTo(1);
                    // data.dataList is read as a JSON string and parsed by Gson with a TypeToken,
                    // so the element type DictionaryBean survives generic erasure.
                    String dataList = response.getJSONObject("data").getString("dataList");
                    Gson gson = new Gson();
                    //java中通过反射来获取成员类型
                    Type t = new TypeToken<List<DictionaryBean>>() {
                    }.getType();
                    List<DictionaryBean> dictionaryList2 = gson.fromJson(dataList, t);
                    dictionaryList.addAll(dictionaryList2);
                    // The synthetic 全部 entry has a null code and goes in at index 0 after the
                    // server entries, so it becomes the first tab and first page. Its null code
                    // leaves the sub-list's ids null.
                    DictionaryDetail dd = new DictionaryDetail();
                    dd.setTitle("全部");
                    dd.setCode(null);
                    DictionaryBean db = new DictionaryBean();
                    db.setDictionary(dd);
                    //添加选项：全部
                    dictionaryList.add(0,db);

                    // The tabs and pages are built from the merged list. A second getTypes call
                    // would append everything again to the same lists and groups.
                    initTab();
                    initFragment();
                } catch (JSONException e) {
                    e.printStackTrace();
                    switchTo(0);
                }
            }
            @Override
            public void onRequestFailed(String failReason, int failType) {
                switchTo(0);
            }
        });
    }

}
