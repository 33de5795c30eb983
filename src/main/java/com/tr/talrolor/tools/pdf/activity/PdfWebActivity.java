/*
 * Loads a page from the app's local HTTP server into a WebView whose scroll container is forced to
 * the page width, then draws the page into one bitmap and turns it into a PDF file, base64 images
 * or saved PNG files, chosen by the type extra. Control runs on timers. After 3 s the page's
 * transformFuc runs and the page receives the data extra. After 5 s types 0 and 1 capture, while
 * type 2 waits for the page to call native.onCallResult. Tall bitmaps are cut into slices whose
 * height follows the page ratio height/width, and each capture path ends with setResult and
 * finish.
 */
package com.tr.talrolor.tools.pdf.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.RectangleReadOnly;
import com.itextpdf.text.pdf.PdfWriter;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.entity.ImagesList;
import com.tr.talrolor.common.utils.LogUtils;
import com.tr.talrolor.tools.pdf.view.MyScrollView;
import com.tr.talrolor.tools.pdf.view.MyWebView;
import com.tr.talrolor.ui.fragment.MainFragment;
import com.tr.talrolor.utils.FileCacheUtils;
import com.tr.talrolor.utils.PrefUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.sytavik.wbpalmstar.widgetone.uexaaagv10023.R;

/**
 * Renders a local page in a WebView, then captures the drawn page into a PDF or into page images.
 * Page width and height are in PDF points and default to 595 × 876. Results go back through
 * setResult: PDF_RESULT_CODE for a PDF, IMAGE_RESULT_CODE for images (MainFragment's codes).
 */
public class PdfWebActivity extends Activity {
	private MyWebView webView;
	private String path;
	private String name;
	/**
	 * Output mode from the intent: 0 writes a PDF, 1 stores base64 images, 2 saves PNG files after
	 * the page answers through the JS bridge; any other value only loads the page.
	 */
	private int type;
	/**
	 * Passed unchanged into each ImagesBean built by createNewImage.
	 */
	private String imageType;
	/**
	 * PDF page size in points, built from pageWidth and pageheight in onCreate; every image added
	 * to the PDF is scaled to fit it.
	 */
	private RectangleReadOnly rectangleReadOnly;
	private int pageWidth = 595;
	private int pageheight = 876;
	private String callback;
	private String data;
	/**
	 * pageheight divided by pageWidth; one slice is the bitmap width times this ratio tall. With
	 * the defaults 876/595 it is about 1.4723.
	 */
	private float ratio;
	private MyScrollView scrollView;
	/**
	 * Number of pages to emit. 0 means use the count computed from the bitmap, and the capture
	 * methods then store that count here.
	 */
	private int pageSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdfweb);
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		path = intent.getStringExtra("path");
		name = intent.getStringExtra("name");
		imageType = intent.getStringExtra("imageType");
		// Width and height extras fall back to the field defaults when absent; both must be read
		// before ratio and rectangleReadOnly are computed below.
		pageWidth = intent.getIntExtra("width", pageWidth);
		pageheight = intent.getIntExtra("height", pageheight);
		pageSize = intent.getIntExtra("pageSize", 0);
		callback = intent.getStringExtra("callback");
		data = intent.getStringExtra("data");
		webView = (MyWebView) findViewById(R.id.webview);
		scrollView = (MyScrollView) findViewById(com.bary.ucrop.R.id.scrollView);
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams(); //取控件scrollView当前的布局参数  
		linearParams.width = pageWidth;// 控件的宽强制设成pageWidth  
		scrollView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件scrollView
		scrollView.getLayoutParams();
		webView.getSettings().setJavaScriptEnabled(true);
		// The page path from the intent is appended to the local server address.
		webView.loadUrl("http://localhost:" + MyApplication.PORT + path);
		webView.getSettings().setSupportZoom(true); // 支持缩放
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// Exposes JavaMyScriptinterface to the page as window.native, which the injected callJs
		// script calls with the return value of setData.
		webView.addJavascriptInterface(new JavaMyScriptinterface(this), "native");
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheMaxSize(9437184);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// Computed only after the size extras are read, e.g. the default 595 × 876 gives 1.4723.
		ratio = (float)pageheight/(float)pageWidth;
		rectangleReadOnly = new RectangleReadOnly(pageWidth, pageheight);
		// After 3 s, posted to the WebView's thread, the page runs transformFuc and then receives
		// data: setPdfData for type 0, setData for types 1 and 2.
		TimerTask task1 = new TimerTask() {
			@Override
			public void run() {
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:transformFuc()");
						switch (type) {
							case 0:
								// toScriptValue reserialises data as JSON so it is embedded as a
								// literal argument; null or unparsable data is passed as null.
								webView.loadUrl("javascript:setPdfData("+toScriptValue(data)+")");
								break;
							case 1:
								Log.d("base",data);
								webView.loadUrl("javascript:setData("+toScriptValue(data)+")");
								break;
							case 2:
								Log.d("newbase",data);
								// The setData call is JSON-quoted by Gson so it becomes a valid JS
								// string for eval; callJs then passes its result to
								// native.onCallResult, which decides whether to capture or retry.
								String strjs = "function callJs(jsCmd) {"
										+ "    var ret = eval(jsCmd);"
										+ "    console.log('ret='+ret);"
										+ "    native.onCallResult(ret);"
										+ "}"
										+ "function onCallResult(ret) {"
										+ "    console.log('call result='+ret);"
										+ "}"
										+ "callJs(" + new Gson().toJson("setData(" + toScriptValue(data) + ")") + ");";
								webView.loadUrl( "javascript:"+strjs );
								break;
							default:
								break;
						}
					}
				});
			}
		};
		Timer timer = new Timer();
		timer.schedule(task1, 3000);
		// After 5 s, on the UI thread that draws the WebView, type 0 writes the PDF and type 1 the
		// base64 images. Type 2 is not handled here; onCallResult starts it once the page reports
		// success.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				webView.post(new Runnable() {
					@Override
					public void run() {
						switch (type) {
							case 0:
								// A name lacking .pdf or .PDF gets .pdf appended; name must come
								// from the intent non-null, since contains is called on it.
								if(name.contains(".pdf")||name.contains(".PDF")){

								}else{
									name += ".pdf";
								}
								createPdf(name,callback);
								break;
							case 1:
								createImage(callback);
								break;
							default:
								break;
						}
					}
				});
			}
		};
		Timer timer2 = new Timer();
		timer2.schedule(task, 5000);
	}

	/**
	 * Draws the WebView into an RGB_565 bitmap of the page size and writes it as PDF pages to the
	 * external storage root, or to the system root's /cache when storage is not mounted. On
	 * success it returns that path and the callback with PDF_RESULT_CODE; if the file cannot be
	 * opened it finishes with no result set.
	 */
	public void createPdf(String name,String callback){
		String sdStatus = Environment.getExternalStorageState();
		String path = "";
		if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			path = Environment.getRootDirectory()+"/cache";
		}else{
			path = Environment.getExternalStorageDirectory().toString();
		}
		Bitmap bitmap = Bitmap.createBitmap(webView.getPageWidth(), webView.getPageHeight(), Bitmap.Config.RGB_565);
		final Canvas canvas = new Canvas(bitmap);
		webView.draw(canvas);
		// Zero margins so a fitted image can fill the whole page.
		Document document = new Document(rectangleReadOnly, 0, 0, 0, 0);
		// 生成的PDF文档的存储路径
		try {
			// resolveOutputFile rejects a name that resolves outside path, and that case arrives
			// here as FileNotFoundException.
			OutputStream  os = new FileOutputStream(resolveOutputFile(path.toString(), name));
			PdfWriter.getInstance(document, os);
		} catch (DocumentException e) {
			e.printStackTrace();
			bitmap.recycle();
			finish();
			return;
		} catch (FileNotFoundException e) {
			// The file cannot be written, so the page gets no path back.
			e.printStackTrace();
			bitmap.recycle();
			finish();
			return;
		}
		// 打开文档
		document.open();

		float PDFBitmapRatio = (float)bitmap.getHeight()/(float)bitmap.getWidth();
		// A bitmap at most 1.4 times as tall as it is wide goes on one page; a taller one is
		// sliced into several.
		if(PDFBitmapRatio <= 1.4){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// 将图片压缩至ByteArrayOutputStream中
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// 将图片转成字节数组
			byte[] byteimg = out.toByteArray();
			try {
				Image image = Image.getInstance(byteimg);
				image.scaleToFit(rectangleReadOnly.getWidth(), rectangleReadOnly.getHeight());
				document.add(image);
			} catch (DocumentException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			// Slice count is height / (width × ratio), rounded. Example: a 1000 × 3000 bitmap with
			// ratio 1.4723 gives 3000 / 1472.3 ≈ 2.04, so 2 pages, and everyPage below is 1500 px.
			int pages = Math.round((float)bitmap.getHeight()/((float)bitmap.getWidth()*ratio));
			Log.d("base","pages-"+pages);
			float everyPage = (float)bitmap.getHeight()/(float)pages;
			if(pageSize==0){
				pageSize = pages;
			}
			for(int i =0;i<pageSize;i++){
				// Stops once a slice would start at or below the bottom of the bitmap. This can
				// happen when pageSize was given larger than the computed count.
				if( Math.round(i*everyPage) >= bitmap.getHeight() ){
					break;
				}
				Bitmap sub_bitmap;
				// the last slice only takes what is left of the bitmap
				if( bitmap.getHeight()-Math.round(i*everyPage) < Math.round(everyPage) ){
					sub_bitmap = Bitmap.createBitmap(bitmap, 0, Math.round(i*everyPage), bitmap.getWidth(), bitmap.getHeight()-Math.round(i*everyPage) );

				}else{
					sub_bitmap = Bitmap.createBitmap(bitmap, 0, Math.round(i*everyPage), bitmap.getWidth(), Math.round(everyPage));
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// 将图片压缩至ByteArrayOutputStream中
				sub_bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				// 将图片转成字节数组
				byte[] byteimg = out.toByteArray();
				try {
					Image image = Image.getInstance(byteimg);
					// scaleToFit keeps the slice's aspect, so a slice whose shape differs from the
					// page leaves a blank strip; a 1000 × 1500 slice on 595 × 876 is scaled by
					// 0.584 to about 584 × 876.
					image.scaleToFit(rectangleReadOnly.getWidth(), rectangleReadOnly.getHeight());
					document.add(image);
				} catch (DocumentException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Each slice is recycled right after its bytes are added, so only one slice is
				// held beside the full bitmap.
				sub_bitmap.recycle();

			}
		}

		// 关闭文档
		document.close();
		bitmap.recycle();

		Intent intent = new Intent();
		// Built from the same directory and name that were passed to resolveOutputFile.
		intent.putExtra("path", path.toString() +"/"+ name);
		intent.putExtra("callback", callback);
		setResult(MainFragment.PDF_RESULT_CODE,intent);
		finish();
	}
	/**
	 * Resolves fileName inside dir and throws FileNotFoundException when its canonical path does
	 * not start with dir's canonical path plus a separator, as for a name such as ../x. A failure
	 * to canonicalise is reported the same way, so createPdf handles every rejection as a failed
	 * open.
	 */
	private File resolveOutputFile(String dir, String fileName) throws FileNotFoundException {
		File base = new File(dir);
		File file = new File(base, fileName);
		try {
			String basePath = base.getCanonicalPath();
			// The trailing separator keeps a sibling such as dir2 from passing the prefix test for
			// dir.
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			if (!file.getCanonicalPath().startsWith(basePath)) {
				throw new FileNotFoundException(file.getPath());
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new FileNotFoundException(file.getPath());
		}
		return file;
	}

	/**
	 * Parses value as JSON and prints it back compactly, so the result is a JSON literal that can
	 * be placed into a javascript: URL; null input or input that fails to parse yields the JS
	 * literal null.
	 */
	private String toScriptValue(String value) {
		if (value == null) {
			return "null";
		}
		try {
			return new Gson().toJson(new JsonParser().parse(value));
		} catch (JsonParseException e) {
			e.printStackTrace();
			return "null";
		}
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config=new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}

	/**
	 * Writes bm as PNG into path, creating the folder if needed, or into the storage root when
	 * path is null; an existing file of that name is deleted first. The quality 90 has no effect
	 * for PNG. Returns name, or null when writing fails.
	 */
	public String saveBitmap(Bitmap bm, String path,String name) {
		File f;
		String sdStatus = Environment.getExternalStorageState();
		String sdcardpath = "";
		if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			sdcardpath = Environment.getRootDirectory()+"/cache";
		}else{
			sdcardpath = Environment.getExternalStorageDirectory().toString();
		}
		if(path!=null){
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		String tempPath = sdcardpath+"/";
		if(path!=null){
			tempPath = path+"/";
		}
		f = new File(tempPath, name);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			name = null;
		} catch (IOException e) {
			e.printStackTrace();
			name = null;
		}
		return name;
	}
	/**
	 * Same capture and slicing as createPdf, but each piece becomes a base64 PNG string stored
	 * through PrefUtils under the key lists. The result intent carries only that key and the
	 * callback, not the images themselves.
	 */
	public void createImage(String callback){
		Bitmap bitmap = Bitmap.createBitmap(webView.getPageWidth(), webView.getPageHeight(), Bitmap.Config.RGB_565);
		final Canvas canvas = new Canvas(bitmap);
		webView.draw(canvas);
		float PDFBitmapRatio = (float)bitmap.getHeight()/(float)bitmap.getWidth();
		List< Bitmap> bms = new ArrayList<Bitmap>();
		if(PDFBitmapRatio <= 1.4){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// 将图片压缩至ByteArrayOutputStream中
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// In the single-page case the full bitmap itself is listed, so bitmapToBase64 recycles
			// it too.
			bms.add(bitmap);
		}else{
			int pages = Math.round((float)bitmap.getHeight()/((float)bitmap.getWidth()*ratio));
			float everyPage = (float)bitmap.getHeight()/(float)pages;
			if(pageSize==0){
				pageSize = pages;
			}
			for(int i =0;i<pageSize;i++){
				// As in createPdf, a pageSize larger than the computed count stops at the bitmap's end.
				if( Math.round(i*everyPage) >= bitmap.getHeight() ){
					break;
				}
				Bitmap sub_bitmap ;
				if( bitmap.getHeight()-Math.round(i*everyPage) < Math.round(everyPage) ){
					sub_bitmap = Bitmap.createBitmap(bitmap, 0, Math.round(i*everyPage), bitmap.getWidth(), bitmap.getHeight()-Math.round(i*everyPage) );
				}else{
					sub_bitmap = Bitmap.createBitmap(bitmap, 0, Math.round(i*everyPage), bitmap.getWidth(), Math.round(everyPage));
				}
				bms.add(sub_bitmap);
			}
		}
		List<String> res = bitmapToBase64(bms);
		PrefUtils.getInstance(this).setImageBate64(res,"lists");
		bitmap.recycle();
		Intent intent = new Intent();
		intent.putExtra("lists","lists");
		intent.putExtra("callback",callback);
		setResult(MainFragment.IMAGE_RESULT_CODE,intent);
		finish();
	}
	public void createNewImage(String callback){
		try {
			FileCacheUtils.delAllFile( MyApplication.getInstance().getServerPath()+"tempImage",this );
		}catch (Exception e){
			e.printStackTrace();
		}
		int btHeight = webView.getPageHeight();
		// When a pageSize is given and the page is more than 200 px taller than pageSize pages, only
		// pageSize pages' worth of height is captured.
		if(pageSize>0&&webView.getPageHeight()>pageSize*(webView.getPageWidth()*ratio)+200){
			// Example: pageSize 2, width 1000, ratio 1.4723 gives a limit of 2944; a 4000 px page
			// exceeds 3144, so btHeight becomes 2944.
			btHeight = (int)(pageSize*(webView.getPageWidth()*ratio));
		}
		Bitmap bitmap = Bitmap.createBitmap(webView.getPageWidth(), btHeight, Bitmap.Config.RGB_565);
		final Canvas canvas = new Canvas(bitmap);
		webView.draw(canvas);
		float PDFBitmapRatio = (float)bitmap.getHeight()/(float)bitmap.getWidth();
		ArrayList<ImagesList.ImagesBean> bms = new ArrayList<ImagesList.ImagesBean>();
		if(PDFBitmapRatio <= 1.4){
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// 将图片压缩至ByteArrayOutputStream中
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			String name = saveBitmap(bitmap, MyApplication.getInstance().getServerPath()+"tempImage", "TEMP_IMAGE.png");
			if(name!=null){
				ImagesList.ImagesBean imagesBean = new ImagesList.ImagesBean(imageType,0,"/tempImage/"+name,"1");
				bms.add(imagesBean);
			}
		}else{
			int pages = Math.round((float)bitmap.getHeight()/((float)bitmap.getWidth()*ratio));
			float everyPage = (float)bitmap.getHeight()/(float)pages;
			LogUtils.i("everyPage"+everyPage);
			if(pageSize==0){
				pageSize = pages;
			}
			for(int i =0;i<pageSize;i++){
				// As in createPdf, a pageSize larger than the computed count stops at the bitmap's end.
				if( Math.round(i*everyPage) >= bitmap.getHeight() ){
					break;
				}
				Bitmap sub_bitmap ;
				if( bitmap.getHeight()-Math.round(i*everyPage) < Math.round(everyPage) ){
					sub_bitmap = Bitmap.createBitmap(bitmap, 0, Math.round(i*everyPage), bitmap.getWidth(), bitmap.getHeight()-Math.round(i*everyPage) );
				}else{
					sub_bitmap = Bitmap.createBitmap(bitmap, 0, Math.round(i*everyPage), bitmap.getWidth(), Math.round(everyPage));
				}
				// Each slice file is named with the current time in milliseconds; the slice index
				// is kept in the bean, not the file name.
				String name = saveBitmap(sub_bitmap, MyApplication.getInstance().getServerPath()+"tempImage", "TEMP_IMAGE_"+ (new Date()).getTime() + ".png");
				// A failed save is skipped, so the list can miss an index.
				if(name!=null){
					ImagesList.ImagesBean imagesBean = new ImagesList.ImagesBean(imageType,i,"/tempImage/"+name,"1");
					bms.add(imagesBean);
				}
			}
		}
		bitmap.recycle();
		Intent intent = new Intent();
		Gson gson = new Gson();
		String json = gson.toJson(bms);
		intent.putExtra("lists",json);
		intent.putExtra("callback",callback);
		setResult(MainFragment.IMAGE_RESULT_CODE,intent);
		finish();
	}
	/**
	 * Compresses each bitmap to PNG, encodes it with Base64.DEFAULT (which inserts line breaks),
	 * recycles it and adds the string, keeping input order.
	 */
	public ArrayList<String> bitmapToBase64(List< Bitmap> bms) {
		ArrayList<String> results = new ArrayList<String>();
		for (Bitmap bm:bms){
			String result = null;
			ByteArrayOutputStream baos = null;
			try {
				if (bm != null) {
					baos = new ByteArrayOutputStream();
					bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

					baos.flush();
					baos.close();

					byte[] bitmapBytes = baos.toByteArray();
					result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (baos != null) {
						baos.flush();
						baos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bm.recycle();
			results.add(result);
		}
		return  results;
	}
	/**
	 * Object exposed to the page as native. Bridge methods run on a WebView background thread,
	 * which is why the work below is posted back to the WebView.
	 */
	public  class JavaMyScriptinterface {
		private Context mContext;

		public JavaMyScriptinterface(Context c) {
			mContext = c;
		}


		/**
		 * Called from the page through the JS bridge. True captures the images 2 s later, on the UI thread. False
		 * re-runs transformFuc and setData 1 s later, which brings this callback back and repeats
		 * until the page returns true.
		 */
		@JavascriptInterface
		public void onCallResult(boolean res) {
			LogUtils.i("onCallResult-"+res);
			if(res==true){
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						webView.post(new Runnable() {
							@Override
							public void run() {
								createNewImage(callback);
							}
						});
					}
				};
				Timer timer = new Timer();
				timer.schedule(task, 2000);
			}else{
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						webView.post(new Runnable() {
							@Override
							public void run() {
								webView.loadUrl("javascript:transformFuc()");
								Log.d("newbase",data);
								String strjs = "function callJs(jsCmd) {"
										+ "    var ret = eval(jsCmd);"
										+ "    console.log('ret='+ret);"
										+ "    native.onCallResult(ret);"
										+ "}"
										+ "function onCallResult(ret) {"
										+ "    console.log('call result='+ret);"
										+ "}"
										+ "callJs(" + new Gson().toJson("setData(" + toScriptValue(data) + ")") + ");";
								webView.loadUrl( "javascript:"+strjs );
							}
						});
					}
				};
				Timer timer = new Timer();
				timer.schedule(task, 1000);
			}

		}
	}
}
