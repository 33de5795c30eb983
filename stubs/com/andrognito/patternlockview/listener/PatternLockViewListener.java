/*
 * Stand-in for andrognito PatternLockView's listener (not served). Written from the app's
 * callers; not the library's code.
 */
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {
    /** A finger started drawing a pattern. */
    void onStarted();

    /** A dot was added; progressPattern holds the dots so far. */
    void onProgress(List<PatternLockView.Dot> progressPattern);

    /** The finger was lifted; pattern holds the dots drawn. */
    void onComplete(List<PatternLockView.Dot> pattern);

    /** The pattern was cleared. */
    void onCleared();
}
