/*
 * Adds a shared title bar to screens. The base layout supplies the bar and an empty container, and
 * the subclass's own layout from getContentResId is inflated into that container in
 * onAfterSetContentLayout. Clicks on the back area go to overridable baseGoBack, and clicks on the
 * ensure area go to baseGoEnsure. The text and icon color comes from the bar's background
 * brightness unless getTitleTextColor returns one. The other methods show, hide or fill parts of
 * the bar.
 */
package com.tr.talrolor.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bary.imagepicker.R;

/**
 * @title: 带title的activity基类
 */
public abstract class BaseTitleActivity extends BaseActivity {
    /**
     * The title-bar view fields are set in baseInitView and stay null until onCreate reaches
     * onAfterSetContentLayout.
     */
    public View mTitleLayout;
    protected TextView mBaseTitle;
    public TextView mBaseRightTv;
    public ImageView mBaseRightIv;
    protected LinearLayout mBaseEnsure;
    public ImageView mBackIv;
    protected LinearLayout mBaseBack;

    public boolean mStatusBarHeight = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onAfterSetContentLayout() {
        // The container exists because BaseActivity has already called setContentView with the
        // layout from getLayoutResId.
        LinearLayout llContent = (LinearLayout) findViewById(R.id.base_titlebar_content);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, then added so it fills the container in both directions.
        View childView = layoutInflater.inflate(getContentResId(), null);
        llContent.addView(childView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Title views are looked up after the content is added; ButterKnife binding in
        // BaseActivity follows this hook.
        baseInitView();
    }

    @Override
    protected int getLayoutResId() {
        // Overrides BaseActivity's default of 0, so setContentView is always called, with the
        // title bar layout.
        return org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.layout.zre_base_titlebar_activity;
    }

    /**
     * The subclass's own content layout, inflated into the title bar's container.
     */
    protected abstract int getContentResId();

    public View getTitleLayout() {
        return mTitleLayout;
    }

    private void baseInitView() {
        mTitleLayout = findViewById(R.id.base_titlebar_layout);
        mBaseTitle = (TextView) findViewById(R.id.base_titlebar_text);
        mBaseEnsure = (LinearLayout) findViewById(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.base_titlebar_share);
        mBaseEnsure.setOnClickListener(this);
        mBaseRightIv = (ImageView) findViewById(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.base_titlebar_iv);
        mBaseRightTv = (TextView) findViewById(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.base_titlebar_tv);
        mBaseBack = (LinearLayout) findViewById(R.id.base_titlebar_back);
        mBackIv = (ImageView) findViewById(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.back_iv);
        mBaseBack.setOnClickListener(this);
        mTitleLayout.setVisibility(View.VISIBLE);
        setTitleTheme();
    }

    /**
     * The brightness is gray = 0.299·R + 0.587·G + 0.114·B. For example, 0x3366CC gives 51·0.299 +
     * 102·0.587 + 204·0.114 ≈ 98.4, which is below 192, so the text is white; pure white gives
     * 255, so it is black. This choice is only made when getTitleTextColor returns -1.
     */
    protected void setTitleTheme(){
        int bgcolor=getResources().getColor(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.color.actionBarColor);
        int red = (bgcolor&0xff0000)>>16;
        int green = (bgcolor&0xff00)>>8;
        int blue = (bgcolor&0xff);
        double grayLevel = red * 0.299 + green * 0.587 + blue * 0.114;
        int textcolor = getTitleTextColor();
        // Because -1 is also the int value of opaque white (0xFFFFFFFF), an override returning
        // white gets the automatic choice instead.
        if (textcolor == -1) {
            if(grayLevel < 192){
                textcolor = getResources().getColor(com.bary.graffiti.R.color.white);
            }else {
                textcolor = getResources().getColor(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.color.black);
            }
        }
        mBaseTitle.setTextColor(textcolor);
        mBackIv.setColorFilter(textcolor);
        mBaseRightTv.setTextColor(textcolor);
        mBaseRightIv.setColorFilter(textcolor);
    }

    @Override
    public void onClick(View v) {
        // Back and ensure clicks are dispatched by id, then BaseActivity.onClick runs for every
        // click, including views subclasses register with this listener.
        switch (v.getId()) {
            case R.id.base_titlebar_back:
                this.baseGoBack();
                break;

            case org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.base_titlebar_share:
                this.baseGoEnsure();
                break;

            default:
                break;
        }
        super.onClick(v);
    }

    /**
     * The default of -1 means the color is derived from the bar's background in setTitleTheme.
     */
    public int getTitleTextColor() {
        return -1;
    }

    public void setTitleText(String title) {
        mBaseTitle.setText(title);
    }
    public void setTitleText(int resid) {
        mBaseTitle.setText(resid);
    }

    public TextView getTitleTextView()
    {
        return mBaseTitle;
    }

    public LinearLayout getEnsureView()
    {
        return mBaseEnsure;
    }
    /**
     * Changes both clickable and enabled state, so the area also looks disabled when flag is
     * false.
     */
    public void setEnsureEnable(boolean flag)
    {
        mBaseEnsure.setClickable(flag);
        mBaseEnsure.setEnabled(flag);
    }

    protected void baseGoBack() {
        hintKb();
        finish();
    }

    protected void baseGoEnsure() {

    }

    /**
     * System back bypasses BaseActivity's onBackPressed and goes to onBackClick, which hides the
     * keyboard and finishes.
     */
    @Override
    public void onBackPressed() {
        onBackClick();
    }

    protected void onBackClick() {
        hintKb();
        finish();
    }
    public void setViewVisible(boolean flag){
        if(flag){
            mTitleLayout.setVisibility(View.VISIBLE);
        }else {
            mTitleLayout.setVisibility(View.GONE);
        }

    }

    public void setLeftViewVisible(boolean flag){
        if(flag){
            mBaseBack.setVisibility(View.VISIBLE);
        }else {
            mBaseBack.setVisibility(View.GONE);
        }
    }
    /**
     * Hides the whole ensure area; setRightIvVisible and setRightTvVisible only switch which of
     * its two children shows.
     */
    public void setRightViewGone(){
        mBaseEnsure.setVisibility(View.GONE);
    }
    public void setRightIvVisible(){
        mBaseRightIv.setVisibility(View.VISIBLE);
        mBaseRightTv.setVisibility(View.GONE);
    }
    public void setRightTvVisible(){
        mBaseRightIv.setVisibility(View.GONE);
        mBaseRightTv.setVisibility(View.VISIBLE);
    }

    public void setTitleGone(){
        mTitleLayout.setVisibility(View.GONE);
    }
}
