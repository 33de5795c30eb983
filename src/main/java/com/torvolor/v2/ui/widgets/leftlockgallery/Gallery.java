/*
 * Lays the adapter's items out in one left-to-right row from the left padding with 8dp gaps, and
 * scrolls the whole view by scrollX, clamped between 0 and the content width beyond the view. A
 * DataSetObserver rebuilds all children whenever the data changes, and measure and layout then
 * place them. Touches go through a GestureDetector: drags scroll directly, flings drive an
 * OverScroller that computeScroll follows, and a tap inside a child reports an item click with the
 * child's index. Once horizontal travel exceeds the touch slop, the gallery takes the gesture and
 * asks its parent not to intercept.
 */
package com.torvolor.v2.ui.widgets.leftlockgallery;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * A horizontal strip of the adapter's items that starts locked to the left edge (unlike a
 * centring gallery): it scrolls and flings sideways between its first item at the left and its
 * last item at the right, and a tap on an item reports an item click.
 */
public class Gallery extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Gap between neighbouring children: 8dp converted to px.
     */
    private final int mSpacing;
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private final int mTouchSlop;
    private float mDownX;
    /**
     * Set once horizontal travel from mDownX exceeds the slop, and cleared on each down seen by
     * onInterceptTouchEvent.
     */
    private boolean mDragging;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };

    public Gallery(Context context) {
        this(context, null);
    }

    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling, and returning true lets the detector report the
                // later scroll, fling and tap.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging left raises scrollX
                // and shows later items.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a rightward finger fling must lower scrollX, and
                // the bounds 0 to maxScroll are fixed when the fling starts.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding scrollX converts the tap to content coordinates, where onLayout placed
                // the children; for example, a tap at 50 with a scroll of 300 tests x 350.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                        // The child index equals the adapter position because rebuildChildren adds
                        // item i at index i.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
        setWillNotDraw(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts from the left edge.
        scrollTo(0, 0);
        rebuildChildren();
    }

    /**
     * One child per adapter item; galleries here hold few items, so views are not recycled.
     */
    private void rebuildChildren() {
        // The in-layout add and remove calls avoid a layout request per view, and one
        // requestLayout follows.
        removeAllViewsInLayout();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                addViewInLayout(child, i, lp, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed-width child is measured exactly, and any other child gets an unlimited
            // width, so it takes its natural size.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // The gallery's width comes from its own spec, not from the children; content wider than
        // that is reached by scrolling.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            // For example, widths 100 and 120 with no padding and a spacing of 16px give lefts 0
            // and 116.
            left += child.getMeasuredWidth() + mSpacing;
        }
        // Re-clamping after layout stops the scroll from resting past the end when the content
        // shrinks or the view grows.
        scrollTo(clamp(getScrollX()), 0);
    }

    private int contentWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        return getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
    }

    private int maxScroll() {
        // For example, content 236 wide in a 200 view gives 36; content narrower than the view
        // gives 0, so it does not scroll.
        return Math.max(0, contentWidth() - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(maxScroll(), x));
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(clamp(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDragging = false;
                // The down event goes to the detector here, so a fling stops and the detector sees
                // the down even if a child gets the rest of the gesture.
                mGestureDetector.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // The gallery takes the gesture only after the slop is crossed; from then on its events
        // come to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This covers drags that start over empty space, which come straight here without
        // interception.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging
                && Math.abs(event.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        }
        // The detector still sees every event, but the method always reports the event as
        // consumed.
        return mGestureDetector.onTouchEvent(event) || true;
    }
}
