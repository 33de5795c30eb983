/*
 * Builds GalleryFinal settings for picking photos. getConfigBuilder returns a builder with
 * editing, rotation, forced square cropping, camera and preview enabled and the given photos
 * preselected. config wraps a FunctionConfig built from that builder into a CoreConfig that uses
 * Glide for loading and the dark theme, so the builder must be built before config is called.
 */
package com.torvolor.v2.ui.widgets.pictureselector;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

/**
 * Description:配置包括图库功能配置和核心配置
 */
public class PicSelectorConfig {
    public static CoreConfig config(Context ctx, FunctionConfig functionConfig) {
        return new CoreConfig.Builder(ctx, new GlideImageLoader(), ThemeConfig.DARK)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(new GlidePauseOnScrollListener(false, true))
                .build();
    }

    @NonNull
    public static FunctionConfig.Builder getConfigBuilder(List<PhotoInfo> photoList) {
        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        functionConfigBuilder.setEnableEdit(true);
        functionConfigBuilder.setEnableRotate(true);
        functionConfigBuilder.setEnableCrop(true);
        // Forced crop plus square crop means every picked image ends up cropped to a square before
        // it is returned.
        functionConfigBuilder.setForceCropEdit(true);
        functionConfigBuilder.setCropSquare(true);
        functionConfigBuilder.setForceCrop(true);
        functionConfigBuilder.setCropReplaceSource(true);// 是否覆盖源图片
        // Like cropping, a rotation writes back over the source file instead of making a new copy.
        functionConfigBuilder.setRotateReplaceSource(true);
        functionConfigBuilder.setEnableCamera(true);
        functionConfigBuilder.setEnablePreview(true);// 是否显示预览功能
        functionConfigBuilder.setSelected(photoList);// 选中照片
        return functionConfigBuilder;
    }
}
