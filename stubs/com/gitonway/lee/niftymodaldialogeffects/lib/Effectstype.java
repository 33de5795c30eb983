/*
 * Stand-in for the NiftyDialogEffects library (forked copy): the entrance effects the app's
 * dialogs name. Written from the app's callers; not the library's code.
 */
package com.gitonway.lee.niftymodaldialogeffects.lib;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public enum Effectstype {
    Fadein, Shake, SlideBottom;

    /** Builds the entrance animation of the dialog panel for this effect. */
    Animator animator(View panel, long duration) {
        Animator animator;
        switch (this) {
            case Shake:
                animator = ObjectAnimator.ofFloat(panel, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
                break;
            case SlideBottom:
                float distance = panel.getResources().getDisplayMetrics().heightPixels / 2f;
                animator = ObjectAnimator.ofFloat(panel, "translationY", distance, 0);
                break;
            default:
                animator = ObjectAnimator.ofFloat(panel, "alpha", 0, 1);
                break;
        }
        animator.setDuration(Math.max(0, duration));
        return animator;
    }
}
