/*
 * Animates a view's height down to zero and then hides it.
 */
package com.torvolor.v2.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 属性动画
 */
public final class ValueAnitmaterUtils {

    /**
     * The duration is in milliseconds.
     */
    private static final long DURATION = 300;

    private ValueAnitmaterUtils() {
    }

    /**
     * 把view的高度从当前值动画收到0，结束后设为GONE
     */
    public static void animateCollapsing(final View view) {
        // The animation starts from the laid-out height. A view that has not been measured has
        // height 0, so it runs from 0 to 0 and is then hidden.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                // The height is written into the layout params on every frame. It stays at 0
                // afterwards, so showing the view again needs its height reset as well as its
                // visibility.
                lp.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs when the animator is cancelled, so the view ends up
                // GONE either way.
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }
}
