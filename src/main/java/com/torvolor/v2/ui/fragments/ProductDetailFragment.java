/*
 * Shows a product's detail as two tabs, an introduction and comments, each a WebViewFragment
 * loading a URL taken from the page parameters. The fragment's view is a ProductDetailViewHolder,
 * which builds a ViewPager and TabLayout whose pages come from a pager callback. That callback
 * creates each tab's WebViewFragment once and reuses it. Back presses first walk the current tab's
 * web history. The holder subscribes to EventBus while attached to a window: page-script titles
 * rename the matching tab, and pay results are only logged.
 */
package com.torvolor.v2.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolor.v2.pay.PayResultEvent;
import com.torvolor.v2.ui.adapter.AdapterUtils;
import com.torvolor.v2.ui.widgets.webview.IWebView;
import com.torvolor.v2.utils.LogUtil;
import com.torvolor.v2.utils.OnClickListenerWrapper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ProductDetailFragment extends BaseFragment {
    public static final String INTENT_PARAM_INSTROURL = "introUrl";
    public static final String INTENT_PARAM_COMMENTURL = "commentUrl";
    protected ProductDetailViewHolder mViewHolder;

    @Override
    protected String[] initParamsKeys() {
        // The result is also stored in paramKeys, and getIntroUrl and getCommentUrl read it by
        // index, so this order (intro first, comment second) must be kept.
        return paramKeys = new String[]{INTENT_PARAM_INSTROURL, INTENT_PARAM_COMMENTURL, };
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        // The view holder is an inner class that uses this fragment's parameters, child fragment
        // manager and activity, so it is built here rather than inflated from XML.
        mViewHolder = new ProductDetailViewHolder(getActivity());
        return mViewHolder;
    }

    @Override
    protected boolean onGoBack() {
        if (isMainActivity()) {
            return false;
        } else {
            // getCurFragment goes through the pager callback, which returns the cached tab
            // fragment, so this is the WebViewFragment actually on screen.
            WebViewFragment webViewFragment = (WebViewFragment) mViewHolder.getCurFragment();
            IWebView webView = webViewFragment.getWebView();
            // Back goes one step back in the current tab's web history when it can. Only when
            // there is no history does the default back handling run.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                super.onGoBack();
                return false;
            }
        }
    }

    public String getIntroUrl() {
        return getParamValue(paramKeys[0]);
    }


    public String getCommentUrl() {
        return getParamValue(paramKeys[1]);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item is reported as handled without doing anything. All other items go to the
        // default handling.
        return item.getItemId() == R.id.menu_id_share || super.onOptionsItemSelected(item);
    }

    /**
     * Inner (non-static) view that owns the tab pager. Its tab labels in tabTitles serve both the
     * adapter's page titles and the custom tab views.
     */
    public class ProductDetailViewHolder extends RelativeLayout {
        private ViewPager proddetailVp;
        private TabLayout proddetailTablay;
        private TextView closeTV;
        private FragmentPagerAdapter mFragmAdapter;
        private String[] tabTitles = {"简介", "评价"};
        private WebViewFragment tab1Fragm, tab2Fragm;
        /**
         * Bridges the pager adapter to this view, giving it the titles and the two web fragments.
         */
        private AdapterUtils.FullFragmentPagerCallBack ffpCallback = new AdapterUtils.FullFragmentPagerCallBack() {
            @Override
            public String getPageTitle(int position) {
                // setTabTile updates these labels together with the custom tab views set in initViews.
                return tabTitles[position];
            }

            @Override
            public Fragment getItem(int position) {
                // Position 0 loads the intro URL and any other position loads the comment URL.
                // Each fragment is created and given its arguments only on first request, then the
                // same instance is returned every time.
                String url;
                WebViewFragment fragm;
                if (position == 0) {
                    url = getIntroUrl();
                    if (tab1Fragm == null) {
                        tab1Fragm = new WebViewFragment();
                        setupWebViewFragment(url, tab1Fragm);
                    }
                    fragm = tab1Fragm;
                } else {
                    url = getCommentUrl();
                    if (tab2Fragm == null) {
                        tab2Fragm = new WebViewFragment();
                        setupWebViewFragment(url, tab2Fragm);
                    }
                    fragm = tab2Fragm;
                }
                return fragm;
            }

            private void setupWebViewFragment(String url, WebViewFragment fragm) {
                // The embedded page hides its own toolbar and receives its URL under "url" inside
                // the "enterpage_params" map.
                fragm.setShowToolbar(false);
                Bundle bundle = new Bundle();
                HashMap<String, String> prarams = new HashMap<>();
                prarams.put("url", url);
                bundle.putSerializable("enterpage_params", prarams);
                fragm.setArguments(bundle);
            }
        };

        public ProductDetailViewHolder(Context context) {
            super(context);
            findViews();
            initViews();
        }

        private void findViews() {
            View.inflate(getContext(), R.layout.fragment_productdetail, this);
            closeTV = (TextView) findViewById(R.id.webView_close);
            proddetailVp = (ViewPager) findViewById(R.id.proddetail_vp);
            proddetailTablay = (TabLayout) findViewById(R.id.proddetail_tablay);
        }

        private void initViews() {
            // The adapter is created with a page count of 2, matching the two entries in tabTitles
            // and the loop below.
            mFragmAdapter = AdapterUtils.$pager(getChildFragmentManager(), 2, ffpCallback);
            proddetailVp.setAdapter(mFragmAdapter);
            // setupWithViewPager creates the tabs from the adapter. The loop then replaces each
            // one with a custom layout, and setTabTile later relies on that layout's title view.
            proddetailTablay.setupWithViewPager(proddetailVp);

            for (int i = 0; i < 2; i++) {
                TabLayout.Tab tab = proddetailTablay.getTabAt(i);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.title_tab_productdetail, null);
                TextView tabtitle = (TextView) view.findViewById(R.id.titletab_tv);
                tabtitle.setText(tabTitles[i]);
                tab.setCustomView(view);
            }

            closeTV.setOnClickListener(new OnClickListenerWrapper() {
                @Override
                protected void onSingleClick(View v) {
                    // Closing ends the whole hosting activity, not just the current web page.
                    getActivity().finish();
                }
            });
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(WebViewFragment.TitleEvent event) {
            LogUtil.i(LOG_TAG, "<<<onMessageEvent()>>>, TitleEvent:" + event);
            // Only a non-empty title supplied by page script renames a tab, the tab of the page
            // that sent it.
            int pos = event.getSource() == tab1Fragm ? 0 : event.getSource() == tab2Fragm ? 1 : -1;
            if (pos >= 0 && event.isJsTitle() && !TextUtils.isEmpty(event.getTitle())) {
                setTabTile(pos, event.getTitle());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(PayResultEvent event) {
            // Pay results are only logged.
            LogUtil.i(LOG_TAG, "<<<onMessageEvent()>>>, PayResultEvent:" + event);
        }

        private void notifyWebPayResult(String resultJson) {
        }

        private Fragment getCurFragment() {
            // Reads the current pager position, so back handling always targets the visible tab.
            return mFragmAdapter.getItem(proddetailVp.getCurrentItem());
        }

        public void setTabTile(int pos, String title) {
            // Overwrites the label entry of the tab at pos.
            tabTitles[pos] = title;
            View tabView = proddetailTablay.getTabAt(pos).getCustomView();
            ((TextView) tabView.findViewById(R.id.titletab_tv)).setText(title);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Registering a subscriber that is already registered makes EventBus throw, which this
            // check avoids when the view is attached again.
            if (!EventBus.getDefault().isRegistered(this)) {//加上判断
                EventBus.getDefault().register(this);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Paired with the register call in onAttachedToWindow, so a view shown again listens again.
            EventBus.getDefault().unregister(this);
        }
    }
}
