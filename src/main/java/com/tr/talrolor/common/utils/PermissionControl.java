package com.tr.talrolor.common.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * SD card permission check for the download screens. The result of a request arrives in the
 * activity's onRequestPermissionsResult, which calls questSDPermission after a refusal.
 */
public class PermissionControl {
    private final Activity mActivity;
    private String[] mPermissions;
    private int mRequestCode;

    public PermissionControl(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * True when both are granted; otherwise asks for them with requestCode and returns false.
     */
    public boolean isGetSDPermission(String readPermission, String writePermission, int requestCode) {
        mPermissions = new String[]{readPermission, writePermission};
        mRequestCode = requestCode;
        if (ContextCompat.checkSelfPermission(mActivity, readPermission) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(mActivity, writePermission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(mActivity, mPermissions, requestCode);
        return false;
    }

    /**
     * After a refusal: asks again while the system still shows the prompt, else offers the app's
     * settings page, where the user can grant it by hand.
     */
    public void questSDPermission() {
        if (mPermissions == null) {
            return;
        }
        boolean canAsk = false;
        for (String permission : mPermissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                canAsk = true;
            }
        }
        if (canAsk) {
            new AlertDialog.Builder(mActivity)
                    .setMessage("下载更新需要存储权限，请允许")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(mActivity, mPermissions, mRequestCode);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            new AlertDialog.Builder(mActivity)
                    .setMessage("存储权限已被禁止，请在设置中打开")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", mActivity.getPackageName(), null));
                            mActivity.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }
}
