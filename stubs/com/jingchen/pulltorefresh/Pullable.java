/*
 * Stand-in for the jingchen pull-to-refresh library: what a view inside PullToRefreshLayout
 * tells it. Written from the app's callers; not the library's code.
 */
package com.jingchen.pulltorefresh;

public interface Pullable {
    /** True when the content is at its top, so a downward pull means "refresh". */
    boolean canPullDown();

    /** True when the content is at its end, so an upward pull means "load more". */
    boolean canPullUp();
}
