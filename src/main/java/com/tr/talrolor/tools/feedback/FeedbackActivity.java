/*
 * Collects user feedback as up to 500 characters of text plus up to three images, then sends it to
 * the server in two steps. initView wires the clicks and seeds three empty slots in paths.
 * initData adds a character counter and, when the activity is started with an "imagePath" extra,
 * puts that image in the first slot. Tapping an empty slot opens the image picker and tapping a
 * filled one opens the graffiti editor; both report back through onActivityResult into the slot
 * saved in tagetImage. submit encodes the images on a worker thread, uploads them to get URLs,
 * then posts the feedback, and every outcome ends in handler.
 */
package com.tr.talrolor.tools.feedback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bary.graffiti.GraffitiActivity;
import com.bary.graffiti.GraffitiParams;
import com.bary.imagepicker.PictureSelector;
import com.bary.imagepicker.R;
import com.bary.imagepicker.config.PictureMimeType;
import com.bary.imagepicker.entity.LocalMedia;
import com.bumptech.glide.Glide;
import com.tr.talrolor.common.api.CallBack;
import com.tr.talrolor.common.api.CommonApiClient;
import com.tr.talrolor.common.base.BaseActivity;
import com.tr.talrolor.common.dto.FeedBackDto;
import com.tr.talrolor.common.dto.UploadImgsDto;
import com.tr.talrolor.common.entity.ImagUrlBean;
import com.tr.talrolor.common.entity.Result;
import com.tr.talrolor.common.entity.UploadImgsResult;
import com.tr.talrolor.common.eventbus.DataRefreshEvent;
import com.tr.talrolor.common.utils.FileUtils;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.common.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    @BindView(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_et)
    EditText mFeedbackEt;
    @BindView(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.text_size)
    TextView mTextSize;
    @BindView(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_del1)
    ImageView mFeedbackDel1;
    @BindView(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_del2)
    ImageView mFeedbackDel2;
    @BindView(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_del3)
    ImageView mFeedbackDel3;
    @BindView(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_img1)
    ImageView mFeedbackImg1;
    @BindView(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_img2)
    ImageView mFeedbackImg2;
    @BindView(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_img3)
    ImageView mFeedbackImg3;

    @BindView(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_submit)
    TextView mFeedbackSubmit;

    /**
     * This id comes from the image picker library's R, while the other bindings use the app's R.
     */
    @BindView(R.id.base_titlebar_back)
    LinearLayout mBaseTitlebarBack;
    /**
     * Maximum number of characters in the feedback text; the counter shows how many of these are
     * still left.
     */
    private int num = 500;
    /**
     * Slot index (0 to 2) that the next picker or graffiti result is written into, because the
     * result callback does not say which slot asked for it.
     */
    private int tagetImage = 0;
    /**
     * One path per image slot, always kept at three entries by showDel and hideDel; an empty
     * string marks an empty slot, and onClick and submit test slots by that.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Base64 text of each image that encoded successfully, rebuilt by isHaveImags on the worker
     * thread just before the upload.
     */
    private List<String> base64String = new ArrayList<>();
    /**
     * Last picker result, handed back to the picker as its current selection the next time it
     * opens.
     */
    private List<LocalMedia> selectImgList = new ArrayList<>();

    private String mContent = "";
    private String mImagePath;

    public static final int REQ_CODE_GRAFFITI = 101;

    /**
     * Indices 0 to 2 hold the thumbnails and 3 to 5 their delete icons, so the delete icon of slot
     * i is at index i + 3.
     */
    private List<ImageView> imageViewList;
    public static final String CACHEFILE = "feedback_img";
    /**
     * Directory that picker compressions and graffiti edits are saved into; the whole directory is
     * deleted after a successful submission.
     */
    public String CACHEPATH;

    /**
     * Created on the thread that constructs the activity, so network outcomes are shown there:
     * what 1 is success, 2 is an error with the server message in obj, and any other value is a
     * generic failure.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Removes the cached image copies before the screen closes.
                    FileUtils.deleteFile(new File(CACHEPATH));
                    hideDialogLoading();
                    ToastUtils.showSingleToast("反馈成功");
                    finish();
                    break;
                case 2:
                    hideDialogLoading();
                    ToastUtils.showSingleToast((String) message.obj);
                    break;
                default:
                    hideDialogLoading();
                    ToastUtils.showSingleToast("反馈失败");
                    break;
            }

            return true;
        }
    });

    @Override
    protected int getLayoutResId() {
        return org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.layout.tools_activity_feedback;
    }

    @Override
    public void initView() {
        mBaseTitlebarBack.setOnClickListener(this);
        mFeedbackSubmit.setOnClickListener(this);
        mFeedbackImg1.setOnClickListener(this);
        mFeedbackImg2.setOnClickListener(this);
        mFeedbackImg3.setOnClickListener(this);
        mFeedbackDel1.setOnClickListener(this);
        mFeedbackDel2.setOnClickListener(this);
        mFeedbackDel3.setOnClickListener(this);

        imageViewList = new ArrayList<>();
        imageViewList.add(mFeedbackImg1);
        imageViewList.add(mFeedbackImg2);
        imageViewList.add(mFeedbackImg3);

        imageViewList.add(mFeedbackDel1);
        imageViewList.add(mFeedbackDel2);
        imageViewList.add(mFeedbackDel3);

        // Seeds the three slots. showDel and hideDel replace entries by index, so the list must
        // already hold three entries before either is called, including the showDel call in
        // initData.
        paths.add("");
        paths.add("");
        paths.add("");
    }

    @Override
    public void initData() {
        // Set by ScreenshotUtils when feedback is started from a screenshot; absent or empty
        // otherwise.
        mImagePath = mIntent.getStringExtra("imagePath");
        CACHEPATH = FileUtils.getImageCacheDir(this, CACHEFILE).getAbsolutePath();

        mFeedbackEt.addTextChangedListener(new TextWatcher() {
            private CharSequence wordNum;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                /** 剩余可输入字数 */
                int number = num - (s.length());
                // Shows the remaining count, not the typed count: 120 characters gives "380/500".
                mTextSize.setText(String.format("%s/%s", number, num));
                selectionStart = mFeedbackEt.getSelectionStart();
                selectionEnd = mFeedbackEt.getSelectionEnd();
                // wordNum is the text captured in onTextChanged. Past 500 characters, the range
                // from one before the selection start up to the selection end is deleted: with 501
                // characters and the cursor at the end, delete(500, 501) leaves 500.
                if (wordNum.length() > num) {
                    /** 删除多余出来的字符 */
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    mFeedbackEt.setText(s);
                    mFeedbackEt.setSelection(tempSelection);
                }
            }
        });

        // Only a launch from a screenshot fills a slot up front, and it always uses slot 0.
        if (!TextUtils.isEmpty(mImagePath)) {
            showDel(0, mImagePath);
        }

    }

    @Override
    public void dataRefresh(DataRefreshEvent event) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.base_titlebar_back:
                finish();
                break;
            /**添加图片*/
            case org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_img1:
                // An empty slot picks a new image; a filled slot edits the image already there.
                if (TextUtils.isEmpty(paths.get(0))) {
                    chooseImage(0);
                } else {
                    openGraffiti(0);
                }
                break;
            /**删除图片*/
            case org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_del1:
                hideDel(0);
                break;
            /**添加图片*/
            case org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_img2:
                if (TextUtils.isEmpty(paths.get(1)))
                    chooseImage(1);
                else
                    openGraffiti(1);
                break;
            /**删除图片*/
            case org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_del2:
                hideDel(1);
                break;
            /**添加图片*/
            case org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_img3:
                if (TextUtils.isEmpty(paths.get(2)))
                    chooseImage(2);
                else
                    openGraffiti(2);
                break;
            /**删除图片*/
            case org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_del3:
                hideDel(2);
                break;
            /**提交*/
            case org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.id.feedback_submit:
                submit();
                break;
        }
    }

    private void submit() {
        mContent = mFeedbackEt.getText().toString().trim();
        // Refuses to send when the trimmed text is empty and all three slots are empty.
        if (TextUtils.isEmpty(mContent) && (TextUtils.isEmpty(paths.get(0))
                && (TextUtils.isEmpty(paths.get(1)) && TextUtils.isEmpty(paths.get(2))))) {
            ToastUtils.showSingleToast("请输入反馈内容或上传图片!");
        } else {
            showDialogLoading();
            // Image scaling and Base64 encoding run off the main thread; shutdown right after
            // execute lets the single queued task finish and then ends the thread.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // If no image encodes, the feedback goes out with text only.
                    if (isHaveImags()) {
                        //上传有图片
                        submitImagsData();
                    } else {//无图片
                        submitFeedbackData(null);
                    }
                }
            });
            executorService.shutdown();
        }
    }

    /***
     * 判断是否有图片
     * @return
     */
    private boolean isHaveImags() {
        // Cleared first so a repeated submit does not send images from an earlier attempt twice.
        base64String.clear();
        for (int i = 0; i < paths.size(); i++) {
            if (!TextUtils.isEmpty(paths.get(i))) {
                LogUtils.i("feedback" + paths.get(i));
                // A slot whose bitmap cannot be loaded or encoded is skipped, so fewer images than
                // filled slots may be sent.
                Bitmap zoombitmap = FileUtils.zoomPicture(paths.get(i));
                if (zoombitmap != null) {
                    String value = FileUtils.bitmapToBase64(zoombitmap);
                    if (!TextUtils.isEmpty(value)) {
                        base64String.add(value);
                    }
                }
            }
        }

        return base64String.size() > 0;
    }


    /***
     * 上传图片
     */
    private void submitImagsData() {

        UploadImgsDto uploadImgsDto = new UploadImgsDto();
        // Only this list is sent. It gets one entry per encoded image, in slot order, with empty
        // or failed slots left out.
        ArrayList<UploadImgsDto.Base64Bean> base64List = uploadImgsDto.getBase64List();
        for (int i = 0; i < base64String.size(); i++) {
            UploadImgsDto.Base64Bean imgBean = new UploadImgsDto.Base64Bean();
            imgBean.setImageBase64(base64String.get(i));
            base64List.add(imgBean);
        }

        CommonApiClient.uploadImgsFileData(this, base64List, new CallBack<UploadImgsResult>() {
            @Override
            public void onSuccess(UploadImgsResult result) {
                // The returned image URLs are passed straight on, so the feedback is posted only
                // after the images are stored.
                ArrayList<ImagUrlBean> imagUrlBeans = (ArrayList<ImagUrlBean>) result.getData();
                submitFeedbackData(imagUrlBeans);
            }

            @Override
            public void onError(String errorCode, String msg) {
                super.onError(errorCode, msg);
                // An image upload error ends the chain here, and the feedback itself is not sent.
                Message msgobj = Message.obtain();
                msgobj.what = 2;
                msgobj.obj = msg;
                handler.sendMessage(msgobj);
            }
        });

    }

    /***
     * 上传意见反馈
     * @param imagUrlBeans
     */
    private void submitFeedbackData(final ArrayList<ImagUrlBean> imagUrlBeans) {
        FeedBackDto feedBackDto = new FeedBackDto();
        // Feedback with only images sends an empty string as its content.
        feedBackDto.setContent(TextUtils.isEmpty(mContent) ? "" : mContent);
        // Without URLs the imgs field is left unset rather than given an empty list.
        if (imagUrlBeans != null && imagUrlBeans.size() > 0) {
            feedBackDto.setImgs(imagUrlBeans);
        }

        CommonApiClient.uploadFeedbackData(this, feedBackDto, new CallBack<Result>() {
            @Override
            public void onSuccess(Result result) {
                handler.sendEmptyMessage(1);

            }

            @Override
            public void onError(String errorCode, String msg) {
                super.onError(errorCode, msg);
                Message message = Message.obtain();
                message.what = 2;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
    }

    private void showDel(int postion, String path) {
        // Draws the file into the thumbnail of the given slot; for example, slot 1 draws into
        // mFeedbackImg2 and shows mFeedbackDel2 at index 4.
        Glide.with(this).load(new File(path)).into(imageViewList.get(postion));
        // Removing and then adding at the same index replaces the entry and keeps the list at
        // three.
        paths.remove(postion);
        paths.add(postion, path);
        imageViewList.get(postion + 3).setVisibility(View.VISIBLE);
    }

    private void hideDel(int postion) {
        paths.remove(postion);
        // Reset to an empty string so the next tap on this slot opens the picker again.
        paths.add(postion, "");
        imageViewList.get(postion).setImageDrawable(null);
        imageViewList.get(postion + 3).setVisibility(View.GONE);
    }

    /**
     * 选择图片
     *
     * @param postion 的哪一张
     */
    private void chooseImage(int postion) {
        // Remembered for onActivityResult, which writes the chosen image into this slot.
        tagetImage = postion;
        //视频可暂不支持
        PictureSelector
                .create(FeedbackActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R.style.picture_default_style)
                .maxSelectNum(9)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .selectionMode(1)// 单选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 ture or false
                .enableCrop(false)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .glideOverride(160, 160)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .compressSavePath(CACHEPATH)//压缩图片保存地址
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音 true or false
                .selectionMedia(selectImgList)// 是否传入已选图片
                .forResult(188);
    }

    /***
     * 图片编辑
     *
     * @param postion
     */
    private void openGraffiti(int postion) {
        // The edited image is saved under CACHEPATH and comes back as "key_image_path", which
        // replaces this slot's image.
        tagetImage = postion;
        GraffitiParams params = new GraffitiParams();
        params.mImagePath = paths.get(postion);
        params.mSavePath = CACHEPATH;
        params.mSavePathIsDir = true;
        params.mPaintSize = 20;
        GraffitiActivity.startActivityForResult(this, params, REQ_CODE_GRAFFITI);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and edits leave the slot unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_GRAFFITI: // 涂鸦
                    if (data != null) {
                        String path = data.getStringExtra("key_image_path");
                        if (!TextUtils.isEmpty(path)) {
                            showDel(tagetImage, path);
                        }
                    }
                    break;
                // 188 is the request code that chooseImage passes to the picker.
                case 188:
                    // 图片选择结果回调
                    selectImgList = PictureSelector.obtainMultipleResult(data);

                    ArrayList<String> list = new ArrayList<>();
                    for (LocalMedia media : selectImgList) {
                        // Takes the compressed copy written into CACHEPATH, not the original file.
                        list.add(media.getCompressPath());
                    }
                    if (list.size() > 0) {
                        // Only the first selected image is used for the slot.
                        showDel(tagetImage, list.get(0));
                    }
                    break;
            }
        }
    }


}
