/*
 * Moves files and JSON between a remote server, the app's bundled widget assets and a local server
 * directory. init must run first: it stores the Activity, the application object and its server
 * path in static fields that the other methods read. On first run the assets listed in
 * widget/tempfiles.txt are copied into that directory, and a bundled adb.zip is copied there,
 * unzipped and deleted. The HTTP helpers build a GET or form POST with Apache HttpClient and then
 * save the body to a file, return it as text or hand back the raw entity; JsonFromWebGet instead
 * posts JSON and keeps the session cookie. Local script files are read as text, and are decrypted
 * first when they start with a marker.
 */
package com.tr.melvilin;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.melvilin.aes.AESKeyModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FileCommController {
	/**
	 * These are set only by init and are shared by every instance and static caller; until init
	 * runs they are null, so the asset and path methods cannot work.
	 */
	private static MyApplication mApplication;
	private static String ServerPath = null;
	private static Activity mActivity = null;
	
	/**
	 * Must be called before any other method. The server path is read once here, so a later change
	 * to it in the application is not seen by this class.
	 */
	public static void init(Activity activity)
	{
		mActivity = activity;
		mApplication = (MyApplication) mActivity.getApplication();
		ServerPath = mApplication.getServerPath();
	}

	/**
	 * Only POST is handled; any other method returns null, as do invalid JSON in strParams, a
	 * network error or a body that is not a JSON object. strParams is parsed and re-serialised, so
	 * it must be JSON object text. Timeouts are 3 s to connect and 5 s between reads, much shorter
	 * than the other helpers use.
	 */
	public static JSONObject JsonFromWebGet(String url, String method, String strParams) {
		try {
			AppConfig.SystemOut("JsonFromWebGet strParams:"+strParams);
			JSONObject jsonParams = new JSONObject(strParams);
			if (method.equalsIgnoreCase("POST")) {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(url);
				httppost.setHeader("Content-Type", "application/json; charset=utf-8");
				httppost.setHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.0.3) Gecko/2008092417 Firefox/3.0.3");
				httppost.setEntity(new StringEntity(jsonParams.toString(), HTTP.UTF_8));
				// 连接超时 
	            httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);

	            // 请求超时 
	            httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
				// 执行访问获得响应信息
				HttpResponse response = httpclient.execute(httppost);
				// The session cookie the answer sets is kept, as postSSL keeps it.
				if (response.getFirstHeader("Set-Cookie") != null) {
					NanoHTTPD.setSession(response.getFirstHeader("Set-Cookie").getValue());
				}
				// 通过HttpEntity获得要访问的URL的返回数据，该数据为字符串形式
                String res = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				AppConfig.SystemOut("res: " + res);
				return new JSONObject(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
    public boolean FileFromJSGet(String url, String method, String dfileName ){
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	return  FileFromWebService( url, method, params, dfileName);
    	
    }
	/**
	 * 
	 * @Title: initResource
	 * @Description: 从Assets拷贝软件包并解压到服务目录
	 * @param @param dfileName
	 * @return boolean
	 * @throws
	 */
	public boolean initResource( String dfileName)
	{
		// dfileName must contain '/', or substring(-1) throws before the try. For
		// /data/srv/tmp/adb.zip, fileName is /adb.zip with the slash kept, and dFilePath is
		// /data/srv/tmp.
		int nposition = dfileName.lastIndexOf("/");
		String fileName = dfileName.substring(nposition);
		String dFilePath = dfileName.substring(0, nposition);
		
		AppConfig.SystemOut("FileGetByBrokenLoadDown: " + dFilePath + " " + fileName);
		Utils.createDir(new File(dFilePath + fileName), true);
		try {
			AppConfig.SystemOut("local zip path: " + dFilePath + " " + fileName);
			try{
				
				// Drops that leading slash, so /adb.zip is looked up as the asset widget/adb.zip.
				nposition = fileName.indexOf("/");
				String sfileName = fileName;
				if (nposition == 0)
				{
					sfileName = fileName.substring(1);
				}
				
				// Opening the asset here only checks that it exists. A missing asset throws
				// FileNotFoundException, which is caught below, and the method returns false. The
				// stream is closed at once, and the copy opens the asset again.
				InputStream myInput = mApplication.getAssets().open("widget/" + sfileName);
				if (myInput != null){
					myInput.close();
					// The ServerInit unzip flag stays set while the package is copied, extracted
					// into ServerPath and deleted.
					ServerInit.setUnzip(true);
					//拷贝软件包到目标路径
					OneFileFromAssets(sfileName, dfileName, true);
					//解压软件包到服务目录
					List<String> flist = Utils.UnZip(dfileName, ServerPath);
					//删除软件包
					Utils.DeleteFile(dfileName);

					ServerInit.setUnzip(false);
					
					// Success depends only on UnZip returning a list; the package file has been
					// deleted either way.
					if (flist != null)
						return true;
					else
						return false;
				}
			}catch(FileNotFoundException e){
				e.printStackTrace();
				AppConfig.SystemOut("local zip is not exist!: " + dFilePath + " " + fileName);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Downloads url into dfileName and returns true only when the file was written. A status of
	 * 300 or more returns false before anything is written. A method other than GET or POST leaves
	 * request null, so execute throws and the catch returns false. Timeouts are 20 s to connect
	 * and 30 minutes between reads.
	 */
	public boolean FileFromWebService(String url, String method, List<NameValuePair> params, String dfileName) {
		boolean bRet = false;
		try {
			Log.w("HealthCareAPI", "toWebService: url = " + url + " dfileName:" + dfileName);
			HttpUriRequest request = null;
			if (method.equalsIgnoreCase("GET")) {
				String strUrl = url + "?" + URLEncodedUtils.format(params, "UTF-8");
				Log.w("HealthCareApiCore", strUrl);
				HttpGet httprequest = new HttpGet(strUrl);
				request = httprequest;
			} else if (method.equalsIgnoreCase("POST")) {
				HttpPost httprequest = new HttpPost(url);
				/* 添加请求参数到请求对象 */
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				httprequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				httprequest.setEntity(entity);
				request = httprequest;
			}

			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 1800000);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

			HttpResponse httpResponse = httpClient.execute(request);
			HttpEntity resentity = httpResponse.getEntity();
			long nLen = resentity.getContentLength();
			long rLen = nLen;
			InputStream myInput = resentity.getContent();
			try {
				if (httpResponse.getStatusLine().getStatusCode() >= 300)
				{
					return bRet;
				}
				// If the first Utils.createDir call reports false, whatever is at dfileName is
				// deleted and the call is repeated. The body is written only when the second call
				// returns true.
				if ( !Utils.createDir(  new File(dfileName),false ) )
				{
					Utils.DeleteFile(dfileName) ;
				}
				if (Utils.createDir(  new File(dfileName),false ) )
				{
					OutputStream myOutput = new FileOutputStream(dfileName);
					try {
						byte[] buffer = new byte[1024];
						int length = myInput.read(buffer);
						// getContentLength gives -1 when the server sends no length; the loop then
						// runs until read returns -1 at end of stream. With a known length it also
						// stops once rLen falls to zero or below.
						while ((rLen > 0 || nLen < 0) && length > 0) {
							myOutput.write(buffer, 0, length);
							length = myInput.read(buffer);
							rLen -= length;
						}
						myOutput.flush();
					} finally {
						myOutput.close();
					}
					bRet = true;
				}
			} finally {
				myInput.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppConfig.SystemOut("romate geting file error:" + e.getMessage());
		}
		return bRet;
	}

	/**
	 * @param url
	 *            提交的时的URL
	 * @param params
	 *            提交的参数列表，该列表应存放BasicNameValuePair类型实例
	 * @return
	 */
	public String JsFromWebService(String url, String method, List<NameValuePair> params) {
		// Builds the request and sets timeouts as FileFromWebService does, but returns the body as
		// a UTF-8 string whatever the status code. On any exception the trace is printed and null
		// is returned.
		try {

			Log.w("HealthCareAPI", "toWebService: url = " + url);

			HttpUriRequest request = null;
			if (method.equalsIgnoreCase("GET")) {
				String strUrl = url + "?" + URLEncodedUtils.format(params, "UTF-8");
				Log.w("HealthCareApiCore", strUrl);
				HttpGet httprequest = new HttpGet(strUrl);
				request = httprequest;
			} else if (method.equalsIgnoreCase("POST")) {
				HttpPost httprequest = new HttpPost(url);
				/* 添加请求参数到请求对象 */
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				httprequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				httprequest.setEntity(entity);
				request = httprequest;
			}

			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 1800000);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

			/* 发送请求并等待响应 */
			HttpResponse httpResponse = httpClient.execute(request);

			return EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);

		} catch (Exception e) {
			try {
				throw e;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns the response entity unread, so the caller must read or consume its content. The
	 * status is not checked; null means the request could not be built or sent.
	 */
	public HttpEntity ResponseFromWebService(String url, String method, List<NameValuePair> params) {
		try {

			Log.w("HealthCareAPI", "toWebService: url = " + url);

			HttpUriRequest request = null;
			if (method.equalsIgnoreCase("GET")) {
				String strUrl = url + "?" + URLEncodedUtils.format(params, "UTF-8");
				Log.w("HealthCareApiCore", strUrl);
				HttpGet httprequest = new HttpGet(strUrl);
				request = httprequest;
			} else if (method.equalsIgnoreCase("POST")) {
				HttpPost httprequest = new HttpPost(url);
				/* 添加请求参数到请求对象 */
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
				httprequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				httprequest.setEntity(entity);
				request = httprequest;
			}

			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 1800000);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

			/* 发送请求并等待响应 */
			HttpResponse httpResponse = httpClient.execute(request);
			return httpResponse.getEntity();

		} catch (Exception e) {
			try {
				throw e;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * @Title: OneFileFromAssets
	 * @Description: 直接拷贝，不检查版本号
	 * @param @param sfileName
	 * @param @param dfileName
	 * @param @throws IOException
	 * @return void
	 * @throws
	 */
	public void OneFileFromAssets(String sfileName, String dfileName, boolean Mode) throws IOException {
		// Copies widget/<sfileName> to dfileName byte for byte, and Mode goes straight to
		// Utils.createDir; when that call returns false nothing is copied. Errors are printed
		// rather than thrown, so the caller cannot tell whether the copy happened.
		try {
			if (Utils.createDir(new File(dfileName), Mode)) {
				InputStream myInput = mApplication.getAssets().open( "widget/"+sfileName);
				try {
					OutputStream myOutput = new FileOutputStream(dfileName);
					try {
						byte[] buffer = new byte[1024];
						int length = myInput.read(buffer);
						while (length > 0) {
							myOutput.write(buffer, 0, length);
							length = myInput.read(buffer);
						}
						myOutput.flush();
					} finally {
						myOutput.close();
					}
				} finally {
					myInput.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 
	 * @Title: OneFileFromAssets
	 * @Description: 从Assets文件夹拷贝单个文件
	 * @param @param sfileName
	 * @param @param dfileName
	 * @param @throws IOException
	 * @return void
	 * @throws
	 */
	public void OneFileFromAssets(String sfileName, String dfileName) throws IOException {
		// Does the same copy as the three-argument form, with Mode fixed to true.
		try {
			if (Utils.createDir(new File(dfileName), true)) {
				OutputStream myOutput = new FileOutputStream(dfileName);

				InputStream myInput = mApplication.getAssets().open( "widget/"+sfileName);

				byte[] buffer = new byte[1024];
				int length = myInput.read(buffer);
				while (length > 0) {
					myOutput.write(buffer, 0, length);
					length = myInput.read(buffer);
				}
				myOutput.flush();
				myInput.close();
				myOutput.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @Title: FilesFromAssets
	 * @Description: 从Android Assets目录中复制文件 首先读取文件列表，然后逐条进行文件复制
	 * @param @param isFirstRun
	 * @param @throws IOException
	 * @return void
	 * @throws
	 */
	public void FilesFromAssets(boolean isFirstRun) throws IOException {
		// Does nothing unless isFirstRun is true and external storage is mounted. ServerPath is
		// joined to asset paths without a separator, so it must end with one: /sdcard/srv/ plus
		// css/a.css gives /sdcard/srv/css/a.css.
		if (isFirstRun) {
			try {
				AppConfig.SystemOut("可以复制文件到服务目录");
				//判断SDCARD的装载状态
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					String filePath = ServerPath;
					AppConfig.SystemOut("filePath:"+ServerPath);
					File file = new File(filePath);
					if (!file.exists()) {
						file.mkdirs();
					}
					AppConfig.SystemOut("create FilePath");
					// 获取文件列表
					BufferedReader br = getFromAssets("widget/tempfiles.txt");
					AppConfig.SystemOut("find tempfiles");
					String line ;
					//复制所有文件到服务目录
					while ( (line = br.readLine()) != null) {
						AppConfig.SystemOut("FileFromAssets:"+ line);
						OneFileFromAssets(line, filePath + line, false);
					}
					br.close();
					
					//解压ADB.ZIP
					initResource(ServerPath+ "tmp/adb.zip");
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppConfig.SystemOut("OH no write SDcard faild");
			}
		}
	}
	/**
	 * 
	 * @Title: getFromAssets
	 * @Description: 获取单个资源文件
	 * @param @param fileName
	 * @param @return
	 * @return BufferedReader
	 * @throws
	 */
	public BufferedReader getFromAssets(String fileName) {

		// The caller owns the returned reader and must close it; null means the asset could not be
		// opened.
		try {
			InputStreamReader inputReader = new InputStreamReader(mApplication.getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			return bufReader;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	// 读取本地JS文件，带加密头时先解密
	public static String JsFromLocService(String JsfileName) throws IOException {
		// Returns the whole file with "\n" after every line, the last included. It returns null if
		// the file is missing or any read fails.
		String strAnsi = "";
		try {
			AppConfig.SystemOut("JsfileName:" + JsfileName);
			File JsFile = new File(JsfileName);

			if (JsFile.exists())
			{
				InputStream ins = new FileInputStream(JsFile);
				InputStream decryPtionIn = null;
				BufferedReader mReader = null;
				try {
					// The first 10 bytes are read as a marker and decoded with the platform
					// charset. A file shorter than that leaves zero bytes in head and cannot
					// match.
					int nHeadLen = 10;
					byte[] head = new byte[nHeadLen];
					ins.read(head, 0, nHeadLen);
					String sTmp = new String(head);
					
					// An encrypted file passes the same stream, already past the marker, to the
					// AES decryptor with the application key. A plain file is reopened so that its
					// first 10 bytes are not lost.
					if (sTmp.equals("trcryptrue"))
					{
						AESKeyModel mAESKeyModel = new AESKeyModel();
						decryPtionIn = mAESKeyModel.descryptionInputStream(mApplication.getKey_AES(), ins);
					}else{
						decryPtionIn = new FileInputStream(JsFile);
					}

					mReader = new BufferedReader(new InputStreamReader(decryPtionIn));
					String str = null;
					while ((str = mReader.readLine()) != null) {
						strAnsi += str + "\n";

					}
					return strAnsi;
				} finally {
					if (mReader != null) mReader.close();
					if (decryPtionIn != null) decryPtionIn.close();
					ins.close();
				}
			}
			else
			{
				AppConfig.SystemOut("JsfileName is not exist!");
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
