/*
 * Stand-in for the com.bary.permission library (private, not served): the callback of a
 * permission request. Written from the app's callers; not the library's code.
 */
package com.bary.permission;

import java.util.List;

public interface Authorize {
    /** Called with the permissions that were granted (onGranted) or are still denied (onDenied). */
    void onAction(List<String> permissions);
}
