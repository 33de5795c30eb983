/*
 * Rationale callback for the permission requester. It shows a dialog naming the requested
 * permissions in Chinese, then resumes or cancels the pending request through the RequestExecutor,
 * depending on the button pressed.
 */
package com.tr.talrolor.utils.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bary.permission.Rationale;
import com.bary.permission.RequestExecutor;

import java.util.List;

/**
 * 再次申请被拒绝过的权限前，说明需要哪些权限；用户选择继续才再次申请
 */
public class DefaultRationale implements Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // transformText merges permissions of one group, so READ_EXTERNAL_STORAGE and
        // WRITE_EXTERNAL_STORAGE show as a single entry.
        String names = TextUtils.join("、", PermissionSetting.transformText(permissions));
        // Not cancelable, so the dialog closes only through one of the two buttons, and the
        // executor always gets either execute or cancel.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("权限申请")
                .setMessage("应用需要以下权限才能正常使用：\n" + names)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                })
                .show();
    }
}
