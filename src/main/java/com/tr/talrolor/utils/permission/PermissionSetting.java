/*
 * Shows a dialog that tells the user which permissions were denied and offers to open the app's
 * own system settings page. transformText turns permission strings into short display names and is
 * shared with DefaultRationale. The stored context is used both to build the dialog and to start
 * the settings screen.
 */
package com.tr.talrolor.utils.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限被永久拒绝后，提示用户到应用设置页打开
 */
public class PermissionSetting {

    private final Context mContext;

    public PermissionSetting(Context context) {
        this.mContext = context;
    }

    public void showSetting(final List<String> permissions) {
        String names = TextUtils.join("、", transformText(permissions));
        new AlertDialog.Builder(mContext)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage("以下权限已被拒绝，请在设置中打开：\n" + names)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package: URI picks this app's details page rather than the list of
                        // all apps.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mContext.getPackageName(), null));
                        // NEW_TASK lets startActivity work even when mContext is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // If no activity handles the app details action, falls back to the
                            // general settings screen.
                            mContext.startActivity(new Intent(Settings.ACTION_SETTINGS)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 权限的中文名称，同一组的只列一次
     */
    static List<String> transformText(List<String> permissions) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name;
            switch (permission) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    name = "存储";
                    break;
                case Manifest.permission.CAMERA:
                    name = "相机";
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                    name = "电话";
                    break;
                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                    name = "通讯录";
                    break;
                default:
                    // Other permissions show their last dotted segment, e.g.
                    // android.permission.ACCESS_FINE_LOCATION gives ACCESS_FINE_LOCATION; a name
                    // without dots stays whole because lastIndexOf returns -1.
                    name = permission.substring(permission.lastIndexOf('.') + 1);
                    break;
            }
            // Removes duplicates while keeping first-seen order: [CALL_PHONE, READ_PHONE_STATE,
            // CAMERA] gives [电话, 相机].
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }
}
