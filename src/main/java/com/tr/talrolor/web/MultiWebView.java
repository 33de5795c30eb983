package com.tr.talrolor.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bary.imagepicker.R;
import com.tencent.base.Global;
import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.base.BaseActivity;
import com.tr.talrolor.common.utils.AppUtils;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.ui.fragment.MainFragment;
import com.tr.talrolor.utils.DownLoadImageService;
import com.tr.talrolor.utils.ImageDownLoadCallBack;
import com.tr.talrolor.web.script.JavaScriptinterface;
import com.tr.talrolor.web.script.JsCallBcak;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MultiWebView {
    /**
     * Static, so a value set through setMainHost2 on any instance is seen by every instance. While
     * isMainHost is false, the String form of shouldInterceptRequest looks up local files under a
     * directory built from this host.
     */
    public static String mainHost2=null;
    public static boolean isMainHost = true;
    private static final String JSNATIVE_INTERFACE_NAME_NATIVE = "native";//js访问系统的接口名字
    private static final String JSNATIVE_INTERFACE_NAME_WXPAY= "uexWeiXin";//js访问微信的接口名字
    /**
     * Maps lowercase file extensions to MIME types for intercepted responses. It is a raw
     * Hashtable, so each lookup casts its result to String.
     */
    private static Hashtable theMimeTypes = new Hashtable();  //mimeType
    static {
        // Tokens alternate between extension and MIME type, so each pass of the loop below
        // consumes one pair. An odd token count would make the second nextToken throw
        // NoSuchElementException while the class initialises.
        StringTokenizer st = new StringTokenizer(
                "css        text/css "+
                        "htm        text/html "+
                        "html       text/html "+
                        "xml        text/xml "+
                        "txt        text/plain "+
                        "asc        text/plain "+
                        "gif        image/gif "+
                        "jpg        image/jpeg "+
                        "jpeg       image/jpeg "+
                        "png        image/png "+
                        "mp3        audio/mpeg "+
                        "m3u        audio/mpeg-url "+
                        "mp4        video/mp4 "+
                        "ogv        video/ogg "+
                        "flv        video/x-flv "+
                        "mov        video/quicktime "+
                        "swf        application/x-shockwave-flash "+
                        "js         application/javascript "+
                        "pdf        application/pdf "+
                        "doc        application/msword "+
                        "ogg        application/x-ogg "+
                        "zip        application/octet-stream "+
                        "exe        application/octet-stream "+
                        "class      application/octet-stream ");
        while (st.hasMoreTokens())
        {
            // Java evaluates arguments left to right, so the first token becomes the key and the
            // second the value.
            theMimeTypes.put(st.nextToken(), st.nextToken());
        }
    }

    private LinearLayout loadFail=null;
    private Button loadRefresh=null;
    private WebView webView=null;
    private WebSettings webSettings = null;
    /**
     * Holds only the path of the first URL passed to loadHtml and is never overwritten afterwards.
     * PresentUrl holds that path when loadHtml sets it, but a full URL when the page callbacks set
     * it.
     */
    private String StartUrl=null;
    private String PresentUrl="";
    /**
     * Shared by onPageStarted, shouldOverrideUrlLoading, onPageFinished and loadHtml. It is
     * cleared before each load and when a page finishes, and set by the first start or override,
     * so the localhost rewrite happens at most once per load.
     */
    boolean FirstView=false;
    private String mainHost=null;
    private String presentHost=null;
    private String Schema=null;
    private int Port=80;
    private MyApplication appContext=null;
    /**
     * Filled only by saveState. loadHtml treats a non-empty bundle as the signal to load the URL
     * directly instead of trying the .dat file.
     */
    private Bundle savedState=new Bundle();
    private MainFragment mMainFragment=null;
    private boolean isShow=false;
    private JavaScriptinterface javaScriptinterface;//js交互接口

    /**
     * - 初始化webView
     * @param web
     */
    @SuppressWarnings("deprecation")
    public MultiWebView(final MainFragment mainFragment,WebView web,RelativeLayout linearlayout)
    {
        // With a null fragment nothing is set up and webView stays null. The null checks in
        // setShow, goBack, canGoBack and Destroy cover that case.
        if (mainFragment!=null)
        {
            this.mMainFragment = mainFragment;
            appContext=(MyApplication) mMainFragment.getActivity().getApplication();
            webView=web;
            loadFail=(LinearLayout) linearlayout.findViewById(R.id.base_loading_failed_layout);
            loadRefresh=(Button) linearlayout.findViewById(R.id.base_loading_failed_refresh);
            loadRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty string makes loadUrl reload the current page instead of navigating,
                    // so the retry button repeats whatever failed.
                    loadUrl("");
                }
            });

            //settings
            webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);// 支持JavaScript
            webSettings.setAppCacheEnabled(true);// 开启应用缓存

            // The fragment's activity must be a BaseActivity, or this cast throws
            // ClassCastException.
            javaScriptinterface = new JavaScriptinterface((BaseActivity) mainFragment.getActivity(),webView);
            // The same object is registered under both names, so page scripts reach identical
            // methods through either global.
            webView.addJavascriptInterface(javaScriptinterface, JSNATIVE_INTERFACE_NAME_NATIVE);
            webView.addJavascriptInterface(javaScriptinterface, JSNATIVE_INTERFACE_NAME_WXPAY);
            webSettings.setDomStorageEnabled(true);
            // 1024 * 1024 * 9 = 9,437,184 bytes.
            webSettings.setAppCacheMaxSize(1024 * 1024 * 9); // 设置缓冲大小，我们设GC置为9M
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setSupportZoom(false);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setTextZoom(100);//webView字体不随系统字体大小变化
            // Both clients are field initialisers, which run before the constructor body, so they
            // are already assigned when passed here.
            webView.setWebChromeClient(mChromeClient);
            webView.setWebViewClient(mViewClient);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
        }
    }

    // ChromeClient callbacks
    private WebChromeClient mChromeClient = new WebChromeClient() {

        // Calls only the superclass; the progress value is not used.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        // Newer WebView path for file inputs. The callback is stored on the fragment, which must
        // pass the picked Uris to it when the INPUT_FILE_REQUEST_CODE result arrives. Returning
        // true, even after a caught exception, tells WebView the app now owns the callback.
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {

            try {
                AppConfig.SystemOut("onShowFileChooser");
                // Double check that we don't have any existing callbacks
                if(mMainFragment.getmFilePathCallback() != null)
                {
                    // WebView allows one pending chooser, so an earlier callback is finished with
                    // null (no files) before being replaced.
                    mMainFragment.getmFilePathCallback().onReceiveValue(null);
                }
                mMainFragment.setmFilePathCallback(filePathCallback);

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if ( takePictureIntent.resolveActivity(mMainFragment.getActivity().getPackageManager()) != null)
                {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try
                    {
                        photoFile = createImageFile();
                        // createImageFile has just stored the plain absolute path on the fragment,
                        // which is what this extra receives. The line below then overwrites the
                        // fragment's copy with a file: prefix; for example, /sdcard/tmp.png
                        // becomes file:/sdcard/tmp.png.
                        takePictureIntent.putExtra("PhotoPath", mMainFragment.getmCameraPhotoPath());
                    }
                    catch (Exception ex)
                    {
                        // Error occurred while creating the File
                        AppConfig.SystemOut(ex.getMessage());
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null)
                    {
                        String mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(photoFile));
                        mMainFragment.setmCameraPhotoPath(mCameraPhotoPath);
                        AppConfig.SystemOut(mCameraPhotoPath);
                    }
                    else
                    {
                        takePictureIntent = null;
                    }
                }

                // The gallery intent is the chooser's main target. The camera intent rides along
                // through EXTRA_INITIAL_INTENTS, so the chooser can offer both.
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                if (takePictureIntent != null)
                {
                    intentArray = new Intent[]{takePictureIntent};
                    AppConfig.SystemOut(takePictureIntent);
                }
                else
                {
                    // An empty array keeps the extra present but adds no entries beyond the
                    // gallery intent.
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                mMainFragment.startActivityForResult(chooserIntent, MainFragment.INPUT_FILE_REQUEST_CODE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return true;
        }

        // These openFileChooser overloads carry no @Override. They match the signatures older
        // WebView versions call for single-file uploads. In each one, the fragment must deliver
        // the result for FILECHOOSER_RESULTCODE to the stored single-Uri callback.
        public void openFileChooser(ValueCallback<Uri> uploadMsg)
        {
            AppConfig.SystemOut("openFileChooser1");
            try
            {
                mMainFragment.setmUploadMessage(uploadMsg);

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                mMainFragment.startActivityForResult(Intent.createChooser(i, "Image Chooser"), MainFragment.FILECHOOSER_RESULTCODE);
            }
            catch (Exception e)
            {
                AppConfig.SystemOut(e.getMessage());
            }
        }

        // Same flow as the one-argument form; acceptType is only accepted, and the chooser is
        // always limited to images.
        public void openFileChooser(ValueCallback uploadMsg, String acceptType)
        {
            AppConfig.SystemOut("openFileChooser2");

            try
            {
                mMainFragment.setmUploadMessage(uploadMsg);
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                mMainFragment.startActivityForResult(Intent.createChooser(i, "Image Chooser"), MainFragment.FILECHOOSER_RESULTCODE);
            }
            catch (Exception e)
            {
                AppConfig.SystemOut(e.getMessage());
            }
        }

        // A capture value of "*" opens the camera; any other value opens the image picker. A null
        // capture throws inside the try and is only logged, so no chooser starts.
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            AppConfig.SystemOut("openFileChooser3:"+acceptType + " "+capture);
            try
            {
                mMainFragment.setmUploadMessage(uploadMsg);
                if (capture.equals("*"))
                {
                    //相机
                    Intent cameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // Photos go to a cameraTmp directory under external storage, created on first
                    // use. Each file is named by the current time in milliseconds, so successive
                    // captures get distinct names.
                    String path = Environment.getExternalStorageDirectory()
                            .toString() + "/cameraTmp";
                    File path1 = new File(path);
                    if (!path1.exists()) {
                        path1.mkdirs();
                    }
                    File file = new File(path1,
                            System.currentTimeMillis() + ".jpg");
                    Uri photoUri = Uri.fromFile(file);
                    mMainFragment.setmCameraPhotoPath(photoUri.toString());
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    mMainFragment.startActivityForResult(Intent.createChooser(cameraIntent,
                            "Image Browser"), MainFragment.FILECHOOSER_RESULTCODE);
                }
                else
                {
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    mMainFragment.startActivityForResult(Intent.createChooser(i, "Image Chooser"), MainFragment.FILECHOOSER_RESULTCODE);
                }

            }
            catch (Exception e)
            {
                AppConfig.SystemOut(e.getMessage());
            }
        }
        // Always uses the fixed name tmp.png in the storage root, so each capture overwrites the
        // last one. It records the path on the fragment as a side effect. If createNewFile fails,
        // that IOException is only printed and the File is still returned; null comes back only
        // when an outer exception occurs.
        @SuppressLint("SdCardPath")
        private File createImageFile()
        {
            // Create an image file name
            File image=null;
            try
            {
                image = new File(Environment.getExternalStorageDirectory() + "/", "tmp.png");
                String mCameraPhotoPath = image.getAbsolutePath();
                mMainFragment.setmCameraPhotoPath(mCameraPhotoPath);
                if (!image.exists())
                {
                    try
                    {
                        image.createNewFile();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                image=null;
            }
            return image;
        }
    };

    // WebViewClient events
    private WebViewClient mViewClient = new WebViewClient() {
        // Older request hook. A relative URL has a null scheme, so toLowerCase throws; the outer
        // catch then returns null, and WebView loads the request normally. Blob URLs also fall
        // through with a null response.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            try
            {
                AppConfig.SystemOut("url:" + url);
                WebResourceResponse resp = null;
                Uri uri=Uri.parse(url);
                String schema=uri.getScheme();

                //blob 地址交给 WebView 处理
                if (schema.toLowerCase().equals("blob"))
                {

                } else {
                    String uriStr=uri.getPath();
                    // Takes the text after the last dot as the extension. For example,
                    // /app/img/logo.PNG gives p = 13, the extension is PNG, and lowercased that
                    // maps to image/png. With no dot, p is -1 and the whole path becomes the key,
                    // which misses the table and falls back to application/octet-stream.
                    int p=uriStr.lastIndexOf(".");
                    String uriType=uriStr.substring(p+1);
                    String mimeType=null;
                    if (uriType!=null)
                    {
                        mimeType=(String) theMimeTypes.get(uriType.toLowerCase());
                    }
                    if (mimeType==null)
                    {
                        mimeType="application/octet-stream";
                    }
                    File fp=null;
                    if (mainHost2!=null&&!isMainHost)
                    {
                        // The request path loses its leading slash before being appended. In the
                        // branch below, getServerPath is therefore expected to end with a
                        // separator.
                        fp=new File(appContext.getServerPath() + "/" + mainHost2 + uriStr.substring(1));
                    }
                    else
                    {
                        fp=new File(appContext.getServerPath() + uriStr.substring(1));
                    }

                    // The containment check runs before exists. A path whose ".." segments resolve
                    // outside the server directory is never opened and goes to the network branch
                    // instead.
                    if (isInServerPath(fp) && fp.exists())
                    {
                        try
                        {
                            InputStream localCopy = new FileInputStream(fp);
                            // Every type, binary ones included, is labelled UTF-8. WebView reads
                            // the response body from this stream.
                            resp=new WebResourceResponse(mimeType, "UTF-8", localCopy);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        //下载图片
                        if ((url.endsWith(".jpg")||url.endsWith(".png")||url
                                .endsWith(".JPG")||url
                                .endsWith(".PNG")
                                ||url
                                .endsWith(".JPEG")||url
                                .endsWith(".jpeg"))
                                && !AppConfig.LOCALMODE
                                && isInServerPath(new File(appContext.getServerPath()+uriStr.substring(1))))
                        {
                            // Runs only for image URLs that end in one of these extensions, and
                            // only outside local mode when the target lies under the server path.
                            // Because the check uses the full URL, a query string after the
                            // extension skips it. The download runs on its own thread with empty
                            // callbacks, and this request still goes to the network. Only later
                            // requests can find the saved copy.
                            LogUtils.i("开始下载图片：" + url );
                            DownLoadImageService service = new DownLoadImageService(Global.getApplicationContext(),
                                    url,
                                    appContext.getServerPath()+uriStr.substring(1),
                                    new ImageDownLoadCallBack() {
                                        @Override
                                        public void onDownLoadSuccess(Bitmap bitmap) {

                                        }

                                        @Override
                                        public void onDownLoadFailed() {
                                        }
                                    });
                            new Thread(service).start();
                        }
                        // The default implementation returns null, which lets WebView fetch the
                        // resource itself.
                        resp = super.shouldInterceptRequest(view, url);
                    }

                }
                return resp;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        // API 21 form. It uses the same local-file lookup but always reads from the server path
        // root, ignoring mainHost2 and isMainHost. It also never starts image downloads.
        @Override
        @TargetApi(21) public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse resp = null;
            String url = request.getUrl().toString();
            try
            {
                Uri uri=Uri.parse(url);
                String schema=uri.getScheme();
                //blob 地址交给 WebView 处理
                if (schema.toLowerCase().equals("blob"))
                {
                    resp=null;
                } else {
                    String uriStr=request.getUrl().getPath();
                    int p=uriStr.lastIndexOf(".");
                    String uriType=uriStr.substring(p+1);
                    String mimeType=null;
                    if (uriType!=null)
                    {
                        mimeType=(String) theMimeTypes.get(uriType.toLowerCase());
                    }
                    if (mimeType==null)
                    {
                        mimeType="application/octet-stream";
                    }
                    File fp=new File(appContext.getServerPath() + uriStr.substring(1));
                    if (isInServerPath(fp) && fp.exists())
                    {
                        try {
                            InputStream localCopy = new FileInputStream(fp);
                            resp=new WebResourceResponse(mimeType, "UTF-8", localCopy);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        resp = super.shouldInterceptRequest(view, request);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return resp;
        }

        // Records the finished URL and clears FirstView so the next load may be rewritten again.
        // setPaddingTop sits outside the try, so it runs even if the earlier steps throw.
        @Override
        public void onPageFinished(WebView view, String url)
        {
            try
            {
                PresentUrl=url;
                AppConfig.SystemOut("页面结束加载:" + url);
                super.onPageFinished(view, url);
                FirstView=false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            JsCallBcak.setPaddingTop(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url,Bitmap favicon)
        {
            AppConfig.SystemOut(String.format("%s页面开始加载:%s",FirstView?"首个":"",url));
            PresentUrl=url;
            if (!FirstView)
            {
                // Set before the replacement load, so the onPageStarted it triggers skips this
                // block; the localhost host would not match mainHost either way.
                FirstView=true;
                Uri uri=Uri.parse(url);
                if (uri.getHost()!=null&&(uri.getHost().equals(mainHost)||uri.getHost().equals(mainHost2)))
                {
                    int p=url.indexOf("#");
                    String Router="";
                    if (p>=0)
                    {
                        Router=url.substring(p);
                    }
                    AppConfig.SystemOut("变更域名为：http://localhost:" + MyApplication.PORT);
                    String s1="http://localhost:"+MyApplication.PORT+uri.getPath()+(uri.getEncodedQuery()!=null?"?"+uri.getEncodedQuery():"");
                    if (s1.contains("#"))
                    {
                        view.loadUrl(s1);
                    }
                    else
                    {
                        view.loadUrl(s1+Router);
                    }
                    return;
                }
            }
            super.onPageStarted(view, url, favicon);
        }



        /**
         * 返回true表示由应用程序接管网页加载，否则返回false
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            AppConfig.SystemOut("enter WebView shouldOverrideUrlLoading:" + url);
            boolean rel=true;
            if (url.startsWith("tel:"))
            {
                AppConfig.SystemOut("enter WebView shouldOverrideUrlLoading tel:" + url);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mMainFragment.startActivity(intent);
            }

            else if(url.contains("weixin://")){ //加载的url是微信url
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mMainFragment.startActivity(intent);
                }catch (Exception exception){
                    exception.printStackTrace();
                }

            } else if (isOtherSite(Uri.parse(url))) {
                // Another site's page opens in the browser, away from the native bridge and file access.
                mMainFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                AppConfig.SystemOut("enter WebView shouldOverrideUrlLoading not tel");
                // Only mainHost is rewritten here, unlike onPageStarted, which also matches
                // mainHost2. URLs on mainHost2 and later navigations reach the default handling.
                if (!FirstView)
                {
                    AppConfig.SystemOut("enter shouldOverrideUrlLoading !FirstView "+url);
                    FirstView=true;
                    Uri uri=Uri.parse(url);
                    if (uri.getHost()!=null&&uri.getHost().equals(mainHost))
                    {
                        int p=url.indexOf("#");
                        String Router="";
                        if (p>=0)
                        {
                            Router=url.substring(p);
                        }
                        AppConfig.SystemOut("enter onPageStarted change host to localhost:" + MyApplication.PORT);
                        // Builds the same localhost form as onPageStarted. Returning true tells
                        // WebView the app has already loaded the replacement.
                        String s="http://localhost:"+MyApplication.PORT+uri.getPath()+(uri.getEncodedQuery()!=null?"?"+uri.getEncodedQuery():"");
                        if (!s.contains("#"))
                        {
                            s+=Router;
                        }
                        AppConfig.SystemOut("enter onPageStarted change url:" + s);
                        view.loadUrl(s);
                        rel=true;
                    } else {
                        // The default returns false, so WebView loads the URL in this view.
                        rel=super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    rel=super.shouldOverrideUrlLoading(view, url);
                }
            }
            return rel;
        }

        // Any load error shows the failure layout. Its refresh button reloads through loadUrl(""),
        // which hides the layout again first.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadFail.setVisibility(View.VISIBLE);
        }

    };

    private boolean isOtherSite(Uri uri)
    {
        String host=uri.getHost();
        return ("http".equalsIgnoreCase(uri.getScheme())||"https".equalsIgnoreCase(uri.getScheme()))&&host!=null
                &&!host.equals("localhost")&&!host.equals(mainHost)&&!host.equals(mainHost2);
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before comparing. The separator is
     * added to the prefix so that a sibling such as /data/srv2 does not match base /data/srv. Any
     * IOException counts as outside.
     */
    private boolean isInServerPath(File file)
    {
        try
        {
            String base = new File(appContext.getServerPath()).getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Reads the whole file named server path + presentHost + "." + server name + ".dat" into
     * memory. It wraps the bytes under the key WEBVIEW_CHROMIUM_STATE. A missing file or a read
     * error yields null, and loadHtml then loads the URL instead.
     */
    private Bundle getWebViewBundle()
    {
        Bundle bundle=null;
        String fileName=appContext.getServerPath()+presentHost+"."+appContext.getServerName()+".dat";
        File file=new File(fileName);
        if (file.exists())
        {
            byte[] tmp_chromium_state=null;
            try
            {
                FileInputStream fis = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((len = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                bos.close();
                AppConfig.SystemOut("读文件成功");
                fis.close();
                tmp_chromium_state=bos.toByteArray();
            }
            catch (Exception e){
                AppConfig.SystemOut(e.getMessage());
            }
            if (tmp_chromium_state!=null)
            {
                bundle=new Bundle();
                bundle.putByteArray("WEBVIEW_CHROMIUM_STATE", tmp_chromium_state);
                AppConfig.SystemOut("得到保存的WEBVIEW_CHROMIUM_STATE");
            }
        }
        return bundle;
    }

    /**
     * Writes to the same file name getWebViewBundle reads. A file saved here is found again only
     * while presentHost and the server name stay the same.
     */
    private void saveWebViewBundle(Bundle bundle)
    {
        AppConfig.SystemOut("保存了savedState:WEBVIEW_CHROMIUM_STATE");
        if (bundle!=null)
        {
            Object tObject=null;
            tObject=bundle.get("WEBVIEW_CHROMIUM_STATE");
            if (tObject!=null)
            { //找到对像
                //bytes
                String className=tObject.getClass().getSimpleName();
                AppConfig.SystemOut("className:"+className);
                // getSimpleName of a byte array class is "byte[]". Values of any other type under
                // the key are ignored.
                if (className.equals("byte[]"))
                {
                    tObject=(byte[]) tObject;
                    byte[] webview_chromium_state=(byte[]) tObject;
                    String fileName=appContext.getServerPath()+presentHost+"."+appContext.getServerName()+".dat";
                    File file=new File(fileName);
                    try
                    {
                        FileOutputStream fos=new FileOutputStream(file);
                        fos.write(webview_chromium_state);
                        fos.close();
                    }
                    catch (Exception e)
                    {
                        AppConfig.SystemOut(e.getMessage());
                    }
                }

            }
        }
    }

    /**
     * Saves the state of the WebView
     */
    @SuppressWarnings("unused")
    public void saveState() {
        // The bundle is cleared before saving so no keys from an earlier save remain. This fills
        // only the in-memory bundle and writes no .dat file.
        AppConfig.SystemOut("webView onSaveInstanceState");
        if (webView != null) {
			webView.onPause();
            savedState.clear();
            AppConfig.SystemOut("webView saveState");
            webView.saveState(savedState);
            webView.onResume();
        }
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * With a null webView the flag is left unchanged as well as the visibility.
     */
    public void setShow(boolean isShow) {
        if (webView!=null)
        {
            this.isShow = isShow;
            if (!this.isShow)
            {
                webView.setVisibility(View.GONE);
            }
            else
            {
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setMainHost(String url)
    {
        Uri uri=Uri.parse(url);
        mainHost=uri.getHost();
    }
    public void setMainHost2(String url)
    {
        Uri uri=Uri.parse(url);
        mainHost2=uri.getHost();
    }

    public void setPresentHost(String url){
        Uri uri=Uri.parse(url);
        presentHost=uri.getHost();
    }

    /**
     * Order matters: the URL's own host becomes mainHost, so the first onPageStarted of this load
     * rewrites it onto localhost. StartUrl keeps the path from the first call only. A non-empty
     * savedState, or a first start reported by AppUtils.isFirstStart, loads the URL directly.
     * Otherwise a state file is restored when one exists.
     */
    public void loadHtml(String url)
    {
        setMainHost(url);
        Uri uri=Uri.parse(url);
        if (StartUrl==null)
        {
            StartUrl=uri.getPath();
        }
        presentHost = uri.getHost();
        Port = uri.getPort();
        Schema = uri.getScheme();

        try
        {
            String localFile = url;
            AppConfig.SystemOut("localFile:" + localFile);
            // Reset so the coming load is eligible for the localhost rewrite.
            FirstView=false;
            if (savedState.size()>0)
            { //申明了
                AppConfig.SystemOut("webView restoreState");
                loadUrl(localFile);
            }
            else
            {
                AppConfig.SystemOut("webView loadUrl");
                // Makes isStartPose true until a page callback replaces PresentUrl with a full
                // URL.
                PresentUrl=StartUrl;
                if (AppUtils.isFirstStart(appContext))
                {
                    loadUrl(localFile);
                }
                else
                {
                    Bundle FirstState=getWebViewBundle();
                    if (FirstState!=null)
                    {
                        // Restores history and the current page from the saved bytes instead of
                        // requesting the URL.
                        webView.restoreState(FirstState);
                    }
                    else
                    {
                        loadUrl(localFile);
                    }
                }
            }
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public WebView getWebView() {
        return webView;
    }

    public JavaScriptinterface getJavaScriptinterface() {
        return javaScriptinterface;
    }

    /**
     * After destroy the WebView must not be used again, so later calls to loadUrl or reloadUrl
     * need a new instance.
     */
    public void Destroy(){
        if (webView!=null)
        {
            webView.setVisibility(View.GONE);
        }
        if (webView!=null)
        {
            webView.destroy();
        }
    }

    public boolean canGoBack(){
        return webView!=null?webView.canGoBack():false;
    }

    public boolean canGoForward(){
        return webView!=null?webView.canGoForward():false;
    }

    /**
     * PresentUrl starts as "" and so is never null here; if StartUrl is still null the result is
     * false.
     */
    public boolean isStartPose(){
        return PresentUrl.equals(StartUrl);
    }

    public void goBack(){
        if (webView!=null)
        {
            webView.goBack();
        }
    }

    /**
     * The failure layout is hidden at once, and the load is posted to the WebView's message queue
     * so it runs on the UI thread. TextUtils.isEmpty treats null and "" alike, so both reload the
     * current page.
     */
    public void loadUrl(final String url){
        loadFail.setVisibility(View.GONE);
        ((WebView)getWebView()).post(new Runnable(){

            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    ((WebView)getWebView()).reload();
                } else {
                    ((WebView)getWebView()).loadUrl(url);
                    Log.i("isFirstRun:","loadUrl----"+url);
                }

            }

        });
    }

    public String getPresentUrl() {
        return PresentUrl;
    }

    /**
     * Reloads directly, without posting and without hiding the failure layout as loadUrl does.
     */
    public void reloadUrl(){
        ((WebView)getWebView()).reload();
    }
}
