/*
 * Stand-in for com.tencent.base.Global (not served). Written from the app's callers; not the
 * library's code. Keeps the application context for code that has no context of its own.
 */
package com.tencent.base;

import android.content.Context;

public final class Global {

    private static Context sContext;

    private Global() {
    }

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
