/*
 * Stand-in for the com.bary.permission library (private, not served): one permission request.
 * Written from the app's callers; not the library's code.
 *
 * start(): when every permission is granted already, onGranted runs at once. Otherwise, if the
 * user denied one before and a Rationale is set, the rationale is shown first; then the system
 * asks the user (through a headless fragment of the FragmentActivity) and onGranted or onDenied
 * runs with the answer. A context that is no FragmentActivity cannot ask: onDenied.
 */
package com.bary.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

public class PermissionRequest {

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<String>();
    private Rationale mRationale;
    private Authorize mGranted;
    private Authorize mDenied;

    PermissionRequest(Context context) {
        mContext = context;
    }

    public PermissionRequest permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionRequest rationale(Rationale rationale) {
        mRationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Authorize granted) {
        mGranted = granted;
        return this;
    }

    public PermissionRequest onDenied(Authorize denied) {
        mDenied = denied;
        return this;
    }

    public void start() {
        final List<String> denied = deniedPermissions();
        if (denied.isEmpty()) {
            if (mGranted != null) mGranted.onAction(new ArrayList<String>(mPermissions));
            return;
        }
        if (!(mContext instanceof FragmentActivity)) {
            deliver(denied);
            return;
        }
        List<String> explain = new ArrayList<String>();
        for (String permission : denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permission)) explain.add(permission);
        }
        if (mRationale != null && !explain.isEmpty()) {
            mRationale.showRationale(mContext, explain, new RequestExecutor() {
                @Override
                public void execute() {
                    ask(denied);
                }

                @Override
                public void cancel() {
                    deliver(deniedPermissions());
                }
            });
        } else {
            ask(denied);
        }
    }

    private void ask(List<String> denied) {
        PermissionFragment.request((FragmentActivity) mContext, denied.toArray(new String[0]), new Runnable() {
            @Override
            public void run() {
                deliver(deniedPermissions());
            }
        });
    }

    private List<String> deniedPermissions() {
        List<String> denied = new ArrayList<String>();
        for (String permission : new LinkedHashSet<String>(mPermissions)) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private void deliver(List<String> denied) {
        if (denied.isEmpty()) {
            if (mGranted != null) mGranted.onAction(new ArrayList<String>(mPermissions));
        } else if (mDenied != null) {
            mDenied.onAction(denied);
        }
    }
}
