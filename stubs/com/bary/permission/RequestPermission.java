/*
 * Stand-in for the com.bary.permission library (private, not served). Written from the app's
 * callers; not the library's code. Android runtime permissions:
 * RequestPermission.with(ctx).permission(..).rationale(..).onGranted(..).onDenied(..).start().
 */
package com.bary.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.List;

public final class RequestPermission {

    private RequestPermission() {
    }

    public static PermissionRequest with(Context context) {
        return new PermissionRequest(context);
    }

    public static PermissionRequest with(Fragment fragment) {
        return new PermissionRequest(fragment.getActivity());
    }

    /**
     * True when one of the permissions is denied and the system will no longer ask the user for
     * it ("don't ask again"), so only the app's settings page can grant it.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> permissions) {
        if (!(context instanceof Activity)) return false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                return true;
            }
        }
        return false;
    }
}
