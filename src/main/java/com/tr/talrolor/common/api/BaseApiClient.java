/*
 * Builds and sends the app's HTTP calls through one shared OkHttp client. JSON posts combine a
 * header and the caller's params into one {"header":...,"params":...} body. The header holds
 * device, network and user details. The post then goes through enqueue, which checks connectivity
 * before handing the call to OkHttp with an AsyncCallBack that parses the reply into the given
 * class. Both post variants tag their request with the callback's tag, so cancelCall can later
 * cancel queued and running calls by tag, and BaseActivity calls it with itself on destroy.
 * Cookies from responses are stored, but they are only sent back while the user is logged in.
 */
package com.tr.talrolor.common.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tr.talrolor.AppConfig;
import com.tr.talrolor.MyApplication;
import com.tr.talrolor.common.entity.Header;
import com.tr.talrolor.common.entity.UserInfo;
import com.tr.talrolor.common.eventbus.ErrorRefreshEvent;
import com.tr.talrolor.common.utils.AppUtils;
import com.tr.talrolor.common.utils.EmojiUtils;
import com.tr.talrolor.common.utils.NetUtils;
import com.tr.talrolor.common.utils.ToastUtils;
import com.tr.talrolor.utils.DeviceUtil;
import com.tr.talrolor.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class BaseApiClient {
	/**
	 * Media type for every JSON body built by the post methods here.
	 */
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");



	/**
	 * One client shared by every call, so the dispatcher, connection pool and cookie jar are
	 * common to all screens. Writes may take 120 s, reads 30 s and connects 10 s.
	 */
	public static final OkHttpClient client = new OkHttpClient().newBuilder()
			.connectTimeout(10, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
			.cookieJar(new CookieJar() {
				// The store is created once with the client from the application context, so it
				// outlives any single activity.
				private PersistentCookieStore cookieStore = new PersistentCookieStore(MyApplication.getInstance());

				@Override
				public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
					// Null or empty lists are ignored, and each cookie is stored under the URL of
					// the response that set it.
					if (cookies != null && cookies.size() > 0) {
						for (Cookie item : cookies) {
							cookieStore.add(url, item);
						}
					}
				}

				@Override
				public List<Cookie> loadForRequest(HttpUrl url) {
					// Returning this empty list when logged out means no stored cookies are sent.
					List<Cookie> cookies = new ArrayList<>();
					//如果没有登陆，就不从内存里加载
					if(!PrefUtils.getInstance(MyApplication.getInstance()).getIsLogin())
						return cookies;
					// Result is the stored cookies for this URL, plus one more parsed from the
					// application's cookie string when that string is non-empty.
					List<Cookie> cookies1 = cookieStore.get(url);
					// A parse failure is only printed, and the stored cookies are still returned.
					try {
						if((!TextUtils.isEmpty(MyApplication.getInstance().getCookie()))){
							Cookie cookie = Cookie.parse(url,MyApplication.getInstance().getCookie());
							cookies1.add(cookie);
						}
					}catch (Exception e)
					{
						e.printStackTrace();
					}
					return cookies1;
				}
			})
			.build();
	
	/**
	 * Read once when the class loads and reused in every request serial.
	 */
	public static final String DEVICE_UUID = DeviceUtil.getIMEIDeviceId(MyApplication.getInstance());

	/**
	 * Posts a JSON envelope to url, where icode names the operation, mClass is the type the reply
	 * is parsed into, and tag names the screen that error events are routed to. The serial joins
	 * the current millis and the device id, so millis 1234 and id abc give 1234-abc.
	 */
	public static <T> void post(Context context, String url, String icode, Object jsonParams, Class mClass, CallBack<T> callback,String tag) {
		AsyncCallBack<T> asyncCallBack=new AsyncCallBack<>(context,callback,mClass,tag);
		StringBuilder sb=new StringBuilder();
		Header mHeader=new Header();
		Header.Cinfo cinfo=mHeader.getCinfo();
		String isource="padAndroid";
		String ikey="YOUR_API_KEY";
		String iserial=System.currentTimeMillis()+"-"+DEVICE_UUID;
		mHeader.setIsource(isource);
		mHeader.setIkey(ikey);
		mHeader.setIserial(iserial);
		mHeader.setIcode(icode);
		// When no user is stored, the mobile, reg id, broker code and name fields stay unset.
		UserInfo userInfo= PrefUtils.getInstance(context).getUserInfo();
		if (userInfo!=null){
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
		sb.append("{");
		String headerJson="{}";
		if (headerJson==null){
			sb.append("\"header\":"+headerJson);
		}else {
			// Header and params are serialized with the callback's Gson, so both use the same
			// settings, and emoji are filtered out of both.
			headerJson= EmojiUtils.filterEmoji(asyncCallBack.getGson().toJson(mHeader));
			sb.append("\"header\":"+headerJson);
		}
		String paramsJson="{}";
		// Null params become an empty object, so the smallest body is
		// {"header":{...},"params":{}}.
		if (jsonParams==null){
			sb.append(",\"params\":"+paramsJson);
		}else {
			paramsJson= EmojiUtils.filterEmoji(asyncCallBack.getGson().toJson(jsonParams));
			sb.append(",\"params\":"+paramsJson);
		}
		sb.append("}");
		// The full body is logged through AppConfig before it is sent.
		AppConfig.SystemOut(sb.toString());
		RequestBody body = RequestBody.create(JSON, sb.toString());
		// This tag is what cancelCall compares against when a screen is destroyed.
		Request request = new Request.Builder()
				.tag(asyncCallBack.getTag())
				.url(url)
				.post(body)
				.build();
		enqueue(context,request,asyncCallBack,tag);
	}

	/**
	 * With a null context the request is dropped and neither the callback nor any event fires.
	 * When NetUtils reports NET_NONE the call is never sent: the callback fails with HTTP_NET_ERROR,
	 * and an ErrorRefreshEvent carrying tag lets the matching screen hide its loading dialog.
	 */
	public static <T> void enqueue(final Context context,Request request, final AsyncCallBack<T> asyncCallback,String tag){
		if(context!=null){
			if(NetUtils.getNetStatus(context)==NetUtils.NET_NONE){
				ToastUtils.showShort(context,"连接似乎有问题，请检查网络");
				asyncCallback.getCallback().sendFailMessage(AsyncCallBack.HTTP_NET_ERROR,asyncCallback.initErrorCodes().get(AsyncCallBack.HTTP_NET_ERROR));
				EventBus.getDefault().post(new ErrorRefreshEvent(AsyncCallBack.HTTP_NET_ERROR,asyncCallback.initErrorCodes().get(AsyncCallBack.HTTP_NET_ERROR),tag));
			}else {
				// OkHttp runs the call on its dispatcher threads and reports the reply or failure
				// to the AsyncCallBack.
				client.newCall(request).enqueue(asyncCallback);
			}
		}
	}


	/**
	 * Sends a request with no body, so the builder's default GET is used, and passes the response
	 * to AsyncFileCallBack with filename. It bypasses enqueue, so no connectivity check is made
	 * and no error event is posted.
	 */
	public static <T> void post(Context context,String url,String filename, CallBack<T> callback) {
		AsyncFileCallBack<T> asyncCallBack=new AsyncFileCallBack<>(context, filename,callback);
		Request request = new Request.Builder()
				.tag(asyncCallBack.getTag()).url(url).build();
		client.newCall(request).enqueue(asyncCallBack);
	}
	
	/**
	 * Goes through enqueue for the connectivity check, but no tag is set, so cancelCall's tag
	 * match does not reach this call.
	 */
	public static <T> void get(Context context,String url, Class mClass, CallBack<T> callback,String tag) {
		AsyncCallBack<T> asyncCallBack=new AsyncCallBack<>(context,callback,mClass,tag);
		Request request = new Request.Builder()
				.url(url).build();
		enqueue(context,request,asyncCallBack,tag);
	}
	
	/**
	 * Plain concatenation, so an empty relative URL returns the base host URL itself, which is
	 * what every CommonApiClient JSON call posts to.
	 */
	public static String getAbsoluteUrl(String relativeUrl) {
		return AppConfig.BASE_HOST_URL+relativeUrl;
	}
	
	/**
	 * Cancels every queued and running call whose request tag equals tag. A null tag does nothing.
	 * Both lists are scanned while holding a lock on the dispatcher's Class object.
	 */
	public static void cancelCall(Object tag){
		if(client==null||tag==null)return;
		synchronized (client.dispatcher().getClass()) {
			for (Call call : client.dispatcher().queuedCalls()) {
				if (tag.equals(call.request().tag()))
					call.cancel();
		    }
		    for (Call call : client.dispatcher().runningCalls()) {
		    	if (tag.equals(call.request().tag()))
		    		call.cancel();
		    }
		}

	}


}
