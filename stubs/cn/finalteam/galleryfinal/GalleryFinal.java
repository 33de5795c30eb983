/*
 * Stand-in for GalleryFinal's entry point. Written from the app's callers; not the library's
 * code. openGallerySingle opens PhotoPickActivity (the system image picker behind it); the picked
 * image comes back through the callback as one PhotoInfo with a local file path.
 */
package cn.finalteam.galleryfinal;

import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static CoreConfig sCoreConfig;
    static FunctionConfig sFunctionConfig;
    static OnHanlderResultCallback sCallback;
    static int sRequestCode;

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
        sFunctionConfig = coreConfig == null ? null : coreConfig.getFunctionConfig();
    }

    /** Lets the user pick one image. */
    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        if (sCoreConfig == null || sCoreConfig.getContext() == null) {
            if (callback != null) callback.onHanlderFailure(requestCode, "请先初始化GalleryFinal");
            return;
        }
        sRequestCode = requestCode;
        sFunctionConfig = config;
        sCallback = callback;
        Intent intent = new Intent(sCoreConfig.getContext(), PhotoPickActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sCoreConfig.getContext().startActivity(intent);
    }
}
