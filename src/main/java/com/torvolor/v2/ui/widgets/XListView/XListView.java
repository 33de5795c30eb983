/*
 * Turns a ListView into a list with a stretchable header row above its items and a stretchable
 * footer below them. While the finger moves, onTouchEvent grows the header's height or the footer
 * content's bottom margin by the finger travel divided by OFFSET_RADIO. On release, a pull past
 * the threshold starts a refresh or a load. A Scroller then animates the stretch back through
 * computeScroll, and mScrollBack tells it which of the two it drives. Callers end each cycle with
 * stopRefresh or stopLoadMore, and the list also forwards its own scroll events to the listener
 * set through setOnScrollListener.
 */
package com.torvolor.v2.ui.widgets.XListView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh header and a pull-up "load more" footer. The header is
 * always the list's first row (collapsed while idle), so adapter index = position - 1 for rows
 * below it. The footer is added with the adapter.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Duration in milliseconds of each Scroller animation that returns the header or footer to
     * rest.
     */
    private static final int SCROLL_DURATION = 400;
    /** pulled distance is the finger's distance divided by this */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Values of mScrollBack; computeScroll applies the Scroller's y to the header height for the
     * first and to the footer margin for the second.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;

    /**
     * Last raw y of the finger, used to get per-event deltas; -1 means no gesture is tracked and
     * is set on any action other than down or move.
     */
    private float mLastY = -1;
    private final Scroller mScroller;
    /**
     * Which stretch the running Scroller belongs to; it is set just before each startScroll.
     */
    private int mScrollBack;
    /**
     * The caller's listener; this class stays registered with the super class and passes events on
     * to it.
     */
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;
    private IXListViewFootViewListener mFootViewListener;
    /**
     * Set by isSetListener; footer clicks reach mFootViewListener only when this is true and that
     * listener is non-null.
     */
    private boolean isSetFootListener;

    // header
    private LinearLayout mHeaderView;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private ProgressBar mHeaderProgress;
    /**
     * Full header content height of 60dp in px; a pull beyond it arms a refresh, and a running
     * refresh rests at this height.
     */
    private final int mHeaderContentHeight;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh or setPullRefreshEnable(false).
     */
    private boolean mPullRefreshing = false;

    // footer
    private LinearLayout mFooterView;
    private LinearLayout mFooterContent;
    private ImageView mFooterImage;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;
    /**
     * Footer margin in px (50dp) that must be exceeded on release to start a load.
     */
    private final int mPullLoadDelta;
    private boolean mEnablePullLoad;
    private boolean mAutoLoad;
    private boolean mPullLoading;
    /**
     * Makes setAdapter add the footer only once, even when the adapter is replaced.
     */
    private boolean mIsFooterReady = false;
    /**
     * Becomes true on the first non-idle scroll state and is not reset in this class, so auto-load
     * waits until the user has scrolled at least once.
     */
    private boolean mScrolledByUser;
    private String mDefFooterTxt = "查看更多";

    /**
     * Row count from the latest onScroll, header and footer included; it is 0 until the first
     * onScroll, which keeps isAtBottom false.
     */
    private int mTotalItemCount;
    /**
     * True between posting mAutoLoadRunnable and its run, so onScroll never queues it twice.
     */
    private boolean mAutoLoadPosted;
    private final Runnable mAutoLoadRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is cleared first so a later scroll can post again, and the checks are
            // repeated because loading may have been switched off before the post ran.
            mAutoLoadPosted = false;
            if (mEnablePullLoad && mAutoLoad) {
                startLoadMore();
            }
        }
    };

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mHeaderContentHeight = dp(60);
        mPullLoadDelta = dp(50);
        // The overridden setOnScrollListener only stores a caller's listener, so the list itself
        // stays registered here and both receive events.
        super.setOnScrollListener(this);
        initHeader(context);
        initFooter(context);
        // Added before any adapter and not selectable, so the header is row 0.
        addHeaderView(mHeaderView, null, false);
    }

    /**
     * Converts dp to pixels for this display, truncating; for example, 60dp at density 2 gives
     * 120.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void initHeader(Context context) {
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.BOTTOM);
        // The header starts with height 0 and bottom gravity, so growing it reveals the content
        // from its bottom edge first.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));

        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setVisibility(GONE);
        content.addView(mHeaderProgress, new LinearLayout.LayoutParams(dp(28), dp(28)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderTime.setVisibility(GONE);
        texts.addView(mHeaderHint);
        texts.addView(mHeaderTime);
        LinearLayout.LayoutParams textsLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textsLp.leftMargin = dp(10);
        content.addView(texts, textsLp);

        // The content keeps this fixed height, and the outer view's changing height clips it.
        mHeaderView.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderContentHeight));
    }

    private void initFooter(Context context) {
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterContent.setPadding(0, dp(10), 0, dp(10));
        mFooterImage = new ImageView(context);
        mFooterImage.setVisibility(GONE);
        mFooterContent.addView(mFooterImage);
        mFooterProgress = new ProgressBar(context);
        mFooterProgress.setVisibility(GONE);
        mFooterContent.addView(mFooterProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
        mFooterHint = new TextView(context);
        mFooterHint.setGravity(Gravity.CENTER);
        mFooterContent.addView(mFooterHint);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no footer listener in use, a click loads more only while loading is
                // enabled.
                if (isSetFootListener && mFootViewListener != null) {
                    mFootViewListener.click(mEnablePullLoad);
                } else if (mEnablePullLoad) {
                    startLoadMore();
                }
            }
        });
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The footer content stays hidden until setPullLoadEnable(true).
        mFooterContent.setVisibility(GONE);
        setFooterNormal();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes in once, below every row and footer added before
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Added before super.setAdapter so the footer is part of the header and footer wrapper
            // the list builds around the adapter.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * Turns pull-down refresh on or off; off also ends a running refresh.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mPullRefreshing = false;
            // This collapses the header at once, without animation.
            setHeaderHeight(0);
        }
    }

    /**
     * @param enable   show the footer and load more on pull-up or footer click
     * @param autoLoad also load more, without pulling, once a scroll reaches the footer
     */
    public void setPullLoadEnable(boolean enable, boolean autoLoad) {
        mEnablePullLoad = enable;
        mAutoLoad = autoLoad;
        if (!enable) {
            mPullLoading = false;
            mFooterContent.setVisibility(GONE);
            // Disabling hides the content and clears the margin, but the footer view stays in the
            // list as an empty row.
            setFooterBottomMargin(0);
        } else {
            mFooterContent.setVisibility(VISIBLE);
            // This keeps the loading look while a load is still running.
            if (!mPullLoading) {
                setFooterNormal();
            }
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderProgress.setVisibility(GONE);
            mHeaderHint.setText("下拉刷新");
            // Since mPullRefreshing is now false, this animates the header to 0.
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            setFooterNormal();
        }
    }

    public void setRefreshTime(String time) {
        // A fixed label goes before the time, and the time line stays visible from then on.
        mHeaderTime.setText("最近更新：" + time);
        mHeaderTime.setVisibility(VISIBLE);
    }

    /**
     * Footer text shown while nothing is being loaded; "" leaves only the footer picture.
     */
    public void setDefFooterTxt(String txt) {
        // Null is treated as empty, and setFooterNormal hides the hint for empty text.
        mDefFooterTxt = txt == null ? "" : txt;
        if (!mPullLoading) {
            setFooterNormal();
        }
    }

    public void setFooterDrawable(int resId) {
        mFooterImage.setImageResource(resId);
        if (!mPullLoading) {
            // startLoadMore hides the image, and setFooterNormal shows it again because a drawable
            // is now set.
            mFooterImage.setVisibility(VISIBLE);
        }
    }

    /**
     * With true, a click on the footer goes to the IXListViewFootViewListener instead of loading.
     */
    public void isSetListener(boolean isSet) {
        isSetFootListener = isSet;
    }

    public void setIXListViewFootViewListener(IXListViewFootViewListener listener) {
        mFootViewListener = listener;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void setFooterNormal() {
        mFooterProgress.setVisibility(GONE);
        // The image is shown only once a drawable has been set through setFooterDrawable.
        mFooterImage.setVisibility(mFooterImage.getDrawable() != null ? VISIBLE : GONE);
        mFooterHint.setText(mDefFooterTxt);
        mFooterHint.setVisibility(TextUtils.isEmpty(mDefFooterTxt) ? GONE : VISIBLE);
    }

    private void setFooterReady() {
        // Only the hint changes here; the image keeps its current visibility.
        mFooterHint.setText("松开载入更多");
        mFooterHint.setVisibility(VISIBLE);
    }

    /**
     * Shows the footer as loading and calls onLoadMore, unless a load is already running.
     */
    public void startLoadMore() {
        // Until stopLoadMore clears mPullLoading, further pulls, clicks and auto-loads are
        // ignored.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterImage.setVisibility(GONE);
        mFooterProgress.setVisibility(VISIBLE);
        mFooterHint.setText("正在加载...");
        mFooterHint.setVisibility(VISIBLE);
        if (mListViewListener != null) {
            // This is called synchronously, and the listener must call stopLoadMore when done.
            mListViewListener.onLoadMore();
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderProgress.setVisibility(VISIBLE);
        mHeaderHint.setText("正在刷新...");
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private int getHeaderHeight() {
        // This reads the height setHeaderHeight wrote into the layout params, not the measured
        // height.
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        // Negative heights are clamped to 0; for example, height 10 with a delta of -25 gives 0.
        lp.height = Math.max(0, height);
        mHeaderView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // Each move's delta is truncated; with OFFSET_RADIO 1.8 a finger move of 18px adds 10px,
        // and a move of 1px adds nothing.
        setHeaderHeight((int) delta + getHeaderHeight());
        if (!mPullRefreshing) {
            // The hint switches on the same threshold that the release test in onTouchEvent uses.
            mHeaderHint.setText(getHeaderHeight() > mHeaderContentHeight ? "松开刷新数据" : "下拉刷新");
        }
        // This keeps the header row pinned at the top while it grows.
        setSelection(0);
    }

    /**
     * Scrolls the header back: to its full height while refreshing, else closed.
     */
    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        // There is nothing to animate when the header is closed, or when it is refreshing and
        // already at or below its resting height.
        if (height == 0 || (mPullRefreshing && height <= mHeaderContentHeight)) {
            return;
        }
        // For example, a refreshing header at 200 with a content height of 120 scrolls by -80 to
        // 120; when not refreshing it scrolls by -200 to 0.
        int finalHeight = mPullRefreshing ? mHeaderContentHeight : 0;
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // The invalidate leads to computeScroll on the next draw, which steps the animation.
        invalidate();
    }

    private int getFooterBottomMargin() {
        // The footer stretch is the content's bottom margin, not the footer view's height.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(0, margin);
        mFooterContent.setLayoutParams(lp);
    }

    private void updateFooterHeight(float delta) {
        // The unclamped sum picks the hint; for example, a margin of 40 plus 15 gives 55, which is
        // over 50 at density 1 and shows the ready text.
        int margin = getFooterBottomMargin() + (int) delta;
        if (!mPullLoading) {
            if (margin > mPullLoadDelta) {
                setFooterReady();
            } else {
                setFooterNormal();
            }
        }
        setFooterBottomMargin(margin);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            // This animates the margin from its current value down to 0.
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private boolean isAtBottom() {
        // True when the last visible row is the list's last row, which is the footer once an
        // adapter is set.
        return mTotalItemCount > 0 && getLastVisiblePosition() == mTotalItemCount - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            // A gesture whose down event was not seen here starts its baseline at this first
            // event, so its first delta is 0.
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY means the finger moved down.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header takes priority, and while it is open it follows the finger both ways,
                // so it can be pushed closed.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && isAtBottom()
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // Moving the finger up makes deltaY negative, so negating it grows the margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Up, cancel and every other action end the gesture here.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only on release beyond the content height, after which
                    // resetHeaderHeight settles the header at that height.
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderContentHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (isAtBottom()) {
                    if (mEnablePullLoad && getFooterBottomMargin() > mPullLoadDelta) {
                        startLoadMore();
                    }
                    // Unlike the header, the footer margin animates back to 0 even while a load
                    // runs.
                    resetFooterHeight();
                }
                break;
        }
        // The list still scrolls normally, and setSelection in updateHeaderHeight keeps it at the
        // top while the header grows.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame applies its current y and posts another invalidate.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                setHeaderHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            mScrolledByUser = true;
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mTotalItemCount = totalItemCount;
        // The last row is in view when first plus visible reaches the total; for example, with 20
        // rows, first 15 and 5 visible, 20 >= 20 posts a load.
        if (!mAutoLoadPosted && mEnablePullLoad && mAutoLoad && mScrolledByUser && !mPullLoading
                && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // posted: the listener may add rows, which must not happen inside this layout pass
            mAutoLoadPosted = true;
            // Posting defers the load: the listener may add rows, which must not happen inside
            // this layout pass.
            post(mAutoLoadRunnable);
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Refresh and load-more callbacks.
     */
    public interface IXListViewListener {
        /**
         * Called from startRefresh, when a pull is released past the header content height.
         */
        void onRefresh();

        /**
         * Called from startLoadMore, on a pull, a footer click or an auto-load.
         */
        void onLoadMore();
    }

    /**
     * Footer clicks, when isSetListener(true); the argument tells whether loading more is on.
     */
    public interface IXListViewFootViewListener {
        void click(boolean isLoadEnable);
    }
}
