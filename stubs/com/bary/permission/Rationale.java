/*
 * Stand-in for the com.bary.permission library (private, not served). Written from the app's
 * callers; not the library's code. Shown before asking again for permissions the user denied
 * earlier; it must end with executor.execute() or executor.cancel().
 */
package com.bary.permission;

import android.content.Context;

import java.util.List;

public interface Rationale {
    void showRationale(Context context, List<String> permissions, RequestExecutor executor);
}
