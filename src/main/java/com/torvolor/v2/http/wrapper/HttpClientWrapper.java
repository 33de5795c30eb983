package com.torvolor.v2.http.wrapper;

import android.content.Context;

import com.torvolor.v2.MyApplication;
import com.torvolor.v2.utils.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 描述: 对各个异步request的封装<br>
 */
public final class HttpClientWrapper {
    private static final String TAG = HttpClientWrapper.class.getSimpleName();
    /**
     * To use this wrapper, you don't need to create a new HttpClient instance but use
     * getAsynchttpclient or getAsynchttpsclient.
     */
    private static final AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
    /**
     * Separate client for https URLs. getAsyncHttpClient picks between the two by URL prefix, so
     * settings made on one never reach the other.
     */
    private static final AsyncHttpClient mAsyncHttpsClient = new AsyncHttpClient();

    static {
        // Runs after both field initializers above, so both clients exist. It also reads
        // MyApplication.getInstance(), so this class must not be used before that instance is
        // available.
        settingHttpClient();
        settingHttpsClient();
    }

    /**
     * You cannot instantiate this class.
     */
    private HttpClientWrapper() {
        // Throwing here also blocks creation through reflection. Everything is reached through the
        // static methods.
        throw new RuntimeException("This is final class,can't be instantiationed!");
    }

    /**
     * Returns a AsyncHttpClient with default http settings
     *
     * @return return AsyncHttpClient
     */
    public static AsyncHttpClient getAsynchttpclient() {
        return mAsyncHttpClient;
    }

    /**
     * Returns a AsyncHttpsClient with default http settings
     *
     * @return return AsyncHttpsClient
     */
    public static AsyncHttpClient getAsynchttpsclient() {
        return mAsyncHttpsClient;
    }

    /**
     * 为HttpClient设置默认配置规则,主要为超时方面的
     */
    private static void settingHttpClient() {
        /**
         * 设置超时时间
         */
        mAsyncHttpClient.setTimeout(15000);
        /**
         * 设置超时重试策略
         */
        mAsyncHttpClient.setMaxRetriesAndTimeout(3, 1500);
        /**
         * 设置线程池以及最大连接数
         */
        mAsyncHttpClient.setThreadPool((ThreadPoolExecutor) Executors.newCachedThreadPool());
        // Concurrent connection cap for plain http. The https client below is held to 3.
        mAsyncHttpClient.setMaxConnections(5);
        /**
         * 持久化保存Cookie
         */
        PersistentCookieStore myCookieStore = new PersistentCookieStore(MyApplication.getInstance());
        // Cookies persist across restarts through the application context. clearCookie finds this
        // store through the client's HTTP context.
        mAsyncHttpClient.setCookieStore(myCookieStore);
    }

    /**
     * 为HttpsClient设置默认配置规则
     */
    private static void settingHttpsClient() {
        mAsyncHttpsClient.setTimeout(15000);
        // Up to 3 retries with 1500 ms between attempts, on top of the 15000 ms timeout set just
        // above.
        mAsyncHttpsClient.setMaxRetriesAndTimeout(3, 1500);
        // The cast holds because Executors.newCachedThreadPool returns a ThreadPoolExecutor.
        mAsyncHttpsClient.setThreadPool((ThreadPoolExecutor) Executors.newCachedThreadPool());
        mAsyncHttpsClient.setMaxConnections(3);

        /**
         * 设置https的AsyncHttpClient.使用系统默认证书校验的SSLSocketFactory
         */
        mAsyncHttpsClient.setSSLSocketFactory(SSLSocketFactory.getSocketFactory());

        // The https client gets its own store instance, built from the same application context.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(MyApplication.getInstance());
        mAsyncHttpsClient.setCookieStore(myCookieStore);
    }

    /**
     * 清空httpClient,httpsClient两个类中的Cookie,以进行合适的时机进行清空
     */
    public static void clearCookie() {
        // "http.cookie-store" is the attribute under which setCookieStore registers the store, so
        // this returns the PersistentCookieStore set at class load. Clearing it also removes the
        // persisted cookies.
        final CookieStore cookies = (CookieStore) mAsyncHttpClient.getHttpContext().getAttribute("http.cookie-store");
        final CookieStore cookies1 = (CookieStore) mAsyncHttpsClient.getHttpContext().getAttribute("http.cookie-store");
        // Separate null checks let one client's store be cleared even when the other has none.
        if (cookies != null) {
            cookies.clear();
        }
        if (cookies1 != null) {
            cookies1.clear();
        }
    }

    /**
     * Routes by URL prefix, like every request method here. A null url throws before anything is
     * sent.
     */
    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        mAsyncHttpClient.get(url, responseHandler);

    }

    /**
     * @param context
     * @param url
     * @param headers
     * @param responseHandler
     */
    public static void get(Context context, String url, HashMap<String, String> headers, AsyncHttpResponseHandler responseHandler) {
        get(context, url, headers, null, responseHandler);
    }

    /**
     * @param context
     * @param url
     * @param headers
     * @param params
     * @param responseHandler
     */
    public static void get(Context context, String url,
                           HashMap<String, String> headers,
                           HashMap<String, String> params,
                           AsyncHttpResponseHandler responseHandler) {
        LogUtil.i(TAG, "■■■■■Url■■■■■->:" + url + ", headers->: " + headers + ", params->:" + params);
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        // headers must not be null, because buildHeaders reads its size. The overload without
        // params also ends up here, with params null.
        Header[] mheaders = buildHeaders(headers);
        // Headers passed here apply to this request only.
        mAsyncHttpClient.get(context, url, mheaders, new RequestParams(params), responseHandler);
    }

    /**
     * 发送一个带参数的异步Get请求.
     *
     * @param url             请求地址
     * @param params          请求参数集合
     * @param responseHandler 异步请求结果回调接口
     */
    public static void get(String url, HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        LogUtil.i(TAG, "■■■■■Url■■■■■->:" + url + ", params->: " + params);
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        mAsyncHttpClient.get(url, new RequestParams(params), responseHandler);
    }

    /**
     * @param url
     * @param responseHandler
     */
    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        mAsyncHttpClient.post(url, responseHandler);
    }

    /**
     * @param url
     * @param entitys
     * @param responseHandler
     */
    public static void post(String url, HashMap<String, String> entitys, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        mAsyncHttpClient.post(url, new RequestParams(entitys), responseHandler);
    }

    /**
     * @param url
     * @param headers
     * @param entitys
     * @param responseHandler
     */
    public static void post(String url, HashMap<String, String> headers, HashMap<String, String> entitys,
                            AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        LogUtil.i(TAG, "■■■■■Url■■■■■->:" + url + ", headers->: " + headers + ", entitys:" + entitys);
        // Headers passed here apply to this request only. A null map throws here.
        mAsyncHttpClient.post(null, url, buildHeaders(headers), new RequestParams(entitys), null, responseHandler);
    }

    /**
     * @param ctx
     * @param url
     * @param entitys
     * @param responseHandler
     */
    public static void post(Context ctx, String url, HashMap<String, String> entitys, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        LogUtil.i(TAG, "■■■■■Url■■■■■->:" + url + ", entitys:" + entitys);
        mAsyncHttpClient.post(ctx, url, new RequestParams(entitys), responseHandler);
    }

    /**
     * @param ctx
     * @param url
     * @param headers
     * @param entitys
     * @param responseHandler
     */
    public static void post(Context ctx, String url, HashMap<String, String> headers, HashMap<String, String> entitys, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        LogUtil.i(TAG, "■■■■■Url■■■■■->:" + url + ", headers->: " + headers + ", entitys:" + entitys);
        // As in the overload without Context, these headers apply to this request only.
        mAsyncHttpClient.post(ctx, url, buildHeaders(headers), new RequestParams(entitys), null, responseHandler);
    }

    /**
     * @param url
     * @param entitys
     * @param responseHandler
     */
    public static void post(String url, RequestParams entitys, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        mAsyncHttpClient.post(url, entitys, responseHandler);
    }

    /**
     * @param ctx
     * @param url
     * @param entitys
     * @param responseHandler
     */
    public static void post(Context ctx, String url, RequestParams entitys, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        mAsyncHttpClient.post(ctx, url, entitys, responseHandler);
    }

    /**
     * @param url
     * @param entitys
     * @param responseHandler
     */
    public static void postObj(String url, HashMap<String, Object> entitys, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        RequestParams rp = new RequestParams();
        // Values keep their own type through RequestParams.put(String, Object), unlike the
        // String-map overloads. A null map throws.
        for (Map.Entry<String, Object> entry : entitys.entrySet()) {
            rp.put(entry.getKey(), entry.getValue());
        }
        mAsyncHttpClient.post(url, rp, responseHandler);
    }

    /**
     * @param ctx
     * @param url
     * @param json
     * @param responseHandler
     */
    public static void post(Context ctx, String url, String json, AsyncHttpResponseHandler responseHandler) {
        LogUtil.i(TAG, "■■■■■Post■■■■■->url:" + url + ", RequestParams" + json);
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        // The json string is the whole body, encoded as UTF-8 and labelled application/json.
        HttpEntity ent = new StringEntity(json, "UTF-8");
        mAsyncHttpClient.post(ctx, url, ent, "application/json", responseHandler);
    }

    /**
     * @param ctx
     * @param url
     * @param entity
     * @param responseHandler
     */
    public static void post(Context ctx, String url, byte[] entity, AsyncHttpResponseHandler responseHandler) {
        // Passes no string fields and no content type. The byte[] six-argument overload is chosen
        // because entity is typed byte[], not HttpEntity.
        post(ctx, url, null, entity, null, responseHandler);
    }

    public static void post(Context ctx, String url, byte[] entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        post(ctx, url, null, entity, contentType, responseHandler);
    }

    /**
     * @param ctx
     * @param url
     * @param stringEntitys
     * @param entity
     * @param responseHandler
     */
    public static void post(Context ctx, String url, HashMap<String, String> stringEntitys, byte[] entity, AsyncHttpResponseHandler responseHandler) {
        // entity.length is read for the log before the request is built, so a null array throws
        // here.
        LogUtil.i(TAG, "■■■■■Post■■■■■->url:" + url + ", StringEntitys:" + stringEntitys + ", Entity:" + entity.length + "字节");
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        RequestParams reqParams = new RequestParams(stringEntitys);
        // The bytes travel as a stream part named byteArr_entity beside the string fields, so the
        // server must read that field name.
        reqParams.put("byteArr_entity", new ByteArrayInputStream(entity));
        mAsyncHttpClient.post(ctx, url, reqParams, responseHandler);
    }

    /**
     * @param ctx
     * @param url
     * @param stringEntitys
     * @param byteEntitys
     * @param contentType
     * @param responseHandler
     */
    public static void post(Context ctx, String url, HashMap<String, String> stringEntitys, byte[] byteEntitys, String contentType, AsyncHttpResponseHandler responseHandler) {
        LogUtil.i(TAG, "■■■■■Post■■■■■->url:" + url + ", StringEntitys:" + stringEntitys + ", Entity:" + byteEntitys.length + "字节");
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        RequestParams reqParams = new RequestParams(stringEntitys);
        // Same part name as the overload above. Here contentType is set on the byte part only.
        reqParams.put("byteArr_entity", new ByteArrayInputStream(byteEntitys), null, contentType);
        mAsyncHttpClient.post(ctx, url, reqParams, responseHandler);
    }

    /**
     * 复杂型参数Post请求.根据指定的url,头部,普通文本entity,字节型entity,以及contentType方式发送.
     * <brief>
     * Sends an HTTP POST request with a large amount of string parameters or byte[] entity parameters.
     * </brief>
     *
     * @param ctx
     * @param url
     * @param headers
     * @param stringEntitys
     * @param byteEntitys
     * @param contentType
     * @param responseHandler
     */
    public static void post(Context ctx, String url,
                            HashMap<String, String> headers,
                            HashMap<String, String> stringEntitys,
                            byte[] byteEntitys, String contentType,
                            AsyncHttpResponseHandler responseHandler) {
        LogUtil.i(TAG, "■■■■■Post■■■■■->url:" + url + ", StringEntitys:" + stringEntitys + ", Entity:" + byteEntitys.length + "字节");
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        /**
         * 普通文本部分的请求参数
         */
        RequestParams reqParams = new RequestParams(stringEntitys);
        /**
         * 字节数组部分,指定contentType
         */
        reqParams.put("byteArr_entity", new ByteArrayInputStream(byteEntitys), null, contentType);
        // contentType applies to the byte part only; the request keeps its multipart type.
        // headers apply to this request only.
        mAsyncHttpClient.post(ctx, url, buildHeaders(headers), reqParams, null, responseHandler);
    }

    /**
     * 发送复杂型实体参数Post请求.我们根据指定的Url,实体对象(也就是Entitys),内容类型(contentType)实现
     * <brief>
     * Sends ab HTTP POST request with a HttpEntity.
     * </brief>
     *
     * @param ctx
     * @param url
     * @param entity
     * @param contentType
     * @param responseHandler
     */
    public static void post(Context ctx, String url, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        // getContentLength returns a negative number when the entity length is unknown, so the log
        // can show -1.
        LogUtil.i(TAG, "■■■■■Post■■■■■->url:" + url + ", Entity:" + entity.getContentLength() + "字节");
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        mAsyncHttpClient.post(ctx, url, entity, contentType, responseHandler);
    }

    /**
     * @param ctx
     * @param url
     * @param headers
     * @param entity
     * @param contentType
     * @param responseHandler
     */
    public static void post(Context ctx, String url, HashMap<String, String> headers, HttpEntity entity, String contentType, AsyncHttpResponseHandler responseHandler) {
        LogUtil.i(TAG, "■■■■■Post■■■■■->url:" + url + ", Entity:" + entity.getContentLength() + "字节");
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        Header[] mheaders = buildHeaders(headers);
        mAsyncHttpClient.post(ctx, url, mheaders, entity, contentType, responseHandler);
    }

    /**
     * Sends a HTTP HEAD request to the specified URL, with specified headers.
     * 根据指定的url，和url对应请求头部分数据发送一次Http请求。
     *
     * @param context
     * @param url
     * @param headers
     * @param responseHandler
     */
    public static void head(Context context, String url, HashMap<String, String> headers, AsyncHttpResponseHandler responseHandler) {
        LogUtil.i(TAG, "■■■■■ head()>>>>>Url■■■■■->:" + url + ", headers->: " + headers);
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        Header[] mheaders = buildHeaders(headers);
        mAsyncHttpClient.head(context, url, mheaders, null, responseHandler);
    }

    /**
     * Builds one header per map entry, in the map's iteration order. An empty map gives an empty
     * array and a null map throws. Example: {"A":"1","B":"2"} gives two BasicHeaders.
     */
    public static Header[] buildHeaders(HashMap<String, String> headers) {
        Header[] mheaders;
        int i = 0;
        mheaders = new Header[headers.size()];
        for (String header : headers.keySet()) {
            BasicHeader h = new BasicHeader(header, headers.get(header));
            mheaders[i] = h;
            i++;
        }
        return mheaders;
    }

    /**
     * Sends an HTTP DELETE request to the specified URL, with no extra parameters or headers.
     *
     * @param url             the URL for creating the delete request.
     * @param responseHandler
     */
    public static void delete(String url, AsyncHttpResponseHandler responseHandler) {
        getAsyncHttpClient(url).delete(url, responseHandler);
    }

    public static void delete(Context ctx, String url, AsyncHttpResponseHandler responseHandler) {
        getAsyncHttpClient(url).delete(ctx, url, responseHandler);
    }

    /**
     * 指定Url地址和请求参数.并不携带自定义头部数据
     *
     * @param ctx
     * @param url
     * @param params
     * @param responseHandler
     */
    public static void delete(Context ctx, String url, HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        getAsyncHttpClient(url).delete(ctx, url, null, new RequestParams(params), responseHandler);
    }

    /**
     * @param ctx
     * @param url
     * @param headers
     * @param params
     * @param responseHandler
     */
    public static void delete(Context ctx, String url, HashMap<String, String> headers, HashMap<String, String> params, AsyncHttpResponseHandler responseHandler) {
        AsyncHttpClient mAsyncHttpClient = getAsyncHttpClient(url);
        Header[] mheaders = buildHeaders(headers);
        mAsyncHttpClient.delete(ctx, url, mheaders, new RequestParams(params), responseHandler);
    }

    /**
     * 根据url,选择对应的AsyncHttpClient
     *
     * @param url
     * @return
     */
    private static AsyncHttpClient getAsyncHttpClient(String url) {
        return (url.startsWith("https") ? mAsyncHttpsClient : mAsyncHttpClient);
    }

    /**
     * Cancels any pending (or potentially active) requests associated with the
     * passed Context.
     *
     * @param context Context to tag, pass null to cancel all requests
     */
    public static void cancelRequests(Context context) {
        // true also interrupts requests already running, not only queued ones. Both clients are
        // cancelled because either may hold requests for this context.
        mAsyncHttpClient.cancelRequests(context, true);
        mAsyncHttpsClient.cancelRequests(context, true);
    }

    public static void cancelRequestByTag(Context context, Objects tag) {
        // true also interrupts running requests. The tag is matched on both clients.
        mAsyncHttpClient.cancelRequestsByTAG(tag, true);
        mAsyncHttpsClient.cancelRequestsByTAG(tag, true);
    }

    /**
     * Cancels all pending (or potentially active) requests. Note: This includes
     * requests from other Context's (e.g. Activity's)
     */
    public static void cancelAllRequests(Context context) {
        // Every request on both clients is cancelled, whichever context started it.
        mAsyncHttpClient.cancelAllRequests(true);
        mAsyncHttpsClient.cancelAllRequests(true);
    }

    /**
     * Allows enabling and disabling logging of the https client.
     *
     * @param loggingEnabled logging
     */
    public static void setLoggingEnabled(boolean loggingEnabled) {
        // Only the https client is affected. The http client keeps its own logging setting.
        mAsyncHttpsClient.setLoggingEnabled(loggingEnabled);
    }

    /**
     * 设置请求的自定义记录日志的级别.
     *
     * @param logLevel
     */
    public static void setLoggingLevel(int logLevel) {
        // Only the https client's log level changes.
        mAsyncHttpsClient.setLoggingLevel(logLevel);
    }

}
