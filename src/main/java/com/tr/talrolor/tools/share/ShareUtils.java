/*
 * Builds WeChat share requests from a ShareContent and sends them through IWXAPI. share picks the
 * path by contentType: NEWS downloads the thumbnail on a background thread and sends a webpage
 * message from the download callback; IMAGE loads both bitmaps on the calling thread, shrinks the
 * thumbnail to fit a size limit and sends an image message; other types only show a toast. Both
 * paths read wxid and flag, which the caller must set first. getLocalOrNetBitmap is separate: it
 * fetches an image URL into compressed bytes and falls back to the launcher icon.
 */
package com.tr.talrolor.tools.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.base.Global;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.utils.BitmapUtils;
import com.tr.talrolor.common.utils.ToastUtils;
import com.tr.talrolor.utils.AppHandler;
import com.tr.talrolor.utils.DownLoadImageService;
import com.tr.talrolor.utils.ImageDownLoadCallBack;
import com.tr.talrolor.utils.TencentUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

public class ShareUtils {
    public final static String TEXT = "ADBContentMediaTypeText";
    public final static String IMAGE = "ADBContentMediaTypeImage";
    public final static String VIDEO = "ADBContentMediaTypeVideo";
    public final static String MUSIC = "ADBContentMediaTypeMusic";
    public final static String NEWS = "ADBContentMediaTypeNews";

    public static void share(Context context, ShareContent shareContent) {
        // Switching on a String calls contentType.equals internally, so a null contentType throws
        // NullPointerException here.
        switch (shareContent.contentType) {
            case NEWS:
                //分享新闻
            	shareNews(context,shareContent);
                break;
            case IMAGE:
                //分享图片
            	shareImage(context,shareContent);
                break;
            default:
            	ToastUtils.showShort(context, "暂时不支持该分享");
                break;
        }
    }
    
    /**
     * 分享新闻
     */
    public static void shareNews(final Context context,final ShareContent shareContent) {
        // Checked before any download starts, so nothing is fetched when WeChat is missing.
        if (!TencentUtil.isWeixinAvilible(context)) {
        	ToastUtils.showShort(context, "请下载微信应用软件进行分享 ");
            return;
        }
        // 网络获取图片
        DownLoadImageService service = new DownLoadImageService(Global.getApplicationContext(),
        							shareContent.imgUrl, MyApplication.getInstance().getServerPath() + shareContent.imgUrl.substring(1),
                new ImageDownLoadCallBack() {
						            // Runs only after the image arrives, so the message is built
						            // and sent asynchronously and shareNews has already returned.
						            @Override
						            public void onDownLoadSuccess(Bitmap bitmap) {
						                //缩略图就是用ImgUrl
						                // app_id是在微信开发平台注册应用的时候分配的AppID。
						            	IWXAPI api = WXAPIFactory.createWXAPI(context, shareContent.wxid, true);
						                AppConfig.SystemOut("Url:" + shareContent.Url);
						                WXWebpageObject webpage = new WXWebpageObject();
						                webpage.webpageUrl = shareContent.Url;
						                WXMediaMessage msg = new WXMediaMessage(webpage);
						                msg.title = shareContent.Title;
						                msg.description = shareContent.Description;
						                System.out.println("share_img==" + shareContent.imgUrl);
						                try {
						                   // If compression throws, thumbData stays unset and the
						                   // request below is still sent without a thumbnail.
						                   msg.thumbData = BitmapUtils.compressMax(bitmap, 26);
						                   AppConfig.SystemOut("msg.thumbData-" + msg.thumbData.length);
						                
						                } catch (Exception e) {
						                   e.getStackTrace();
						                }
						                SendMessageToWX.Req req = new SendMessageToWX.Req();
						                req.transaction = String.valueOf(System.currentTimeMillis());
						                req.message = msg;
						                // flag 0 sends to a chat session; every other value posts
						                // to the timeline.
						                req.scene = shareContent.flag == 0 ? SendMessageToWX.Req.WXSceneSession: SendMessageToWX.Req.WXSceneTimeline;
						                api.sendReq(req);
						            }
						
						            @Override
						            public void onDownLoadFailed() {
						                // The toast is posted to the UI thread because this
						                // callback may arrive on the download thread.
						                AppHandler.runOnUiThread(new Runnable() {
						                   @Override
						                   public void run() {
						                	   ToastUtils.showSingleToast("分享失败，请重试");
						                   }
						                });
						            }
                  });
        
        //使用线程池下载图片
        ExecutorService download = Executors.newSingleThreadExecutor();
        // A new single-thread executor per call runs just this one task; shutdown lets the queued
        // task finish and then releases the thread.
        download.execute(service);
        download.shutdown();
        
    }
    
    /**
     * 分享图片
     */
    public static void shareImage(Context context,ShareContent shareContent) {
        if (!TencentUtil.isWeixinAvilible(context)) {
        	ToastUtils.showShort(context, "请下载微信应用软件进行分享 ");
            return;
        }
    	// app_id是在微信开发平台注册应用的时候分配的AppID。
    	IWXAPI api = WXAPIFactory.createWXAPI(context, shareContent.wxid, true);
        // 网络获取图片
    	Bitmap shrinkBitmap = BitmapUtils.getBitmap(shareContent.imgUrl,2);//压缩得到缩略图
        // A null thumbnail source is treated as not yet available, and the share stops before
        // anything is sent.
        if (shrinkBitmap == null) {
			ToastUtils.showShort(context, "内容还没有准备好，请稍后再试");
			return;
        }
        // Url is loaded as the full-size image here, unlike shareNews where it is the link target.
        Bitmap bigBitmap = BitmapUtils.getBitmap(shareContent.Url,2);//压缩得到高清图
        if (bigBitmap == null) {
			ToastUtils.showShort(context, "内容还没有准备好，请稍后再试");
			return;
        }
        WXImageObject imageObject = new WXImageObject(bigBitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imageObject;
		//分享的内容不能太大，否则微信会失败
		Bitmap thumb = Bitmap.createScaledBitmap(shrinkBitmap, 120, 206, true);
		msg.thumbData = BitmapUtils.bmpToByteArray(thumb, true);
		int num = 1;
		// Each pass raises the second getBitmap argument by 2 and rebuilds the 120x206 thumbnail
		// until its bytes fit 26 * 1024 = 26624; for example the first retry uses 4, the next 6.
		// The output size stays fixed, so only the source detail changes.
		while(msg.thumbData.length > 26 * 1024){
			num++;
			shrinkBitmap = BitmapUtils.getBitmap(shareContent.imgUrl, 2*num);
			msg.mediaObject = imageObject;
			thumb = Bitmap.createScaledBitmap(shrinkBitmap, 120, 206, true);
			msg.thumbData = BitmapUtils.bmpToByteArray(thumb, true);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Same scene rule as shareNews: flag 0 is chat, anything else is timeline.
		req.scene = shareContent.flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
    }

    /**
     * 读取网络图片并压缩，失败时使用应用图标
     */
    public static byte[] getLocalOrNetBitmap(Context context,String url) {
        byte[] bytes = null;
        Bitmap bitmap = null;
        InputStream in = null;
        try{
        in = new BufferedInputStream(new URL(url).openStream(),1024);
        final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
        final BufferedOutputStream out = new BufferedOutputStream(dataStream, 1024);
        copy(in, out);
        out.flush();
        final byte[] data = dataStream.toByteArray();
        bitmap=BitmapFactory.decodeByteArray(data,0,data.length);
        bytes = BitmapUtils.compressMax(bitmap,32);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            bytes = BitmapUtils.compressMax(bitmap,32);
        }
        finally
        {
            // Only the network stream is closed; the output streams write to memory.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }	    
        return bytes;
    }
    
    /**
     * Copies in 1024-byte chunks until read returns -1 and leaves closing both streams to the
     * caller.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {  
        byte[] b = new byte[1024];  
        int read;  
        while ((read = in.read(b)) != -1) {  
            out.write(b, 0, read);  
        }  
    }
}
