/*
 * Fragment showing the feature introduction as a vertical pager with one image per entry of
 * GuideActivity.GUIDE_PICS_RES. The first page also shows statistics fetched with getMainAgentData
 * and kept in agentData, so once they have arrived a rebuilt first page is filled without a new
 * request. An arrow image advances one page, and onPageSelected shows or hides the arrow and logo
 * by page index. onDestroy hides the float window through FloatWindowUtils.
 */
package com.torvolor.v2.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolor.v2.data.model.bean.httpresponse.BaseBean;
import com.torvolor.v2.data.model.bean.httpresponse.MainAgentData;
import com.torvolor.v2.data.provider.image.imgloaderimpl.glide.ImageProviderGlid;
import com.torvolor.v2.http.api.ServerApiImpl;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.ui.adapter.AdapterUtils;
import com.torvolor.v2.ui.pages.GuideActivity;
import com.torvolor.v2.ui.widgets.VerticalViewPager.VerticalViewPager;
import com.torvolor.v2.utils.DialogUtil;
import com.torvolor.v2.utils.FloatWindowUtils;
import com.torvolor.v2.utils.OnClickListenerWrapper;
import com.torvolor.v2.utils.PixUtils;
import com.torvolor.v2.utils.WeixinShareManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.msebera.android.httpclient.Header;

import java.text.NumberFormat;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class AppIntroduceFragment extends BaseFragment {
    /**
     * Null until the first statistics request succeeds; page 0 fetches data while this is null and
     * reuses it afterwards.
     */
    private BaseBean<MainAgentData> agentData;
    private RelativeLayout titleBarLay;
    private ImageView backBtn;
    private VerticalViewPager vViewPager;
    private ImageView moreIMG;
    /**
     * Shared by the back button and the arrow image, told apart by comparing the clicked view with
     * each field.
     */
    private OnClickListenerWrapper onClickListener = new OnClickListenerWrapper() {
        @Override
        protected void onSingleClick(View v) {
           if (v == moreIMG) {
                // Moves exactly one page forward; on the last page the arrow is INVISIBLE, and
                // Android does not deliver taps to invisible views.
                vViewPager.setCurrentItem(vViewPager.getCurrentItem() + 1);
            } else if (v == backBtn) {
                onBackBtnClicked();
            }
        }
    };
    private ImageView logoIMG;

    @Override
    protected String initToolBarTitle() {
        return "功能介绍";
    }

    @Override
    protected String[] initParamsKeys() {
        return new String[0];
    }

    @Override
    protected View inflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.appinstoduce_fragment, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findViews();
        initViews();
        return view;
    }

    private void findViews() {
        titleBarLay = (RelativeLayout) mRootView.findViewById(R.id.titleBarLay);
        backBtn = (ImageView) mRootView.findViewById(R.id.toolbar_center_backBtn);
        vViewPager = (VerticalViewPager) mRootView.findViewById(R.id.vViewPager);
        moreIMG = (ImageView) mRootView.findViewById(R.id.moreIMG);
        logoIMG = (ImageView) mRootView.findViewById(R.id.logoIMG);

        backBtn.setOnClickListener(onClickListener);
        moreIMG.setOnClickListener(onClickListener);

        // Hidden from the start to match page 0, which keeps the logo GONE.
        logoIMG.setVisibility(View.GONE);

        vViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, with 4 pictures the last index is 3: position 3 makes arrow and
                // logo INVISIBLE, 1 and 2 show both, and 0 shows the arrow with the logo GONE.
                // With a single picture, position 0 is also last, so the arrow becomes invisible
                // and the logo ends up GONE.
                if (position == GuideActivity.GUIDE_PICS_RES.length - 1) {
                    moreIMG.setVisibility(View.INVISIBLE);
                    logoIMG.setVisibility(View.INVISIBLE);
                } else {
                    moreIMG.setVisibility(View.VISIBLE);
                }
                // Page 0 hides the logo with GONE. Any other position except the last makes it
                // visible.
                if (position == 0) {
                    logoIMG.setVisibility(View.GONE);
                } else if (position != GuideActivity.GUIDE_PICS_RES.length - 1) {
                    logoIMG.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected void initViews() {
        toolbarCenterTitle.setText(mToolBarSubTitle);

        // Pages are filled in instantiateItem below, where item is used as a drawable resource id.
        vViewPager.setAdapter(
                AdapterUtils.$pager(getActivity(), GuideActivity.GUIDE_PICS_RES, R.layout.item_guide_vp,
                        new AdapterUtils.PageCallBack() {
                            @Override
                            public void instantiateItem(int position, View view, Object item) {
                                ImageView picIMG = (ImageView) view.findViewById(R.id.guidItemPic);
                                LinearLayout tongjiDataLay = (LinearLayout) view.findViewById(R.id.tongjiDataLay);
                                TextView egentcountTV = (TextView) view.findViewById(R.id.egentcountTV);
                                TextView totalmoneyTV = (TextView) view.findViewById(R.id.totalmoneyTV);
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) picIMG.getLayoutParams();
                                // Page 0 shows its picture with no margins alongside the
                                // statistics block; every other page hides the block and insets
                                // the picture by 30dp on each side and 70dp at the top.
                                if (position == 0) {
                                    lp.setMargins(0, 0, 0, 0);
                                    tongjiDataLay.setVisibility(View.VISIBLE);
                                    // If page 0 is rebuilt before the response arrives, agentData
                                    // is still null and another request is sent.
                                    if (agentData == null) {
                                        getTongjiData(egentcountTV, totalmoneyTV);
                                    } else {
                                        fillDataTJViews(egentcountTV, totalmoneyTV);
                                    }
                                } else {
                                    tongjiDataLay.setVisibility(View.GONE);
                                    int l = PixUtils.dip2px(30), r = l, t = PixUtils.dip2px(70), b = PixUtils.dip2px(0);
                                    lp.setMargins(l, t, r, b);
                                }
                                // Setting the params again makes the view apply the changed
                                // margins.
                                picIMG.setLayoutParams(lp);
                                int resId = (int) item;
                                // DiskCacheStrategy.NONE is passed so the picture is not kept in
                                // Glide's disk cache.
                                new ImageProviderGlid(getActivity(), resId)
                                        .setDiskCacheStrategy(DiskCacheStrategy.NONE)
                                        .displayImage(getActivity(), resId, picIMG);
                            }

                            private void getTongjiData(final TextView egentcountTV, final TextView totalmoneyTV) {
                                // The handler keeps the TextViews of the page that asked, so the
                                // result fills those views; a page built later reads agentData
                                // instead.
                                ServerApiImpl.SINGLETON.getMainAgentData(new CommResponseHandler(getActivity()){
                                    @Override
                                    public void onRequestSuccess(int statusCode, Header[] headers,
                                                                 JSONObject response) {
                                        // The base handler runs first. The JSON is then parsed by
                                        // Gson, and the TypeToken subclass keeps the generic type
                                        // BaseBean<MainAgentData>, which a plain class literal
                                        // would lose.
                                        super.onRequestSuccess(statusCode, headers, response);
                                        agentData = new Gson().fromJson(response
                                                .toString(), new TypeToken<BaseBean<MainAgentData>>() {}.getType());
                                        fillDataTJViews(egentcountTV, totalmoneyTV);
                                    }
                                });
                            }

                            private void fillDataTJViews(TextView egentcountTV, TextView totalmoneyTV) {
                                MainAgentData.Data data = agentData.getData().getData();
                                egentcountTV.setText("为" + data.getTotalBrokers() + "位代理人产生");
                                String totalMoney = data.getTotalPremByAiDuoBao();
                                // A null or empty total shows ￥0. Otherwise the string must parse
                                // as a double and is grouped by the default locale's NumberFormat,
                                // so "1234567.5" becomes ￥1,234,567.5 in an English locale.
                                if (TextUtils.isEmpty(totalMoney)) {
                                    totalmoneyTV.setText("￥0");
                                } else {
                                    NumberFormat nf = NumberFormat.getInstance();
                                    String ss = nf.format(Double.valueOf(totalMoney));
                                    totalmoneyTV.setText("￥" + ss);
                                }
                            }
                        }));
    }

    private void showShareFloadtWindow() {
        //悬浮分享按钮
        View floatView = View.inflate(getActivity(), R.layout.include_float_btn, null);
        ImageView floatBtn = (ImageView) floatView.findViewById(R.id.floatBtn);
        floatBtn.setImageResource(R.mipmap.share);
        // Each tap builds a new share payload with fixed title, description, launcher icon and
        // link, then opens the share dialog through DialogUtil.
        floatBtn.setOnClickListener(new OnClickListenerWrapper() {
            @Override
            protected void onSingleClick(View v) {
                WeixinShareManager.ShareContent shareContent = new WeixinShareManager.ShareContent();
                shareContent.contentType = "ADBContentMediaTypeNews";
                shareContent.title = "爱多保";
                shareContent.desc = "爱多保,最专业的保险代理人平台！";
                shareContent.imgUrl = R.mipmap.ic_launcher;
                shareContent.targetUrl = "http://wx6.app.example/";
                DialogUtil.showShareDialog(getActivity(), shareContent);
            }
        });
        FloatWindowUtils.showFloatWindow(floatView, -1, -1, -1, -1, -1, -88);
    }

    @Override
    public void onDestroy() {
        // Called whether or not this fragment showed a float window, and before the base class's
        // onDestroy.
        FloatWindowUtils.hideWindow();
        super.onDestroy();
    }
}
