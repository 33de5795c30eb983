/*
 * Stand-in for the com.bary.permission library (private, not served). Written from the app's
 * callers; not the library's code. A headless fragment that asks the system for permissions and
 * runs a callback once the user has answered, then removes itself.
 */
package com.bary.permission;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 0x5E;

    private Runnable mOnAnswer;
    private String[] mPermissions;

    static void request(FragmentActivity activity, String[] permissions, Runnable onAnswer) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.mOnAnswer = onAnswer;
        fragment.mPermissions = permissions;
        FragmentManager fm = activity.getSupportFragmentManager();
        // A plain commit: the caller may itself run inside a fragment transaction.
        fm.beginTransaction().add(fragment, "bary_permission_" + System.nanoTime()).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPermissions != null) {
            requestPermissions(mPermissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        Runnable onAnswer = mOnAnswer;
        mOnAnswer = null;
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
        if (onAnswer != null) onAnswer.run();
    }
}
