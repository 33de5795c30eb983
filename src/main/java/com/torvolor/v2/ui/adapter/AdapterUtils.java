package com.torvolor.v2.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds pager adapters from a callback, so pages need no adapter class of their own.
 */
public final class AdapterUtils {

    private AdapterUtils() {
    }

    /**
     * Fills one page view inflated from the layout given to $pager; item is the entry of the
     * items array at that position.
     */
    public interface PageCallBack {
        void instantiateItem(int position, View view, Object item);
    }

    /**
     * Supplies the fragment and title of each page of a fragment pager.
     */
    public interface FullFragmentPagerCallBack {
        String getPageTitle(int position);

        Fragment getItem(int position);
    }

    /**
     * One page per entry of items, each inflated from layoutId and handed to callBack.
     */
    public static PagerAdapter $pager(final Context ctx, final Object[] items, final int layoutId, final PageCallBack callBack) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return items == null ? 0 : items.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = View.inflate(ctx, layoutId, null);
                container.addView(view);
                if (callBack != null) {
                    callBack.instantiateItem(position, view, items[position]);
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
    }

    /**
     * A fragment pager of count pages whose fragments and titles come from callBack.
     */
    public static FragmentPagerAdapter $pager(FragmentManager fm, final int count, final FullFragmentPagerCallBack callBack) {
        return new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return callBack.getItem(position);
            }

            @Override
            public int getCount() {
                return count;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return callBack.getPageTitle(position);
            }
        };
    }
}
