/*
 * Base screen that wraps a subclass layout in a shared frame with a title bar and three panels, of
 * which at most one is visible: a loading animation, a failure view with a refresh button, and the
 * content. The subclass supplies its layout through getContentResId. onAfterSetContentLayout
 * inflates that layout into the content container and then binds the title bar and panel views, so
 * the title and panel methods only work after that call. Back and share clicks go through onClick
 * to the overridable hooks baseGoBack and baseGoEnsure. The refresh button calls onReloadData, and
 * onShowLoading, onShowFailed and onShowContent switch panels.
 */
package com.tr.talrolor.common.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bary.imagepicker.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 页面基类
 */
public abstract class BaseTitleLoadActivity extends BaseActivity {

    //标题栏
    public View mTitleLayout;
    protected TextView mBaseTitle;
    public LinearLayout mBaseBack;
    public LinearLayout mBaseEnsure;
    public LinearLayout mRightOk;
    public ImageView mBaseRightIv;
    public ImageView mBackIv;
    public TextView mBaseRightTv;
    //加载布局
    private View mLoadingLayout;
    private View mLoadingFailedLayout;
    private View mBaseContent;
    private Button mLoadingFailedRefresh;

    /**
     * Panel selectors compared only inside showView; any other value hides all three panels.
     */
    public static final int LOADING = 1;
    public static final int LOADING_FAILED = 2;
    public static final int LOADING_SUCCESS = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        // Frame layout providing the title bar, the loading and failure panels and the
        // base_titlebar_content container that the subclass layout is added to.
        return org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.layout.zre_base_titlebar_load_activity;
    }

    @Override
    protected void onAfterSetContentLayout() {
        LinearLayout llContent = (LinearLayout) findViewById(R.id.base_titlebar_content);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout params come from the addView call below,
        // which makes the content fill the container.
        View v = inflater.inflate(getContentResId(), null);
        llContent.addView(v, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Binding happens only here, so the title and panel fields stay null until this method has
        // run.
        baseInitView();
    }

    /**
     * must be implemented by subclass
     *
     * @return layout res id for ContentView
     */
    protected abstract int getContentResId();

    /**
     * invoke after {@link #setContentView(int)}
     */
    private void baseInitView() {
        mTitleLayout = findViewById(R.id.base_titlebar_layout);
        mBaseTitle = (TextView) findViewById(R.id.base_titlebar_text);
        mBaseBack = (LinearLayout) findViewById(R.id.base_titlebar_back);
        mBackIv = (ImageView) findViewById(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.back_iv);
        mBaseEnsure = (LinearLayout) findViewById(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.base_titlebar_share);
        // The activity itself is the listener for both areas; onClick tells them apart by view id.
        mBaseBack.setOnClickListener(this);
        mBaseEnsure.setOnClickListener(this);
        mBaseRightIv = (ImageView) findViewById(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.base_titlebar_iv);
        mBaseRightTv = (TextView) findViewById(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.base_titlebar_tv);

        mLoadingLayout = findViewById(R.id.base_loading_layout);
        ImageView im = mLoadingLayout.findViewById(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.base_loading_im);
        // Plays the loading drawable as an animated GIF and keeps the decoded resource in Glide's
        // disk cache.
        Glide.with(this).asGif().load(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.drawable.loading).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(im);
        mLoadingFailedLayout = findViewById(R.id.base_loading_failed_layout);
        // This is the same container the subclass layout was added to, so hiding it hides all
        // subclass content while the title bar stays.
        mBaseContent = findViewById(R.id.base_titlebar_content);
        mLoadingFailedRefresh = (Button) findViewById(R.id.base_loading_failed_refresh);
        mLoadingFailedRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTitleLoadActivity.this.onReloadData();
            }
        });
    }

    public void onShowFailed() {
        showView(LOADING_FAILED);
    }

    public void onShowContent() {
        showView(LOADING_SUCCESS);
    }

    public void onShowLoading() {
        showView(LOADING);
    }

    /**
     * Sets exactly one panel visible for values 1 to 3; for example showView(LOADING_FAILED)
     * leaves the loading and content panels GONE and the failure panel VISIBLE.
     */
    private void showView(int index) {
        mLoadingLayout.setVisibility(index == LOADING ? View.VISIBLE : View.GONE);
        mLoadingFailedLayout.setVisibility(index == LOADING_FAILED ? View.VISIBLE : View.GONE);
        mBaseContent.setVisibility(index == LOADING_SUCCESS ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_titlebar_back:
                baseGoBack();
                break;
            case org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.base_titlebar_share:
                baseGoEnsure();
                break;
            default:
        }
        // Called after the switch for every click, so base-class handling also runs for back and
        // share clicks.
        super.onClick(v);
    }

    public void setTitleText(String title) {
        mBaseTitle.setText(title);
    }

    public void setTitleColor(String color) {
        // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000" and throws
        // IllegalArgumentException for an unknown string.
        mBaseTitle.setTextColor(Color.parseColor(color));
    }

    public void setBackBackground(int i) {
        mBackIv.setBackgroundResource(i);
    }

    public TextView getTitleTextView() {
        return mBaseTitle;
    }

    protected void baseGoBack() {
        this.finish();
    }

    /**
     * Hook for the share-area click; it does nothing unless a subclass overrides it.
     */
    protected void baseGoEnsure() {
    }

    protected void baseGoCollection() {
    }

    protected void baseGoZan() {
    }

    /**
     * Hook run by the failure panel's refresh button; it does not change the panels, so a subclass
     * must switch them itself.
     */
    protected void onReloadData() {
    }

    public void setTitleBarBackgroud(String color) {
        // Checks for null so it does nothing if called before the title bar is bound.
        if (mTitleLayout != null)
            mTitleLayout.setBackgroundColor(Color.parseColor(color));
    }

    public void setViewVisible(boolean flag) {
        if (flag) {
            mTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setVisibility(View.GONE);
        }
    }

    public void setRightViewGone() {
        mBaseEnsure.setVisibility(View.GONE);
    }

    /**
     * The right icon and right text are toggled as a pair, so only one of them shows.
     */
    public void setRightIvVisible() {
        mBaseRightIv.setVisibility(View.VISIBLE);
        mBaseRightTv.setVisibility(View.GONE);
    }

    public void setRightTvVisible() {
        mBaseRightIv.setVisibility(View.GONE);
        mBaseRightTv.setVisibility(View.VISIBLE);
    }

}
