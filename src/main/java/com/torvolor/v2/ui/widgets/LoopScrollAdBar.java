/*
 * Shows a looping ad carousel: a JazzyViewPager, one radio-button dot per ad and a title line, all
 * from an inflated layout. updateADs stores a non-empty list, clears old adapter data and runs
 * init(), which creates the adapter once, binds the list, shows the first title, rebuilds the dots
 * and, with two or more ads, starts a Timer. Every three seconds the timer advances the pager one
 * page on the UI thread, unless scrolling is paused or a touch is active or recent. Page changes
 * map back to an ad by modulo to update the dot and title.
 */
package com.torvolor.v2.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvolor.v2.AppHandler;
import com.torvolor.v2.data.model.bean.httpresponse.Ad;
import com.torvolor.v2.ui.adapter.LoopScrollAdBarAdpter;
import com.torvolor.v2.ui.widgets.jazzyviewpager.JazzyViewPager;
import com.torvolor.v2.ui.widgets.jazzyviewpager.ViewPager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * 显示广告等内容的循环滚动显示控件
 */
public class LoopScrollAdBar extends FrameLayout {
    private JazzyViewPager mADViewPager;
    protected Context mContext;
    private RadioGroup adPointGroup;
    private TextView adTitleTV;
    private LoopScrollAdBarAdpter mAdAdapter;
    private List<? extends Ad> adList;
    private Timer adRollTimer;

    private boolean isADBarOnTouch;
    private long prevTouchTime;
    private View titlebarLay;

    public JazzyViewPager getmADViewPager() {
        return mADViewPager;
    }

    public LoopScrollAdBar(Context context) {
        super(context);
        inflateView();
    }

    public LoopScrollAdBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    private void inflateView() {
        View.inflate(getContext(), R.layout.widget_loopscrolladbar, this);
        adPointGroup = (RadioGroup) findViewById(R.id.loopadbar_ad_pointer_group);
        adTitleTV = (TextView) findViewById(R.id.loopadbar_ad_title);
        titlebarLay = findViewById(R.id.loopadbar_titlebar);
        mADViewPager = (JazzyViewPager) findViewById(R.id.loopadbar_viewpager);
    }

    /**
     * 更新AD内容
     */
    public void updateADs(List<? extends Ad> adList) {
        // A null or empty list is ignored, so the bar keeps showing what it had.
        if (adList != null && adList.size() > 0) {
            this.adList = adList;
            resetADBar();
            init();
        }
    }

    public void setTitleBg(int bgResId){
        titlebarLay.setBackgroundResource(bgResId);
    }
    public void setTitleBgDrawable(Drawable bg){
        titlebarLay.setBackgroundDrawable(bg);
    }
    public void setTitleBgColor(int colorResId){
        // The value goes straight to setBackgroundColor, so it is used as a color value, not
        // looked up as a resource.
        titlebarLay.setBackgroundColor(colorResId);
    }

    private void setAdTitle(int pos) {
        // pos must be a valid index into adList; callers pass 0 or a page already reduced modulo
        // the list size.
        adTitleTV.setText(adList.get(pos).getAdTitle());
    }

    /**
     * 初始化ViewPager和相关数据
     */
    private void init() {
        // The adapter and the pager listeners are set up only on the first call; later calls only
        // rebind data.
        if (mAdAdapter == null) {
            initViewPager();
        }
        mAdAdapter.setBindData(adList);
        //ad title
        setAdTitle(0);
        //ad pointer
        addPointers();

        if (hasADs()) {
            // startScroll does nothing if a timer already exists, so repeated updates keep a
            // single timer.
            startScroll();
        }
    }

    /**
     * 动态添加小点
     */
    private void addPointers() {
        if (adPointGroup.getChildCount() > 0) {
            adPointGroup.removeAllViews();
        }
        if (adList != null && adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {
                // Each dot is inflated without a parent and added in ad order, so dot i matches ad
                // i.
                View rb = View.inflate(getContext(), R.layout.item_loopscrolladbar_points, null);
                adPointGroup.addView(rb);
            }

            checkADPointer(0);
        }

    }

    public void setShowBottomBar(boolean isShow) {
        titlebarLay.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setShowTitle(boolean isShow) {
        adTitleTV.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setShowPoints(boolean isShow) {
        adPointGroup.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    private void initViewPager() {
        // mContext is set only through setmContext; the constructors don't assign it.
        mAdAdapter = new LoopScrollAdBarAdpter(mContext, adList) {
            @Override
            protected void onItemClicked(View v, int position) {
                // A click is handled by the adapter first, then passed to the listener set with
                // setOnAdItemClickListener, if any.
                super.onItemClicked(v, position);
                if (onAdItemClickListener != null) {
                    onAdItemClickListener.onAdClicked(v, position);
                }
            }
        };
        mADViewPager.setAdapter(mAdAdapter);
        mADViewPager.setCurrentItem(0, true);
        mADViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mADViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The touch time and flag feed the timer's check, so automatic scrolling
                        // waits until three seconds after the last touch.
                        prevTouchTime = System.currentTimeMillis();
                        isADBarOnTouch = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        prevTouchTime = System.currentTimeMillis();
                        isADBarOnTouch = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        prevTouchTime = System.currentTimeMillis();
                        isADBarOnTouch = false;
                        break;
                }
                // Returning false leaves the event to the pager, so manual swiping still works.
                return false;
            }
        });
    }


    public void setAdBarHeight(int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mADViewPager.getLayoutParams();
        lp.height = height;
        mADViewPager.setLayoutParams(lp);
    }

    /**
     * 清理Adapter中的数据
     */
    public void resetADBar() {
        // Binding null clears the pages; an adapter that is missing or already empty is left
        // alone.
        if (mAdAdapter != null && !mAdAdapter.isEmpty()) {
            mAdAdapter.setBindData(null);
        }
    }

    /**
     * timer线程更新UI线程中的广告滚动的滚动方法
     */

    public synchronized void startScroll() {
        //1.首先判断timer是否为空，为空才做操作，非空则什么都不做，这样基本上保证了一个对象里面只有一个timer对象
        if (adRollTimer == null) {
            // The Timer runs on its own thread, so each tick only posts the view change to the UI
            // thread through AppHandler.
            adRollTimer = new Timer();
            // The first tick comes after 3000 ms, then one every 3000 ms.
            adRollTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    AppHandler.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isPause && !isADBarOnTouch && isBeyondScrollTime() && hasADs()) {
                                int curItem = mADViewPager.getCurrentItem();
                                // The pager moves one page forward; onPageSelected maps the new
                                // page back to an ad by modulo.
                                mADViewPager.setCurrentItem(curItem + 1, true);
                            }
                        }

                        private boolean isBeyondScrollTime() {
                            // Example: if a finger lifts at time t, ticks up to t+3000 ms are
                            // skipped and the next tick advances.
                            return System.currentTimeMillis() - prevTouchTime > 3000;
                        }
                    });
                }
            }, 3000, 3000);
        }

    }

    /*
    * 强制停止广告右滚动任务
    */
    public void forceStopScrollTask() {
        if (adRollTimer != null) {
            // Cancelling and clearing the field lets a later startScroll create a new Timer, since
            // a cancelled Timer cannot schedule again.
            adRollTimer.purge();
            adRollTimer.cancel();
            adRollTimer = null;
        }
    }

    /**
     * Set by pauseScroll and restartScroll; it only stops ticks from advancing, while the timer
     * keeps running.
     */
    public boolean isPause;

    /**
     * 停止广告滚动
     */
    public void pauseScroll() {
        isPause = true;
    }

    /**
     * 恢复广告滚动
     */
    public void restartScroll() {
        isPause = false;
    }

    /**
     * 判断是否有可滚动的广告
     */
    private boolean hasADs() {
        // Two or more ads are needed; with one ad no timer is started and ticks never advance.
        return adList != null && adList.size() > 1;
    }

    /**
     * 选中对应的index显示广告的小圆点
     */
    private void checkADPointer(int index) {
        ((RadioButton) adPointGroup.getChildAt(index)).setChecked(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching pauses ticks instead of cancelling the timer; attaching again resumes them.
        pauseScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartScroll();
    }

    /**
     * 监听ViewPager广告的滚动事件已设置对应的小圆点
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        public void onPageSelected(int pos) {
            // Pages map onto ads by modulo: with 3 ads, page 7 selects dot and title 1.
            int i = pos % adList.size();
            checkADPointer(i);
            setAdTitle(i);
        }
    }

    private OnAdItemClickListener onAdItemClickListener;

    public void setOnAdItemClickListener(OnAdItemClickListener onAdItemClickListener) {
        this.onAdItemClickListener = onAdItemClickListener;
    }

    public interface OnAdItemClickListener {
        void onAdClicked(View v, int position);
    }

}
