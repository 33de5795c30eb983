/*
 * Sends text, image and webpage shares to WeChat through one lazily created instance whose
 * constructor registers the API with the app id once. shareByWeixin picks a builder from
 * contentType. Image and webpage shares first get a Bitmap from a resource id, from a cached file
 * named by the MD5 of the URL, from a download, or from the launcher icon, and then hand it to
 * doPicShare or doWebShare. Those two methods dismiss the loading dialog that the share entry
 * points stored in mLoadingDialog. Each sent request posts a ShareFinishEvent carrying the boolean
 * returned by sendReq.
 */
package com.torvolor.v2.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.torvolor.v2.MyApplication;
import com.torvolor.v2.data.model.bean.Bean;
import com.torvolor.v2.http.wrapper.CommResponseHandler;
import com.torvolor.v2.http.wrapper.RequestContext;
import com.torvolor.v2.http.wrapper.ResultType;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class WeixinShareManager
{
    /**
     * Size limit handed to BitmapUtils.compressBitmap when thumbData is built for image and
     * webpage shares.
     */
    private static final double MAX_PIC_SIZE = 32768;

    /**
     * These values are matched against ShareContent.contentType in shareByWeixin; any other value
     * makes the call do nothing, with no toast and no event.
     */
    public static final String SHARE_MEDIATYPE_TEXT = "ADBContentMediaTypetext";
    public static final String SHARE_MEDIATYPE_PIC = "ADBContentMediaTypeImage";
    public static final String SHARE_MEDIATYPE_WEB = "ADBContentMediaTypeNews";

    public static final String TAG = WeixinShareManager.class.getSimpleName();
    /**
     * These values are passed unchanged as the request scene, and shareByWeixin does not check
     * them, so callers must pass one of them.
     */
    public static final int SHARE_CHANNEL_FRIENDS = 0;
    public static final int SHARE_CHANNEL_CIRCLE = 1;
    /**
     * The instance is kept once getInstance first runs, so the constructor, and with it API
     * registration, runs only once per process.
     */
    private static WeixinShareManager instance;

    private IWXAPI wxApi;

    /**
     * Set when a picture or webpage share starts, before any bitmap is loaded, and dismissed then
     * set to null once the request is sent or the bitmap turns out null.
     */
    private NiftyDialogBuilder mLoadingDialog;

    /**
     * Returns the instance created and registered in initWeixinShare.
     */
    public IWXAPI getWxApi()
    {
        return wxApi;
    }

    private WeixinShareManager()
    {
        initWeixinShare();
    }

    public static WeixinShareManager getInstance()
    {
        if (instance == null)
        {
            instance = new WeixinShareManager();
        }
        return instance;
    }

    /**
     * Creates the API against the application context with the app id from WeixiShareUtil, then
     * registers that same id; it is called only from the private constructor.
     */
    private void initWeixinShare()
    {
        wxApi = WXAPIFactory.createWXAPI(MyApplication.getInstance(), WeixiShareUtil.getWeixinAppId(), true);
        wxApi.registerApp(WeixiShareUtil.getWeixinAppId());
        LogUtil.e(TAG, "注册微信API成功！");
    }

    /**
     * 调取微信分享
     *
     * @param shareContent
     * @param shareChannel
     */
    public void shareByWeixin(ShareContent shareContent, int shareChannel)
    {
        // The constant is the receiver of equals, so a null contentType falls through every branch
        // without an exception and nothing is shared.
        if (SHARE_MEDIATYPE_TEXT.equals(shareContent.contentType))
        {
            shareText(shareChannel, shareContent);
        } else if (SHARE_MEDIATYPE_PIC.equals(shareContent.contentType))
        {
            sharePicture(shareChannel, shareContent);
        } else if (SHARE_MEDIATYPE_WEB.equals(shareContent.contentType))
        {
            shareWebPage(shareChannel, shareContent);
        }
    }

    /**
     * 分享文字
     *
     * @param shareChannel
     * @param shareContent
     */
    private void shareText(int shareChannel, ShareContent shareContent)
    {
        // desc serves as both the text object and the message description; title and both URL
        // fields are ignored for text shares.
        String text = shareContent.desc;
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("mediaTxt");
        req.message = msg;
        req.scene = shareChannel;
        // The share is handed over here; its result tells the pages waiting for it.
        EventBus.getDefault().post(new ShareFinishEvent(wxApi.sendReq(req)));
    }

    /**
     * 获取默认分享图片
     *
     * @return
     */
    private Bitmap getDefSharePic()
    {
        LogUtil.e(TAG, "#getDefSharePic#");
        return BitmapUtils.decodeBmpLowMemory(MyApplication.getInstance(), R.mipmap.ic_launcher);
    }

    /**
     * 根据图片资源resId 获取图片
     *
     * @param resId 图片id
     * @return
     */
    public Bitmap getPicByResId(int resId)
    {
        return BitmapUtils.decodeBmpLowMemory(MyApplication.getInstance(), resId);
    }

    /**
     * 分享图片
     *
     * @param shareChannel
     * @param shareContent
     */
    private void sharePicture(final int shareChannel, final ShareContent shareContent)
    {
        // targetUrl takes precedence over imgUrl as the picture source; either must be an Integer
        // resource id or a String URL, because anything else fails the String cast below.
        Object tarPicObj;
        if (shareContent.targetUrl == null)
        {
            tarPicObj = shareContent.imgUrl;
        } else
        {
            tarPicObj = shareContent.targetUrl;
        }

        // Stopping here happens before the dialog is created, and nothing is sent and no
        // ShareFinishEvent is posted.
        if (tarPicObj == null)
        {
            ToastUtil.showSingleToast("图片分享竟然没有图片，你这是逗我吗？");
        } else
        {
            mLoadingDialog = DialogUtil.showLoadingDialog(ActivityManager.getInstance().getTopActivity(), "分享中，请稍候...");
            // A resource id is decoded and shared at once, without the file cache.
            if (tarPicObj instanceof Integer)
            {
                final int resId = (Integer) tarPicObj;
                doPicShare(getPicByResId(resId), shareChannel);
                LogUtil.e(TAG, "#sharePicture#, getPicByResId(),resId:" + resId);
            } else
            {
                final String picUrl = (String) tarPicObj; // 目标web图片
                // The MD5 of the URL names the cache file, so every share of one URL checks the
                // same path.
                final String fileName = EncryptUtil.getMD5(picUrl);
                File tarFile = new File(DataCleanManager.getCacheDir(MyApplication.getInstance()).getPath() + "/" + fileName);
                boolean imgCache = tarFile.exists();// true存在
                if (imgCache)
                {
                    LogUtil.e(TAG, "#sharePicture#, getCacheImage,cacheFile:" + tarFile.getPath());
                    doPicShare(BitmapUtils.decodeBmpLowMemory(tarFile.getPath()), shareChannel);
                } else
                {
                    LogUtil.e(TAG, "#sharePicture#, getNetImage,picUrl:" + picUrl);
                    // The download is asynchronous, so this method returns with the dialog still
                    // showing, and the callbacks finish the share.
                    RequestContext.getHttpRequest(ResultType.File).get(picUrl, new CommResponseHandler()
                    {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File response)
                        {
                            Bitmap bitmap = BitmapUtils.decodeBmpLowMemory(response.getPath());
                            doPicShare(bitmap, shareChannel);
                            // The bitmap is shared before the rename, and only a download that
                            // decoded is given the MD5 name.
                            if (bitmap != null)
                            {
                                FileUtils.renameFile(response, fileName);
                            }
                        }

                        @Override
                        public void onRequestFailed(String errorMsg, int type)
                        {
                            // A failed download falls back to the launcher icon instead of
                            // dropping the share.
                            doPicShare(getDefSharePic(), shareChannel);
                        }
                    });
                }
            }
        }
    }

    /**
     * 以图片形式分享
     * @param bitmap
     * @param shareChannel
     */
    private void doPicShare(Bitmap bitmap, int shareChannel)
    {
        // A null bitmap, for instance from a file that does not decode, ends the share with a
        // toast: the dialog is closed but no ShareFinishEvent is posted.
        if (bitmap == null)
        {
            ToastUtil.showSingleToast("无效图片");
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
            return;
        } else
        {
            // The full bitmap becomes the image object, while a compressed copy within
            // MAX_PIC_SIZE becomes the thumbnail.
            WXImageObject wxImage = new WXImageObject(bitmap);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = wxImage;
            msg.thumbData = BitmapUtils.compressBitmap(bitmap, MAX_PIC_SIZE);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("mediaImg");
            req.message = msg;
            req.scene = shareChannel;
            // The share is handed over here; its result tells the pages waiting for it.
            EventBus.getDefault().post(new ShareFinishEvent(wxApi.sendReq(req)));
            // Dismissal follows sendReq and the event post, so the dialog stays up until the
            // request has been handed over.
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }


    /**
     * 分享网页
     *
     * @param shareChannel
     * @param shareContent
     */
    private void shareWebPage(final int shareChannel, final ShareContent shareContent)
    {
        // targetUrl must be a String here, and a null or empty link stops the share before the
        // dialog is shown.
        final String tarWebUrl = (String) shareContent.targetUrl;
        if(TextUtils.isEmpty(tarWebUrl)){
            ToastUtil.showSingleToast("分享连接不能为空！");
            return;
        }
        mLoadingDialog = DialogUtil.showLoadingDialog(ActivityManager.getInstance().getTopActivity(), "分享中，请稍候...");
        // A null imgUrl, or an empty String URL, gives the launcher icon as thumbnail; otherwise
        // the same resource, cache and download steps as sharePicture are followed.
        if (shareContent.imgUrl != null)
        {
            if (shareContent.imgUrl instanceof Integer)
            {
                final int resId = (Integer) shareContent.imgUrl;
                doWebShare(getPicByResId(resId), shareContent, shareChannel);
                LogUtil.e(TAG, "#shareWebPage#, getPicByResId(),resId:" + resId);
            } else
            {

                final String picUrl = (String) shareContent.imgUrl; // 目标web图片
                if (TextUtils.isEmpty(picUrl))
                {
                    doWebShare(getDefSharePic(), shareContent, shareChannel);
                } else
                {
                    final String fileName = EncryptUtil.getMD5(picUrl);
                    File tarFile = new File(DataCleanManager.getCacheDir(MyApplication.getInstance()).getPath() + "/" + fileName);
                    boolean imgCache = tarFile.exists();// true存在
                    if (imgCache)
                    {
                        LogUtil.e(TAG, "#shareWebPage#, getCacheImage,cacheFile:" + tarFile.getPath());
                        doWebShare(BitmapUtils.decodeBmpLowMemory(tarFile.getPath()), shareContent, shareChannel);
                    } else
                    {
                        LogUtil.e(TAG, "#shareWebPage#, getNetImage,picUrl:" + picUrl);
                        RequestContext.getHttpRequest(ResultType.File).get(picUrl, new CommResponseHandler()
                        {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, File response)
                            {
                                Bitmap bitmap = BitmapUtils.decodeBmpLowMemory(response.getPath());
                                doWebShare(bitmap, shareContent, shareChannel);
                                if (bitmap != null)
                                {
                                    FileUtils.renameFile(response, fileName);
                                }
                            }

                            @Override
                            public void onRequestFailed(String errorMsg, int type)
                            {
                                doWebShare(getDefSharePic(), shareContent, shareChannel);
                            }
                        });
                    }
                }
            }
        } else
        {
            doWebShare(getDefSharePic(), shareContent, shareChannel);
        }
    }

    /**
     * 以网页形式分享
     *
     * @param bitmap
     * @param shareContent
     * @param shareChannel
     */
    private void doWebShare(Bitmap bitmap, ShareContent shareContent, int shareChannel)
    {
        // Same early exit as doPicShare: toast, dialog closed, no event.
        if (bitmap == null)
        {
            ToastUtil.showSingleToast("无效图片");
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
            return;
        } else
        {
            WXWebpageObject webpage = new WXWebpageObject();
            String tarWebUrl = (String) shareContent.targetUrl;
            // The app id is appended as a wxOpenId query parameter, joined with '&' when a '?' is
            // already present, e.g. a link ending in ?a=1 becomes ?a=1&wxOpenId= followed by the
            // id, while a link without '?' gets ?wxOpenId= and the id.
            if(tarWebUrl.contains("?")){
                tarWebUrl += ("&wxOpenId=" + WeixiShareUtil.getWeixinAppId());
            }else{
                tarWebUrl += ("?wxOpenId=" + WeixiShareUtil.getWeixinAppId());
            }
            webpage.webpageUrl = tarWebUrl;
            LogUtil.e(TAG, "#doWebShare#, webpageUrl:" + tarWebUrl);
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareContent.title;
            msg.description = shareContent.desc;
            if (bitmap != null)
            {
                msg.thumbData = BitmapUtils.compressBitmap(bitmap, MAX_PIC_SIZE);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("mediaWeb");
            req.message = msg;
            req.scene = shareChannel;
            // The share is handed over here; its result tells the pages waiting for it.
            EventBus.getDefault().post(new ShareFinishEvent(wxApi.sendReq(req)));
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * A transaction id is the type prefix followed by the current time in milliseconds, e.g.
     * mediaWeb and then the epoch millis; a null type yields the millis alone.
     */
    private String buildTransaction(final String type)
    {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Describes one share. imgUrl and targetUrl are Object so each can hold an Integer drawable id
     * or a String URL. For pictures, targetUrl overrides imgUrl as the image; for webpages,
     * targetUrl is the link and imgUrl the thumbnail.
     */
    public static class ShareContent
    {
        public String contentType; // 媒体类型
        public String title; // 分享标题
        public String desc; // 分享描述
        public Object imgUrl; // 图片地址
        public Object targetUrl; // 目标地址

        public ShareContent(){
            super();
        };

        public ShareContent(String contentType, String title, String desc, Object imgUrl, Object targetUrl){
            this.contentType = contentType;
            this.title = title;
            this.desc = desc;
            this.imgUrl = imgUrl;
            this.targetUrl = targetUrl;
        }
    }

    /**
     * Event wrapper for a ShareContent; this class defines it but never posts it.
     */
    public static class SharePanelShowEvent extends Bean
    {
        public ShareContent shareContent;

        public SharePanelShowEvent(ShareContent shareContent){
            this.shareContent = shareContent;
        }
    }

    /**
     * Posted after each sendReq with the boolean that call returned; it is not posted when a share
     * stops early for an empty link or a null bitmap.
     */
    public static class ShareFinishEvent extends Bean
    {
        public boolean isSuccess;

        public ShareFinishEvent(boolean isSuccess){
            this.isSuccess = isSuccess;
        }
    }
}
