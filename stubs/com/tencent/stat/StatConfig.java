/*
 * Plain stand-in for Tencent MTA's StatConfig (analytics service, not rebuilt). Written from the
 * app's callers; not the library's code.
 */
package com.tencent.stat;

public class StatConfig {

    private static boolean sDebug;

    public static void setDebugEnable(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebugEnable() {
        return sDebug;
    }
}
