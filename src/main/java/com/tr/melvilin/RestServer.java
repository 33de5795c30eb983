/*
 * Runs local server requests through JavaScript handlers and keeps the login session cookie. init
 * copies the server root, isource and ikey from the application into static fields, so it has to
 * run before the other calls. ExecServ turns a request URI into a route and gathers the client
 * parameters. It refreshes their device header, loads the matching script under the root's
 * nativeJs/server folder and calls that script's ServFunc through Rhino. TransDeal runs adbapi
 * scripts instead; their leading native.require lines pull in other adbapi modules before the rest
 * of the script is wrapped in a function. setSession and clearLoginState read and delete the same
 * stored record to set or clear the login state.
 */
package com.tr.melvilin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.entity.Header;
import com.tr.talrolor.common.entity.ParamBean;
import com.tr.talrolor.common.entity.UserInfo;
import com.tr.talrolor.common.utils.AppUtils;
import com.tr.talrolor.common.utils.NetUtils;
import com.tr.talrolor.db.DBManager;
import com.tr.talrolor.utils.DeviceUtil;
import com.tr.talrolor.utils.PrefUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class RestServer {
	private static MyApplication mApplication;
	private static Activity mActivity = null;
	/**
	 * Server root; script paths append a relative part to it with no separator between, so it must
	 * end with one.
	 */
	private static String ServerPath = null;	
	public static int loginState = 0; //1 登录成功 0 
	public static String isource = "";
	public static String ikey = "";
	
	/**
	 * init 初始化参数
	 * @param activity mainActivity
	 */
	public static void init(Activity activity){
		if(activity != null){
			mActivity=activity;

			mApplication=(MyApplication) mActivity.getApplication();

			ServerPath = mApplication.getServerPath();

			isource = mApplication.getIsource();

			ikey = mApplication.getIkey();
		}
	}
	
	/**
	 * 从数据库读取会话并写入 cookie
	 */
	public void setSession(String url){
		DBManager db = new DBManager();	

		// Looks up the stored reply for route /adbapi, code I170101 and empty parameters; its
		// second element holds the session cookie in encrypted form.
		Object []obj = db.getServerInfo("/adbapi","I170101", "{}",null);
		
		if(obj != null){

			String Cookie = (String) obj[1];
			Cookie = Utils.AESDecryStr(Cookie);
			
			CookieManager cookieManager = CookieManager.getInstance(); 
			
			cookieManager.setAcceptCookie(true);
			
			//先删除旧的cookie
			cookieManager.removeSessionCookie(); 
			// All cookies are removed, not just session ones, so afterwards the WebView holds only
			// the stored session cookie.
			cookieManager.removeAllCookie();
			
			// Needs mApplication, so init must have run first; the sync after setCookie flushes
			// the new cookie to storage.
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mApplication);
			
			cookieSyncManager.startSync();
				
			cookieManager.setCookie(url,Cookie);
			CookieSyncManager.getInstance().sync();
			//登录成功
			setLoginState(1);
		}else{
			//登录失败
			setLoginState(0);
		}
		// The database is closed on both branches, and only a found record counts as logged in.
		db.closeDB();	
	}

	/**
	 * Same cookie reset as setSession, but the given string is set for the local server on
	 * MyApplication.PORT, and the login state is left unchanged.
	 */
	public void setSession2(String sessionStr){
			CookieManager cookieManager = CookieManager.getInstance(); 
			
			cookieManager.setAcceptCookie(true);
			
			//先删除旧的cookie
			cookieManager.removeSessionCookie(); 
			cookieManager.removeAllCookie();
			
			CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(mApplication);
			
			cookieSyncManager.startSync();
				
			cookieManager.setCookie("http://localhost:"+MyApplication.PORT,sessionStr);
			CookieSyncManager.getInstance().sync();
	}
	
	/**
	 * Returns the text after the last dot, or SERV when there is no dot: /css/app.css gives css,
	 * /api/login gives SERV, and /v1.2/login gives 2/login because the whole URI is searched.
	 */
	public static String getPageType(String uri){
		String uriType="";
		int p;
		p=uri.lastIndexOf(".");
		if(p>=0)uriType=uri.substring(p+1, uri.length());
		else uriType="SERV";
		return uriType;
	}
	
	/**
	 * Only HTML, SERVLET, ACTION (any case) or dot-free URIs are routed, and the route is the URI
	 * itself: /index.html returns /index.html, while /logo.png returns null.
	 */
	public static String getServRoute(String uri,String method){
		String uriType="",ServRoute="";
		int p;
		p=uri.lastIndexOf(".");
		ServRoute=uri;
		if(p>=0){
			uriType=uri.substring(p+1, uri.length());
		}else{
			uriType="SERV";
		}
		if(uriType.equalsIgnoreCase("HTML")||uriType.equalsIgnoreCase("SERVLET")||uriType.equalsIgnoreCase("ACTION")||uriType.equalsIgnoreCase("SERV")){
			
		}else{
			ServRoute=null;
		}
		return ServRoute;
	}
	
	/**
	 * Returns the script's reply text, or null when the URI is not a route, no script is found, or
	 * the script returns nothing. IOExceptions are logged and give null, but Rhino script errors
	 * are runtime exceptions and pass to the caller.
	 */
	public static String ExecServ(NanoHTTPD.HTTPSession Nh,String uri,String method,Properties header,Properties parms,byte[] BodyBuf,byte[] SendBuf,int Buflen){
		String result=null;
		String ServRoute=getServRoute(uri,method);
		if(ServRoute==null||ServRoute.equalsIgnoreCase("null")){
			return null;
		}
		try{
			String ClientParams=null;
			// GET parameters are joined into a query string such as a=1&b=2, with no & after the
			// last pair; a method other than GET or POST leaves ClientParams null.
			if(method.equalsIgnoreCase("GET")){
				ClientParams="";
				Enumeration<?> ePreNames = parms.propertyNames();
				while(ePreNames.hasMoreElements()){
					try {
						// Each value is read by its name, as the names come in another order than elements().
						Object Name = ePreNames.nextElement();
						Object Value = parms.get(Name);
						if(Name!=null&&Value!=null){
							if(ePreNames.hasMoreElements()){
								ClientParams+= Name.toString()+"="+Value.toString()+"&";
							}else{
								ClientParams+= Name.toString()+"="+Value.toString();
							}
						}else {
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
					
				}
			}else if(method.equalsIgnoreCase("POST")){
				// Without a content-length header paramsLength stays 0, so any body is cut to an
				// empty string; with one, a 120-character body against a length of 80 is cut to
				// 80.
				String contentlength = header.getProperty("content-length");
				int paramsLength=0;
				if (contentlength != null){
					paramsLength = Integer.parseInt(contentlength);
				}
				ClientParams = new String(BodyBuf);
					
				if(paramsLength < ClientParams.length()){
					ClientParams = ClientParams.substring(0,paramsLength);
				}
			}
			// Only JSON that maps to ParamBean gets its header refreshed; a query string, empty
			// input or missing header throws here, is logged, and ClientParams goes on unchanged.
			try {
				Gson gson=new Gson();
		    	ParamBean pa=gson.fromJson(ClientParams,ParamBean.class);
		    	Header tempheader=pa.getHeader();
		    	tempheader=getNewHeader(mApplication,tempheader);
		    	pa.setHeader(tempheader);
		    	ClientParams = gson.toJson(pa);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			AppConfig.SystemOut("ExecServQ POST ClientParams:"+ClientParams);
			
			// The route selects the script file, e.g. /login.action loads
			// nativeJs/server/login.action.js.
			String ServCode=getApiCode(ServRoute);
			if(ServCode!=null&&!ServCode.equalsIgnoreCase("null")&&ServCode!=""&&!ServCode.equals("")){
				// ServFunc receives these seven values in this order, so the script's parameter
				// list must match it.
				Object []JS_Params={
											Nh,
											uri,
											method,
											ServRoute,
											ClientParams,
											SendBuf,
											Buflen
									};
				result = RunJs(ServCode, "ServFunc", JS_Params);
				// A script that returns nothing yields the text undefined from Rhino, which is
				// passed on; only empty text or the text null becomes null.
				if(result==null||result.equalsIgnoreCase("null")||result==""||result.equals("")){
					result=null;
				}
			}
		}catch(IOException e){
			e.printStackTrace();
			result=null;
		}
		return result;
	}
	public static int getLoginState(){
		return loginState;
	}
	public static void setLoginState(int loginstate){
		loginState = loginstate;
	}
	/**
	 * Deletes the record setSession reads, so a later setSession sets the state to 0 until that
	 * record is saved again.
	 */
	public static void clearLoginState(){
		AppConfig.SystemOut("enter clearLoginState!");
		loginState = 0;
		DBManager db = new DBManager();	
		db.delServerInfoWithParams("/adbapi","I170101", "{}");
		db.closeDB();	
	}
	public static String getApiCode(String serRoute)throws IOException{
		String s = null;
		
		if(serRoute == null){
			return null;
		}

		// A route that climbs out with .. is rejected by isInsideDir, giving null instead of a
		// file read.
		String serRoutePath = ServerPath+"nativeJs/server"+serRoute+".js";
		
		if(!isInsideDir(ServerPath+"nativeJs/server", serRoutePath)){
			return null;
		}
		
		s = FileCommController.JsFromLocService(serRoutePath);

		return s;
	}
	
	/**
	 * All request values are wrapped in one RestJsUtils object, which the script sees as native.
	 * Nothing runs if iCode resolves outside the adbapi folder, errors are logged, and Destroy
	 * runs whether or not the script succeeded.
	 */
	public static void TransDeal(String iCode,NanoHTTPD.HTTPSession Nh,String uri,String method,String ServRoute,String ClientParams,byte[] SendBuf,int Buflen){
		AppConfig.SystemOut("enter TransDeal iCode:"+iCode);
		RestJsUtils restJsUtils=new RestJsUtils();
		restJsUtils.setiCode(iCode);
		restJsUtils.setNh(Nh);
		restJsUtils.setUri(uri);
		restJsUtils.setMethod(method);
		restJsUtils.setServRoute(ServRoute);
		restJsUtils.setClientParams(ClientParams);
		restJsUtils.setSendBuf(SendBuf);
		restJsUtils.setBuflen(Buflen);
		Object []JS_Params={restJsUtils
									};
		try {
			String jsPath = ServerPath + "nativeJs/server/adbapi/" + iCode + ".js";
			if(isInsideDir(ServerPath + "nativeJs/server/adbapi", jsPath)){
				RunJs(jsPath,JS_Params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		restJsUtils.Destroy();
	}
	
	/**
	 * Copies only top-level keys; nested objects and arrays stay as org.json values, and
	 * unparsable input returns null.
	 */
	public static Map<String, Object> getMapForJson(String jsonStr){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            
            Iterator<String> keyIter= jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<String, Object>();
            while(keyIter.hasNext()){
                key = (String) keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (Exception e) {
        	e.printStackTrace();
        	return null;
		}
    }
	
	/**
	 * Fills the header's client info in place and returns the same object. User fields are copied
	 * only when a user is stored; network, device, version, channel and client fields are always
	 * overwritten. A header without cinfo throws, which ExecServ catches.
	 */
	public static Header getNewHeader(Context context,Header mHeader){
		Header.Cinfo cinfo = mHeader.getCinfo();
		UserInfo userInfo=PrefUtils.getInstance(context).getUserInfo();		//获取登录用户信息
		if(userInfo!=null){
			cinfo.setMobile(userInfo.getMobile());
			cinfo.setRegId(userInfo.getRegId());
			cinfo.setBrokerCode(userInfo.getBrokerCode());
			cinfo.setName(userInfo.getName());
		}
		cinfo.setIp(NetUtils.getIP(MyApplication.getInstance()));
		cinfo.setImac(NetUtils.getMAC(MyApplication.getInstance()));
		cinfo.setItype("Android");
		cinfo.setTerminalType(DeviceUtil.getDeviceModel());
		cinfo.setAppVersion(DeviceUtil.getVersionName(context));
		cinfo.setItypeVersion(""+Build.VERSION.SDK_INT);
		cinfo.setAppLabel(AppUtils.getChannelName());
		cinfo.setClientId(PrefUtils.getInstance(context).getGeTuiClientId());
		cinfo.setClientType("ANDROID");
		mHeader.setCinfo(cinfo);
		
		return mHeader;
	}
	
	/**
	 * Compares canonical paths, which resolve .. and links: base /srv/nativeJs/server with target
	 * /srv/nativeJs/server/../x.js gives /srv/nativeJs/x.js and fails. The added separator keeps a
	 * sibling such as /srv/nativeJs/server2 from passing the prefix test.
	 */
	private static boolean isInsideDir(String baseDir, String filePath) throws IOException{
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(filePath).getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	/**
	 * Returns the text read from nativeJs/server/cache.js under the server root.
	 */
	public static String getCacheCode()throws IOException{
		String RoutCode;
		RoutCode = FileCommController.JsFromLocService(ServerPath + "nativeJs/server/cache.js");
		if(RoutCode==null)return null;
		return RoutCode;
	}
	
	/**
	 * Returns a module's code for inlining: x = 1; // note keeps x = 1; and full-line comments are
	 * skipped. Any native.require line inside a module is dropped, so modules load no further
	 * modules.
	 */
	private static String getRequireJsCode(String rScriptFile) throws Exception{
		String javaScriptFile = ServerPath + "nativeJs/server/adbapi/" + rScriptFile + ".js";
		
		File j=new File(javaScriptFile);
		FileInputStream l;
		l = new FileInputStream(j);
    	
		String jsCode = "";
		int p;
		    
		BufferedReader jsReader;
		jsReader=new BufferedReader(new InputStreamReader(l));

		String line="";
		while((line=jsReader.readLine())!=null){
			// 去掉行注释，整行注释直接跳过
			if(line.contains("//")){
				p = line.indexOf("//");
				if(p > 0)
					line = line.substring(0,p);
				else if(p == 0)
					continue;
			}
			// Each line keeps its end, so statements without a semicolon stay apart.
			if(!line.contains("native.require"))
			jsCode+=line+"\n";
		}
		
		jsReader.close();
		l.close();
		
		return jsCode;    	
	}
	
	/**
	 * Only the require lines at the top of the file are expanded; the first other line ends that
	 * scan and opens the wrapper body.
	 */
	public static void RunJs(String javaScriptFile,Object[] params) throws Exception{
		String jsCode = "";
		String line = "";
		int p, q;
		     
		File j=new File(javaScriptFile);
		FileInputStream l = new FileInputStream(j);
		
		String snt;
		// native is declared at global scope so inlined modules can refer to it; the wrapper
		// assigns the caller's argument to it when it is called.
		jsCode = "var native;";
		    
		BufferedReader jsReader;
		jsReader=new BufferedReader(new InputStreamReader(l));
		
		// 开头的 native.require("xxx") 行引入对应模块代码
		while((line=jsReader.readLine())!=null){
			if(!line.contains("native.require"))
				break;
			p = line.indexOf("(\"");
			q = line.indexOf("\")");
			// native.require("util") gives util, the text between (" and "), and inlines
			// adbapi/util.js.
			snt = line.substring(p+2, q);
			jsCode += getRequireJsCode(snt)+"\n";
		}
		
		// Modules stay at global scope while the script body becomes the wrapper function, which
		// the string overload looks up by name and calls with params.
		jsCode+=("function a098q0er(bpei12sdi){");
		jsCode+=("native = bpei12sdi;");
		// line still holds the first non-require line from the loop above, so it must be added
		// before reading on or it would be lost.
		jsCode+=(line+"\n");
		while((line=jsReader.readLine())!=null){
			jsCode+=(line+"\n");
		}
		jsCode+=("}");
		
		jsReader.close();
		l.close();
		
		RunJs(jsCode,"a098q0er",params);
	}
	
	/**
	 * Evaluates the code in a fresh scope, then calls the named global function with params and
	 * returns its value as text, or null if no such function is defined. A null params array is
	 * sent as one empty-string argument.
	 */
	public static String RunJs(String javaScriptCode,String functionName,Object[] params){
		String result = null;
		Function jsFunction = null;
		Object jsResult = null;
		
		if(params == null){
			AppConfig.SystemOut("RunJs' params is null");
			Object []JS_Params={""};
			params= JS_Params;
		}
		
		org.mozilla.javascript.Context rhino = org.mozilla.javascript.Context.enter();
		
		// -1 selects Rhino's interpreted mode, as Android cannot load the JVM bytecode Rhino would
		// otherwise generate.
		rhino.setOptimizationLevel(-1);
		
		try {
			Scriptable scope = rhino.initStandardObjects();
			rhino.evaluateString(scope, javaScriptCode,"JavaScript", 1, null);
			Object obj = scope.get(functionName, scope);
			
			if(!(obj instanceof Function)) {
				return result;
			}else{
				jsFunction = (Function) obj;
				jsResult=jsFunction.call(rhino, scope, scope, params);
				result = org.mozilla.javascript.Context.toString(jsResult);
				if(result != null) AppConfig.SystemOut("js result:"+result);
			}
		} finally {
			// Each enter on this thread must be matched by an exit, even when evaluation throws.
			org.mozilla.javascript.Context.exit();
		}
		
		return result;
    }
}
