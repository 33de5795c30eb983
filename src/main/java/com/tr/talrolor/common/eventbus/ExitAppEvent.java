package com.tr.talrolor.common.eventbus;

/**
 * Posted on exit; every BaseActivity finishes itself when isExit is true.
 */
public class ExitAppEvent {
    private boolean isExit;

    public ExitAppEvent(boolean isExit) {
        this.isExit = isExit;
    }

    public boolean isExit() {
        return isExit;
    }
}
