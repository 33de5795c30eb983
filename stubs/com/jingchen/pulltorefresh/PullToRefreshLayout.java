/*
 * Stand-in for the jingchen pull-to-refresh library's PullToRefreshLayout. Written from the
 * app's callers; not the library's code.
 *
 * Holds one Pullable child (e.g. PullableListView). Pulling it down at its top past a threshold
 * and letting go calls OnPullListener.onRefresh; pulling it up at its end calls onLoadMore. The
 * content stays pulled aside, with a status line, until refreshFinish/loadmoreFinish.
 */
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * In this stub, the header and footer status lines are plain gray TextViews that the constructor
 * adds itself, so the layout needs only the Pullable child. The library instead takes its head and
 * load-more views from the children declared in the layout XML, one on each side of the pullable
 * view.
 */
public class PullToRefreshLayout extends FrameLayout {

    /** Results passed to refreshFinish / loadmoreFinish. */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnPullListener mListener;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTrigger;
    private final int mTouchSlop;
    private int mState = INIT;
    private float mDownY;
    private float mLastY;
    private float mOffset;
    private boolean mDragging;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTrigger = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = statusView(context, Gravity.TOP);
        mFooter = statusView(context, Gravity.BOTTOM);
    }

    private TextView statusView(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setVisibility(View.GONE);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTrigger, gravity));
        return view;
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) return getChildAt(i);
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || mState != INIT) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                mOffset = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (Math.abs(dy) > mTouchSlop) {
                    Pullable pullable = (Pullable) content;
                    mDragging = dy > 0 ? pullable.canPullDown() : pullable.canPullUp();
                    mLastY = ev.getY();
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || mState != INIT) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                boolean down = ev.getY() >= mDownY;
                mOffset = down ? Math.max(0, mOffset + dy / 2) : Math.min(0, mOffset + dy / 2);
                showOffset(content);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mOffset >= mTrigger && mListener != null) {
                    mState = REFRESHING;
                    mOffset = mTrigger;
                    showOffset(content);
                    mHeader.setText("正在刷新...");
                    mListener.onRefresh(this);
                } else if (mOffset <= -mTrigger && mListener != null) {
                    mState = LOADING;
                    mOffset = -mTrigger;
                    showOffset(content);
                    mFooter.setText("正在加载...");
                    mListener.onLoadMore(this);
                } else {
                    reset();
                }
                return true;
            default:
                return true;
        }
    }

    private void showOffset(View content) {
        content.setTranslationY(mOffset);
        mHeader.setVisibility(mOffset > 0 ? View.VISIBLE : View.GONE);
        mFooter.setVisibility(mOffset < 0 ? View.VISIBLE : View.GONE);
        mHeader.setText(mOffset >= mTrigger ? "释放立即刷新" : "下拉刷新");
        mFooter.setText(mOffset <= -mTrigger ? "释放立即加载" : "上拉加载更多");
    }

    private void reset() {
        mState = INIT;
        mOffset = 0;
        View content = content();
        if (content != null) content.setTranslationY(0);
        mHeader.setVisibility(View.GONE);
        mFooter.setVisibility(View.GONE);
    }

    /** Ends a refresh: shows the result briefly, then puts the content back. */
    public void refreshFinish(int refreshResult) {
        mHeader.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    /** Ends a load-more: shows the result briefly, then puts the content back. */
    public void loadmoreFinish(int refreshResult) {
        mFooter.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    private void finish() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 300);
    }
}
