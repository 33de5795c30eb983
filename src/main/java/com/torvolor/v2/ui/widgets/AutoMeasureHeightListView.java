/*
 * Measures the list against a practically unbounded height so it grows to the full height of all
 * its items and a scrolling parent does the scrolling.
 */
package com.torvolor.v2.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView as tall as all its items, for use inside a scrolling parent.
 */
public class AutoMeasureHeightListView extends ListView {

    public AutoMeasureHeightListView(Context context) {
        super(context);
    }

    public AutoMeasureHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMeasureHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
        // largest size it carries; with AT_MOST, ListView adds up its items' heights.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
