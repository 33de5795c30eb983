package com.tr.talrolor.tools.imagepicker;

import android.app.Activity;

import com.bary.imagepicker.PictureSelector;
import com.bary.imagepicker.config.PictureMimeType;

/**
 * 打开相册选择图片，结果（压缩后的图片）回到 act.onActivityResult(requestCode)
 */
public class ImagePickerUtil {

    /**
     * 最多可选图片数（多选时）
     */
    private static final int MAX_SELECT_NUM = 9;

    /**
     * @param act         发起的页面
     * @param singleSelect 是否单选
     * @param allowCamera 是否显示拍照按钮
     * @param allowEdit   是否裁剪
     * @param requestCode 请求码
     */
    public static void getImage(Activity act, boolean singleSelect, boolean allowCamera, boolean allowEdit, int requestCode) {
        PictureSelector
                .create(act)
                .openGallery(PictureMimeType.ofImage())
                .theme(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.style.picture_default_style)
                .maxSelectNum(singleSelect ? 1 : MAX_SELECT_NUM)
                .minSelectNum(1)
                .selectionMode(singleSelect ? 1 : 2)// 1 单选，2 多选
                .previewImage(true)
                .isCamera(allowCamera)
                .enableCrop(allowEdit)
                .compress(true)// 页面取的是压缩后的路径
                .isGif(false)
                .forResult(requestCode);
    }
}
