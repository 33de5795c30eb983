/*
 * Error feedback for the gesture screens: shakes a text view sideways and triggers a haptic tap.
 */
package com.tr.talrolor.tools.gesture;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

public class PatternUtils {

    /*
    验证错误震动效果
     */
    public static void shock(TextView view) {

        // A pixel offset on TRANSLATION_X. Keyframes every tenth of the run alternate 0, -20, 0,
        // +20 and end at 0, so the view returns to its place.
        final int shakeDegrees = 20;
        PropertyValuesHolder rotateValuesHolder =
                PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, Keyframe.ofFloat(0f, 0),
                        Keyframe.ofFloat(.1f, -shakeDegrees),
                        Keyframe.ofFloat(.2f, 0),
                        Keyframe.ofFloat(.3f, +shakeDegrees),
                        Keyframe.ofFloat(.4f, 0),
                        Keyframe.ofFloat(.5f, -shakeDegrees),
                        Keyframe.ofFloat(.6f, 0),
                        Keyframe.ofFloat(.7f, +shakeDegrees),
                        Keyframe.ofFloat(.8f, 0),
                        Keyframe.ofFloat(.9f, -shakeDegrees),
                        Keyframe.ofFloat(1f, 0));

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, rotateValuesHolder);
        // 500 ms in total, so each keyframe step takes 50 ms.
        objectAnimator.setDuration(500);
        objectAnimator.start();

        // Flags value 3 combines FLAG_IGNORE_VIEW_SETTING and FLAG_IGNORE_GLOBAL_SETTING, so the
        // feedback plays even when the view or the system has haptics turned off.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, 3);
    }
}
