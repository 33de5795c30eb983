/*
 * Lets the user drag any direct child around inside this LinearLayout, using a ViewDragHelper
 * built in init(), which every constructor calls. Touches pass first through
 * onInterceptTouchEvent, which asks the helper whether a drag has begun, then through
 * onTouchEvent, which feeds the helper the rest of the gesture. The inner callback accepts every
 * child and clamps each proposed position so the child stays inside the layout.
 */
package com.torvolor.v2.ui.widgets;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 子View可在布局范围内拖动的布局
 */
public class CustomDragView extends LinearLayout {

    private Context context;
    private ViewDragHelper mDragHelper;

    public CustomDragView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        // Sensitivity 1.0f keeps the helper's default touch slop, and the helper reports drags
        // back through ViewDragCallback.
        mDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragCallback());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // Cancelling at the start and end of each gesture clears any drag state the helper
                // kept from the previous gesture.
                mDragHelper.cancel();
                break;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps this layout receiving the whole gesture, so the helper sees every
        // move and up event.
        return true;
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View view, int pointerId) {
            // Any child may be captured, whichever pointer touched it.
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps left between the left padding and the layout width minus the child width: with
            // a 500px layout, a 100px child and 10px padding, -5 becomes 10 and 450 becomes 400.
            if (getPaddingLeft() > left) {
                left = getPaddingLeft();
            } else if (getWidth() - child.getWidth() < left) {
                left = getWidth() - child.getWidth();
            }
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Same rule vertically: top stays between the top padding and the height minus the
            // child's height.
            if (getPaddingTop() > top) {
                top = getPaddingTop();
            } else if (getHeight() - child.getHeight() < top) {
                top = getHeight() - child.getHeight();
            }
            return top;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            switch (state) {
                default:
                    super.onViewDragStateChanged(state);
                    break;
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A positive range lets the helper treat the child as draggable on this axis even when
            // the child consumes touches itself.
            return getMeasuredWidth()-child.getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight()-child.getMeasuredHeight();
        }
    }
}
