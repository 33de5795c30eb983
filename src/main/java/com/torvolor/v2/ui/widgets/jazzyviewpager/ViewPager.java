package com.torvolor.v2.ui.widgets.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager this package's JazzyViewPager builds on: the support library's ViewPager with this
 * package's listener type.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Page change callbacks, as android.support.v4.view.ViewPager reports them.
     */
    public interface OnPageChangeListener extends android.support.v4.view.ViewPager.OnPageChangeListener {
    }
}
