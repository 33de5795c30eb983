package com.torvolor.v2.ui.widgets.XListView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An XListView as tall as all its rows, for use inside a scrolling parent.
 */
public class AutoHeightXListview extends XListView {

    public AutoHeightXListview(Context context) {
        super(context);
    }

    public AutoHeightXListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
