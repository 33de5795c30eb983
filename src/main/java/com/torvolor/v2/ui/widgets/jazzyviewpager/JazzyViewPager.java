package com.torvolor.v2.ui.widgets.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager that animates its page changes: the page leaving shrinks and fades while the next one
 * slides in over it, each page also inset by a small margin.
 */
public class JazzyViewPager extends ViewPager {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageMargin(Util.dpToPx(getResources(), 4));
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (position <= -1 || position >= 1) {
                    // off screen: reset, so a reused page shows normally
                    page.setAlpha(1f);
                    page.setScaleX(1f);
                    page.setScaleY(1f);
                    return;
                }
                float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            }
        });
    }
}
