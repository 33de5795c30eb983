/*
 * Tracks a rectangle, 40 by 40 pixels at the origin at first, that the user can drag inside this
 * ImageView. A press outside the rectangle is declined. After a press inside it, each move shifts
 * the rectangle so it keeps the same offset from the finger, and the union of the old and new
 * areas is invalidated.
 */
package com.torvolor.v2.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DragView extends ImageView {
    private static final int WIDTH = 40;
    private Rect rect = new Rect(0, 0, WIDTH, WIDTH);
    private int deltaX;
    private int deltaY;
    private Context mContext;

    public DragView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!rect.contains(x, y)) {
                    // Returning false on the down event means this view gets no further events
                    // from that gesture.
                    return false;
                }
                // The finger's offset inside the rectangle: a press at (10,15) on a rectangle at
                // (0,0) stores 10 and 15, so a move to (50,60) puts its top-left at (40,45).
                deltaX = x - rect.left;
                deltaY = y - rect.top;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                Rect old = new Rect(rect);
                rect.left = x - deltaX;
                rect.top = y - deltaY;
                // From the first move on, the rectangle takes the view's own size instead of
                // WIDTH.
                rect.right = rect.left + getWidth();
                rect.bottom = rect.top + getHeight();
                old.union(rect);
                // Invalidating the union repaints both where the rectangle was and where it is
                // now.
                invalidate(old);
                break;
        }
        return true;
    }
}
