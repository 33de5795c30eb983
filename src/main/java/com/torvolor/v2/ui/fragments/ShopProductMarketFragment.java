/*
 * Hosts a two-page product market screen in which a ViewPager holds the unadded list at page 0 and
 * the added list at page 1, each a ShopProductListFragment, with a radio group mirroring the
 * current page. Choosing a radio button moves the pager and shows the bottom bar with the add
 * button only for the unadded page. Swiping checks the matching button, which runs the same
 * switch. The add button takes the unadded fragment's selection and sends it through addProduct,
 * closing the activity when the server reports success.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvolor.v2.data.model.bean.httpresponse.ProductSerchInfo;
import com.torvolor.v2.data.provider.user.UserProvider;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ShopProductMarketFragment extends BaseFragment {
    private RadioGroup rg;
    private RadioButton rb_added;
    private RadioButton rb_unadded;
    private Button btn_add;
    private ViewPager viewPager;
    /**
     * Pages in pager order: index 0 is unadded, index 1 is added.
     */
    private List<ShopProductListFragment> fragmentList;
    private LinearLayout ll_bottom;

    /**
     * Created with this screen and served by the pager adapter; after a recreate, instantiateItem
     * replaces the page 0 reference.
     */
    ShopProductListFragment fragmentAdded = new ShopProductListFragment(true);
    ShopProductListFragment fragmentUnadded = new ShopProductListFragment(false);

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected String initToolBarTitle() {
        // Title shown in the base class toolbar.
        return "产品超市";
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_shop_product_market,null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base class runs first and inflates through inflateView; findById then reads from
        // mRootView, so these calls must follow it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findById();
        setOnClick();
        init();
        return view;
    }

    private void findById() {
        viewPager = (ViewPager) mRootView.findViewById(R.id.shop_product_market_viewpage);
        rg = (RadioGroup) mRootView.findViewById(R.id.shop_product_market_rg);
        rb_added = (RadioButton) mRootView.findViewById(R.id.shop_product_market_rb_added);
        rb_unadded = (RadioButton) mRootView.findViewById(R.id.shop_product_market_rb_unadded);
        btn_add = (Button) mRootView.findViewById(R.id.shop_product_market_btn_add);
        ll_bottom = (LinearLayout) mRootView.findViewById(R.id.shop_product_market_bottom);
    }

    private void setOnClick(){
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map to pages with added at page 1 and unadded at page 0. The bottom
                // bar holds the add button, so it is hidden while the added list is shown.
                switch (checkedId) {
                    case R.id.shop_product_market_rb_added:
                        viewPager.setCurrentItem(1);
                        ll_bottom.setVisibility(View.GONE);
                        break;
                    case R.id.shop_product_market_rb_unadded:
                        viewPager.setCurrentItem(0);
                        ll_bottom.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads from whichever instance fragmentUnadded refers to at click time, which
                // instantiateItem keeps in step with the displayed page 0.
                List<ProductSerchInfo.ProductList> selectedList = fragmentUnadded.getSelectedProducts();
                // An empty selection only shows a prompt toast and sends no request.
                if(selectedList.size()>0){
                    addProduct(selectedList);
                }else{
                    ToastUtil.showSingleToast("请选择产品");
                }
            }
        });
    }

    private void init(){
        fragmentList = new ArrayList<>();
        fragmentList.add(fragmentUnadded);
        fragmentList.add(fragmentAdded);
        // The child fragment manager keeps both pages nested under this fragment.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(),fragmentList){
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a recreate the manager hands back its restored page, so the add button
                // reads the unadded list that is shown.
                Object page = super.instantiateItem(container, position);
                // Only page 0 is tracked because the add button reads only the unadded list.
                if (position == 0) {
                    fragmentUnadded = (ShopProductListFragment) page;
                }
                return page;
            }
        });
        // Starts on the unadded page at index 0.
        viewPager.setCurrentItem(0);
        // Swipes update the radio buttons through this listener.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void addProduct(List<ProductSerchInfo.ProductList> selectedProducts){
        // Sends the current user's store id with all selected products in a single request.
        ServerApiImpl.SINGLETON.addProduct(UserProvider.getUserInfo().getStoreId(), selectedProducts, new CommResponseHandler() {
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onRequestSuccess(statusCode, headers, response);
                try {
                    // The outcome is read from the response header: imsg is shown as a toast, and
                    // istatus "1" closes the host activity, while any other status leaves the
                    // screen open.
                    JSONObject header = response.getJSONObject("header");
                    String istatus = header.getString("istatus");
                    String imsg = header.getString("imsg");
                    ToastUtil.showSingleToast(imsg);
                    if (istatus.equals("1")) {
                        getActivity().finish();
                    }
                } catch (JSONException e) {
                    // A response without these header fields gives no toast and keeps the screen
                    // open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(String failReason, int failType) {
                super.onRequestFailed(failReason, failType);
                // A request failure shows a fixed failure toast and the screen stays open.
                ToastUtil.showSingleToast("添加失败");
            }
        });
    }

    /**
     * Serves pages straight from the supplied list, so the list order sets page positions; getItem
     * is called only for pages the manager has not already restored.
     */
    static class MyPagerAdapter extends FragmentPagerAdapter {
        private List<? extends Fragment> list;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyPagerAdapter(FragmentManager fm, List<? extends Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) {
            // Checking a button fires the radio group listener, so a swipe also updates the bottom
            // bar; positions other than 0 and 1 change nothing.
            switch (position){
                case 0:
                    rb_unadded.setChecked(true);
                    break;
                case 1:
                    rb_added.setChecked(true);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) { }
    }


}
