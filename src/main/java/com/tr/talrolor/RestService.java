/*
 * Serves a local, script-driven backend for an embedded HTTP server and fetches remote data and
 * files. A request URI goes through getServRoute to decide whether it is a service route, then
 * getServCode finds a JavaScript file under ServerPath, and ExecServQ or ExecServS pack the
 * session, URI, method, route and client parameters and run its ServFunc through Rhino in RunJs.
 * The static context and ServerPath are shared by every instance, so the Context constructor,
 * setContext or setApplicationPageName must run before the file, asset and script lookups. The
 * remaining methods build GET or POST requests with Apache HttpClient, copy bundled assets onto
 * external storage, and report a local IPv4 address.
 */
package com.tr.talrolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.tr.download.SiteFileFetch;
import com.tr.download.SiteInfoBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

@SuppressLint("NewApi")
public class RestService {

	/**
	 * Only stored and returned by the accessors below; nothing else in this class reads it.
	 */
	private String localhost;
	/**
	 * Static, so the latest value set through either the constructor or setContext is seen by all
	 * instances; the asset methods need it to be non-null.
	 */
	private static Context context;
	private static String ApplicationPageName="skyron";
	/**
	 * Root folder for local service files, always built with a trailing "/" because callers append
	 * "js/server/" directly to it.
	 */
	private static String ServerPath;
	
	/**
	 * Leaves the shared static context and ServerPath untouched, so they keep whatever an earlier
	 * instance or setter gave them.
	 */
	public RestService(){
		
	}
	
	/**
	 * Overwrites the shared context and rebuilds ServerPath as the external storage root plus
	 * "/localServer/<ApplicationPageName>/", e.g. ".../localServer/skyron/" with the default name.
	 */
	public RestService(Context androidContext){
		context=androidContext;
		File FileRoot=Environment.getExternalStorageDirectory();
		ServerPath=FileRoot.getAbsolutePath()+"/localServer/"+ApplicationPageName+"/";
	}
	
	/**
	 * Returns the text after the last dot in the whole URI, or "SERV" when there is no dot; for
	 * example "/a/page.html" gives "html" and "/user/list" gives "SERV".
	 */
	public static String getPageType(String uri){
		String uriType;

		int p=uri.lastIndexOf(".");
		if(p>=0){
			uriType=uri.substring(p+1, uri.length());
		}else{
			uriType="SERV";
		}
		
		return uriType;
	}
	
	/**
	 * Returns the URI unchanged when it is a service route and null otherwise; method is not
	 * consulted.
	 */
	public String getServRoute(String uri, String method) {

		String uriType;
		String ServRoute=uri;
		
		// The dot is searched in the whole URI, not only the last segment, so "/v1.2/list" yields
		// type "2/list" and therefore a null route.
		int p=uri.lastIndexOf(".");
		if(p>=0){
			uriType=uri.substring(p+1, uri.length());
		}else{
			uriType="SERV";
		}
		
		// HTML, SERVLET and ACTION extensions and extension-less URIs keep the URI as route; any
		// other extension, such as ".png", falls to the null branch.
		if(uriType.equalsIgnoreCase("HTML")||
		   uriType.equalsIgnoreCase("SERVLET")||	
		   uriType.equalsIgnoreCase("ACTION") ){
		}else if(uriType.equalsIgnoreCase("SERV")){
		}else{
			ServRoute=null;
		}
		
		return ServRoute;
	}
	
	/**
	 * Resolves the script text for a route in two stages and returns null when neither stage finds
	 * a file.
	 */
	public String getServCode(String serRoute, String method,String Remark)  throws IOException{
		
		String JsCode=null;

		if(null == serRoute){
			JsCode = null;
			return JsCode;
		}
				
		// Direct lookup: Remark is a prefix before the route, so Remark "Q" and route "/user/list"
		// give ServerPath+"js/server/Q/user/list.js".
		String serRoutePath=ServerPath+"js/server/"+Remark+serRoute+".js";
		// The direct file is only read when its canonical path stays below js/server, so a route
		// containing ".." that climbs out is skipped and falls through to route.js.
		if(isInsideDir(ServerPath+"js/server/", serRoutePath)){
			JsCode=JsFromLocService(serRoutePath);
			if(null!=JsCode) 	return JsCode;
		}
		
		// Fallback: route.js must define a function named route that is called with the route and
		// answers "true" when a shared handler applies.
		String RoutCode=JsFromLocService(ServerPath+"js/server/"+"route"+".js");
		if(RoutCode==null) return null;
		
		Object[] params={serRoute};
		String result=RunJs(RoutCode,"route",params);
		System.out.println("route :"+result);
		if(result.equalsIgnoreCase("true")){			
			// Remark picks the shared handler: "Q" loads queryJS.js, "S" loads saveJS.js, any
			// other value ends the lookup with null.
			if(Remark.equalsIgnoreCase("Q")){
				JsCode=JsFromLocService(ServerPath+"js/server/"+"queryJS"+".js");
			}else if(Remark.equalsIgnoreCase("S")){
				JsCode=JsFromLocService(ServerPath+"js/server/"+"saveJS"+".js");
			}else{
				return null;
			}
			if(null!=JsCode) return JsCode;	
		}
		
		JsCode=null;
		return JsCode;
	}

	/**
	 * Both paths are canonicalised first so "." and ".." segments and links are resolved;
	 * appending the separator keeps a sibling such as ".../server2/x.js" from matching base
	 * ".../server".
	 */
	private static boolean isInsideDir(String baseDir, String path) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * Query handler: finds the script with Remark "Q", turns the request parameters into one
	 * string and returns the text produced by the script's ServFunc, or null when any stage yields
	 * nothing.
	 */
	public String ExecServQ(NanoHTTPD.HTTPSession Nh,String uri,String method,Properties header,Properties parms,byte[] BodyBuf){
		String s=null;
		
		String ServRoute=getServRoute(uri,method);
		if(null==ServRoute||ServRoute.equalsIgnoreCase("null")) return s;
		
		try {
			String ServCode=getServCode(ServRoute,method,"Q");
			if(ServCode==null)	return null;
			String ClientParams=null;
			if(method.equalsIgnoreCase("GET")){
				// For GET the parameters are joined in enumeration order as "a=1&b=2", with "&"
				// only between pairs; values are not URL-encoded here.
				ClientParams="";
	            Enumeration<?> ePreNames = parms.propertyNames();
	            for (;; ) {
	            	try{
	            		if (ePreNames.hasMoreElements() ) {
		            		Object Name= ePreNames.nextElement();
		            		Object Value= parms.getProperty(Name.toString());
		            		// A null name or value ends the join, keeping the pairs gathered so
		            		// far; an exception inside the loop does the same.
		            		if(Name==null || Value==null) break;
	            			if(ePreNames.hasMoreElements()){
	            				ClientParams+=Name.toString()+"="+Value.toString()+"&";
	            			}else{
	            				ClientParams+=Name.toString()+"="+Value.toString();
	            			}
		            	}else{
		            		break;
		            	}
	            	}catch(Exception e){
	            		e.printStackTrace();
	            		break;
	            	}
	  
	            }
			}else if(method.equalsIgnoreCase("POST")){
				// For POST the raw body is used, cut to the content-length header; without that
				// header the length stays 0 and the body becomes an empty string.
				String contentlength=header.getProperty("content-length");
				int paramsLength=0;
				if(contentlength!=null){
					paramsLength=Integer.parseInt(contentlength);
				}
				ClientParams=new String(BodyBuf);
				if(paramsLength<ClientParams.length()) 
					ClientParams=ClientParams.substring(0, paramsLength);
			}
			
			// ServFunc receives five arguments in this order: session, uri, method, route and the
			// parameter string.
			Object[] JS_Params={Nh,uri, method, ServRoute,ClientParams};
			s=RunJs(ServCode,"ServFunc",JS_Params);
			// An empty result and the literal string "null" are both reported to the caller as
			// null.
			if(s==null || s.equalsIgnoreCase("null")||s==""||s.equals("")) return null;
		} catch (IOException e) {
			e.printStackTrace();
			s=null;
		}
		return s;		
	}
	
	/**
	 * Save handler: same flow as ExecServQ but with Remark "S" and an extra argument built from
	 * BackBuf.
	 */
	public String ExecServS(NanoHTTPD.HTTPSession Nh,String uri,String method,Properties header,Properties parms,byte[] sendBuf, byte BackBuf[]){
		String s=null;
		String ServRoute=getServRoute(uri, method);
		if(ServRoute==null||ServRoute.equalsIgnoreCase("null"))	return s;
		
		try {
			String ServCode=getServCode(ServRoute,method,"S");
			if(ServCode==null)	return null;
			String ClientParams=null;
			if(method.equalsIgnoreCase("GET")){
				ClientParams="";
	            Enumeration<?> ePreNames = parms.propertyNames();
	            for (;;) {
	            	try{
	            		if (ePreNames.hasMoreElements() ) {
	            			String Name=(String) ePreNames.nextElement();
	            			String Value=parms.getProperty(Name);
		            		if(Name==null || Value==null) break;
	            			if(ePreNames.hasMoreElements()){
	            				ClientParams+=Name.toString()+"="+Value.toString()+"&";
	            			}else{
	            				ClientParams+=Name.toString()+"="+Value.toString();
	            			}
		            	}else{
		            		break;
		            	}
	            	}catch(Exception e){
	            		e.printStackTrace();
	            		break;
	            	}
	            }
			}else if(method.equalsIgnoreCase("POST")){
				String contentlength=header.getProperty("content-length");
				int paramsLength=0;
				if(contentlength!=null){
					paramsLength=Integer.parseInt(contentlength);
				}
				ClientParams=new String(sendBuf);
				if(paramsLength<ClientParams.length()) 
					ClientParams=ClientParams.substring(0, paramsLength);
			}
			String backStr=null;
			if(BackBuf!=null){
				// BackBuf is decoded with the platform default charset; when it is null the script
				// gets a null argument in that slot.
				backStr=new String(BackBuf);
			}
			
			// Here ServFunc receives six arguments, with backStr placed before the client
			// parameters.
			Object[] JS_Params={Nh,uri, method, ServRoute,backStr,ClientParams};
			s=RunJs(ServCode,"ServFunc",JS_Params);
			if(s==null || s.equalsIgnoreCase("null")||s==""||s.equals("")) return null;
		} catch (IOException e) {
			e.printStackTrace();
			s=null;
		}
		return s;		
	}

	/**
	 * Each call enters a fresh Rhino context, evaluates the whole script into a new standard
	 * scope, then calls the named top-level function; the result is its string form, or null when
	 * no function of that name exists.
	 */
	public String RunJs(String javaScriptCode,String functionName, Object[] params){
		String result=null;
		// A null argument array is replaced by a single empty-string argument, so the function is
		// still called with one parameter.
		if(params==null) {
			System.out.println("RunJs' params is null");
			Object object="";
			params=new Object[]{object};
		}

		org.mozilla.javascript.Context rhino = org.mozilla.javascript.Context.enter();
		// Level -1 makes Rhino interpret the script instead of compiling it to Java bytecode.
		rhino.setOptimizationLevel(-1);
		try {	
			Scriptable scope = rhino.initStandardObjects();
			
			rhino.evaluateString(scope,javaScriptCode,"JavaScript", 1, null);
			Object obj = scope.get(functionName, scope);
			if (obj instanceof Function) {
				Function jsFunction = (Function) obj;
				Object jsResult = jsFunction.call(rhino, scope, scope, params);		
				result = org.mozilla.javascript.Context.toString(jsResult);
				if(result!=null) System.out.println("js result:"+result);
			}
		} finally {
			// Exit is in finally so the context entered for this thread is released even when
			// evaluation or the call throws.
			org.mozilla.javascript.Context.exit();
		}
		
		return result;
	}

	/**
	 * Returns the whole file as one string, or null when the file is missing or any error occurs
	 * while reading.
	 */
	public String JsFromLocService(String JsfileName) throws IOException{
		try {
			System.out.println("JsfileName:"+JsfileName);
			File JsFile=new File(JsfileName);
			if(JsFile.exists()==false){
				System.out.println("JsfileName is not exist!");
				return null;
			}
			
			InputStream myInput = new FileInputStream(JsFile); 
						  
			BufferedReader headReader = new BufferedReader(new InputStreamReader(myInput));
			
			String JsString = "";
			while (true) {
				String line = headReader.readLine();
				if (line == null)	break;
				// readLine drops the original line endings, so each line is rejoined with "\n",
				// leaving a trailing newline after the last line.
				JsString+=line+"\n";
			}
			headReader.close();
			myInput.close();
			
			return JsString;		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * strParams must be a JSON array of objects whose "key" and "value" fields are strings, e.g.
	 * [{"key":"v","value":"2"}]; a JSON parse error returns null.
	 */
	public JSONObject VersionFromWebGet(String url, String method, String strParams){
		try {
			JSONArray JsonParams=new JSONArray(strParams);
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			
			int ParamsLen=JsonParams.length();
			if(ParamsLen>0) System.out.println(JsonParams.getJSONObject(0).get("key"));

			for(int i=0;i<ParamsLen;i++){
				NameValuePair pairParams=new BasicNameValuePair((String)JsonParams.getJSONObject(i).get("key"),(String)JsonParams.getJSONObject(i).get("value"));
				params.add(pairParams);
			}
			
			return JsonFromWebService(url , method ,params);

		} catch (JSONException e) {
			e.printStackTrace();
		} 	
		
		return null;
	}
	
	/**
	 * Sends the pairs as a query string for GET or as a form body for POST and parses the response
	 * body as a JSON object; any failure, including a non-JSON body, returns null.
	 */
	public JSONObject JsonFromWebService(String url, String method, List<NameValuePair> pairs) {
		try {
			Log.w("HealthCareAPI", "toWebService: url = " + url);
			HttpUriRequest request = null;

			if (method.equalsIgnoreCase("GET")) {
				// The "?" is appended even when the list is empty, giving a URL ending in "?".
				String s=url + "?" + URLEncodedUtils.format(pairs, "UTF-8");
				Log.w("HealthCareApiCore", s);
				request = new HttpGet(s);
			} else if (method.equalsIgnoreCase("POST")) {
				HttpPost postRequest = new HttpPost(url);
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
				postRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				postRequest.setEntity(entity);
				request = postRequest;
			}
			HttpParams httpParams = new BasicHttpParams();
			// Both the connect and the read timeout are 20 seconds, in milliseconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);
			HttpResponse httpResponse = new DefaultHttpClient(httpParams)
					.execute(request);

			String res = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			Log.w("HealtCareApi", "res: " + res);
			return new JSONObject(res);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Downloads to dfileName with an empty parameter list, so a GET becomes the bare URL plus "?".
	 */
	public boolean FileFromJSGet(String url, String method, String dfileName){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		return FileFromWebService(url , method ,params,dfileName);
	}
	
	/**
	 * Splits dfileName at its last "/", so "/sdcard/a/b.zip" gives folder "/sdcard/a" and name
	 * "/b.zip" with the slash kept on the name.
	 */
	public boolean FileGetByBrokenLoadDown( String url, String dfileName, int countTask/*return true if success,otherwise return false*/){		

		int p=dfileName.lastIndexOf("/");
		String fileName=dfileName.substring(p);
		String dFilePath=dfileName.substring(0, p);

		System.out.println( "FileGetByBrokenLoadDown: "+dFilePath+" "+fileName );
		// Passing true makes sure the parent folder exists even when the target file is already
		// there.
		createDir(new File(dFilePath+fileName),true);		
		try {
			SiteInfoBean bean = new SiteInfoBean(url, dFilePath, fileName, countTask);
			
			SiteFileFetch fileFetch=new SiteFileFetch(bean);
			fileFetch.start();
			
			// Blocks the calling thread, checking the fetcher's flags every two seconds until it
			// stops or reports success.
			while(true){
				if(fileFetch.bStop==true){
					if(fileFetch.bSuccess==true){
						return true;
					}else{
						return false;
					}
				}
				Thread.sleep(2*1000);
				if(fileFetch.bSuccess==true) return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return false;
	}

	/**
	 * Streams the response body into dfileName and returns false on a non-2xx status or any
	 * exception.
	 */
	public boolean FileFromWebService(String url, String method, List<NameValuePair> pairs, String dfileName) {
		try {
			Log.w("HealthCareAPI", "toWebService: url = " + url+" dfileName:"+dfileName);
			HttpUriRequest request = null;

			if (method.equalsIgnoreCase("GET")) {
				String s=url + "?" + URLEncodedUtils.format(pairs, "UTF-8");
				Log.w("HealthCareApiCore", s);
				request = new HttpGet(s);
			} else if (method.equalsIgnoreCase("POST")) {
				HttpPost postRequest = new HttpPost(url);
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
				postRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				postRequest.setEntity(entity);
				request = postRequest;
			}
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
			// The read timeout is 1,800,000 ms, 30 minutes, to allow long downloads; connecting
			// still times out after 20 seconds.
			HttpConnectionParams.setSoTimeout(httpParams, 1800000);
			HttpResponse httpResponse = new DefaultHttpClient(httpParams).execute(request);
			
			int statusCode=httpResponse.getStatusLine().getStatusCode();
			if(statusCode<200||statusCode>=300) return false;
			// nLen is the declared length, -1 when unknown; rLen counts down so a known length can
			// end the loop, while an unknown length reads until the stream ends.
			long rLen=-1,nLen=-1;
			HttpEntity httpEntity=httpResponse.getEntity();
			nLen=httpEntity.getContentLength();
			rLen=nLen;
			InputStream myInput = httpEntity.getContent();			
			
			try {
			// createDir with false fails when the file already exists, so an old file is deleted
			// before the second check creates the folder if needed.
			if(createDir(new File(dfileName),false)==false) {
				Utils.DeleteFile(dfileName);
			}
			if(createDir(new File(dfileName),false)==true){
				OutputStream myOutput = new FileOutputStream(dfileName);
				try {
				byte[] buffer = new byte[1024];
				int length;
				length = myInput.read(buffer);

				while( (nLen<0 || rLen>0) && length > 0){
					myOutput.write(buffer, 0, length);
					length = myInput.read(buffer);
					rLen-=length;
				} 
				myOutput.flush();
				} finally {
				myOutput.close();
				}
			}
			} finally {
				myInput.close();
			}
			return true;
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("romate geting file error:"+e.getMessage());
		}
		return false;
	}
	
	/**
	 * Same request building and 30-minute read timeout as FileFromWebService, but returns the body
	 * as a UTF-8 string, or null on failure.
	 */
	public String JsFromWebService(String url, String method, List<NameValuePair> pairs) {
		try {
			Log.w("HealthCareAPI", "toWebService: url = " + url);
			HttpUriRequest request = null;

			if (method.equalsIgnoreCase("GET")) {
				String s=url + "?" + URLEncodedUtils.format(pairs, "UTF-8");
				Log.w("HealthCareApiCore", s);
				request = new HttpGet(s);
			} else if (method.equalsIgnoreCase("POST")) {
				HttpPost postRequest = new HttpPost(url);
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
				postRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				postRequest.setEntity(entity);
				request = postRequest;
			}
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 1800000);
			HttpResponse httpResponse = new DefaultHttpClient(httpParams).execute(request);
			
			return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Returns the response entity unread, so the caller must read and close its content; null on
	 * failure.
	 */
	public HttpEntity ResponseFromWebService(String url, String method, List<NameValuePair> pairs) {
		try {
			Log.w("HealthCareAPI", "toWebService: url = " + url);
			HttpUriRequest request = null;

			if (method.equalsIgnoreCase("GET")) {
				String s=url + "?" + URLEncodedUtils.format(pairs, "UTF-8");
				Log.w("HealthCareApiCore", s);
				request = new HttpGet(s);
			} else if (method.equalsIgnoreCase("POST")) {
				HttpPost postRequest = new HttpPost(url);
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
				postRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				postRequest.setEntity(entity);
				request = postRequest;
			}
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 1800000);
			HttpResponse httpResponse = new DefaultHttpClient(httpParams).execute(request);
			
			return httpResponse.getEntity();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Needs the static context to be set; returns null if the asset cannot be opened, and the
	 * caller closes the reader.
	 */
	public BufferedReader getFromAssets(String fileName){//从assets 文件夹中获取文件
		BufferedReader reader=null;	
		InputStreamReader inputReader=null;
		try {
			inputReader = new InputStreamReader(context.getAssets().open(fileName) );
			reader = new BufferedReader(inputReader);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reader;
	}

	/**
	 * Only prepares the parent folder and never creates the file; true means the parent exists or
	 * was made, false means the file exists with isCreate false or mkdirs failed.
	 */
	private boolean createDir(File file,boolean isCreate){
		boolean isCreateDir=false;
		
		if(file.exists()&&isCreate==false){
			System.out.println("目标文件已存在，跳过！");
		}else{
            if (!file.getParentFile().exists()){ 
            	System.out.println("目标文件所在目录不存在，准备创建它！");
				if(!file.getParentFile().mkdirs()){
					System.out.println("创建目标文件所在目录失败！");
				}else{
					isCreateDir=true;
				}
			}else{
				isCreateDir=true;
			}
		}
		
		return isCreateDir;
		
	}
	
	/**
	 * Copies assets "widget/<sfileName>" over dfileName in 1 KB chunks; errors are printed and
	 * swallowed, so the caller cannot tell a copy failed.
	 */
	public void OneFileFromAssets(String sfileName, String dfileName) throws IOException{
		try {
			
			if(createDir(new File(dfileName),true)){
				InputStream  myInput = context.getAssets().open("widget/"+sfileName);
				OutputStream myOutput = new FileOutputStream(dfileName);			
				try {
				byte[] buffer = new byte[1024];
				int length;
				length = myInput.read(buffer);
				while (length > 0){
					myOutput.write(buffer, 0, length);
					length = myInput.read(buffer);
				}
				myOutput.flush();
				} finally {
				myInput.close();
				myOutput.close();
				}
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies every asset listed in widget/tempfiles.txt, one relative path per line, to the same
	 * path under ServerPath, and only when external storage is mounted.
	 */
	public void FilesFromAssets() throws IOException{
		
		try {
			System.out.println("enter FileFromAssets");
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)){
				String filePath=ServerPath;
				System.out.println("filePath:"+ServerPath);
				File FilePath=new File(filePath);
				if(!FilePath.exists()) FilePath.mkdirs();
				System.out.println("create FilePath");
				BufferedReader content=getFromAssets("widget/"+"tempfiles.txt");
				System.out.println("find tempfiles");
				try {
				while (true) {
					String line = content.readLine();
					if (line == null)	break;
					System.out.println("FileFromAssets:"+line);
					// Because OneFileFromAssets swallows its own errors, a failed line does not
					// stop the following ones.
					OneFileFromAssets(line, filePath+line);
				}
				} finally {
					content.close();
				}
			}
	
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("OH no write SDcard faild");
		}
			
	}

	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
	 * IPv4 address, or null when there is none.
	 */
	public String getLocalIpAddress() {     
	    try {    
	        Enumeration<NetworkInterface> infos = NetworkInterface.getNetworkInterfaces();    
	        while (infos.hasMoreElements()){    
	            NetworkInterface niFace = infos.nextElement();    
	            Enumeration<InetAddress> enumIpAddr = niFace.getInetAddresses();    
	            while (enumIpAddr.hasMoreElements()) {    
	                InetAddress mInetAddress = enumIpAddr.nextElement();  
	                if (!mInetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(mInetAddress.getHostAddress())) {    
	                    return mInetAddress.getHostAddress().toString();    
	                }    
	            }    
	        }    
	    } catch (SocketException ex){   
	        ex.printStackTrace();    
	    }    
	    return null;    
	}   
	
	public String getLocalhost() {
		return localhost;
	}
	
	public void setLocalhost(String localhost) {
		this.localhost = localhost;
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		RestService.context = context;
	}

	public String getApplicationPageName() {
		return ApplicationPageName;
	}
	
	/**
	 * Static, and also rebuilds the shared ServerPath from the new name, so it affects every
	 * instance.
	 */
	public static void setApplicationPageName(String applicationPageName) {
		ApplicationPageName = applicationPageName;
		File FileRoot=Environment.getExternalStorageDirectory();
		ServerPath=FileRoot.getAbsolutePath()+"/localServer/"+ApplicationPageName+"/";
		System.out.println("服务文件路径:"+ServerPath);
	}
	
	public String getServerPath() {
		return ServerPath;
	}
	
	/**
	 * Replaces the shared path directly; it must end with "/" because script paths are formed by
	 * plain concatenation.
	 */
	public void setServerPath(String serverPath) {
		ServerPath = serverPath;
	}
	
}
