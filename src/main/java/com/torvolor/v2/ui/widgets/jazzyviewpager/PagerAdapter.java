package com.torvolor.v2.ui.widgets.jazzyviewpager;

/**
 * Adapter type of this package's pagers; it is the support library's PagerAdapter, so a
 * JazzyViewPager pages through it like any ViewPager.
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
