/*
 * Implements the app's HttpRequest interface by forwarding each call to the static
 * HttpClientWrapper methods, together with a response handler. The handler type (JSON, binary or
 * file) is set by the ResultType given at construction. For each request, getRespHandler first
 * records the URL path on the caller's HttpResponse and then wraps that response in the matching
 * handler. GET calls that take a parameter map drop empty values first. The upload variants pack
 * their fields into RequestParams, and postWithForm sends a URL-encoded form entity.
 */
package com.torvolor.v2.http.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.torvolor.v2.utils.LogUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 封装AsyncHttpClient，提供HTTP的各类请求
 */
public class AsyncHttpRequest implements HttpRequest {
    /**
     * Fixed for the instance's lifetime and read on every request; a value other than JSON, Binary
     * or File makes getRespHandler return null.
     */
    private ResultType mResultType;

    /**
     * 过滤为空的Key
     */
    public static void filterParams(HashMap<String, String> params) {
        // A null or empty map is left untouched; otherwise every key whose value is null or "" is
        // removed, so {a:"1", b:"", c:null} becomes {a:"1"}.
        if (params != null && params.size() > 0) {
            Set<String> keys = params.keySet();
            // Keys are collected first and removed afterwards because removing entries from a
            // HashMap while iterating its keySet throws ConcurrentModificationException.
            List<String> nullkeys = new ArrayList<String>();
            for (String key : keys) {
                if (TextUtils.isEmpty(params.get(key))) {
                    nullkeys.add(key);
                }
            }

            for (int i = 0; i < nullkeys.size(); i++) {
                params.remove(nullkeys.get(i));
            }
        }
    }

    public AsyncHttpRequest(ResultType resultType) {
        this.mResultType = resultType;
    }

    /**
     * Called once per request, so an HttpResponse object reused across requests has its stored
     * path overwritten by the latest URL.
     */
    private AsyncHttpResponseHandler getRespHandler(String reqUrl, HttpResponse response) {
        try {
            response.setReqUrl((new URI(reqUrl)).getPath());
        } catch (URISyntaxException e) {
        }
        AsyncHttpResponseHandler responseHandler = null;

        // The default branch leaves the handler null, and that null is passed straight on to
        // HttpClientWrapper.
        switch (mResultType) {
        case JSON:
            responseHandler = new IJsonHttpResponseHandler(response);
            break;
        case Binary:
            responseHandler = new IBinaryHttpResponseHandler(response);
            break;
        case File:
            responseHandler = new IFileHttpResponseHandler(response);
            break;
        default:
            break;
        }
        return responseHandler;
    }

    @Override
    public void get(String reqUrl, HttpResponse response) {
        HttpClientWrapper.get(reqUrl, getRespHandler(reqUrl, response));
    }

    @Override
    public void get(String reqUrl, HashMap<String, String> urlParams, HttpResponse response) {
        // Filtering mutates the caller's map in place, so the caller's map also loses its empty
        // entries.
        AsyncHttpRequest.filterParams(urlParams);
        HttpClientWrapper.get(reqUrl, urlParams, getRespHandler(reqUrl, response));
    }

    @Override
    public void get(Context context, String reqUrl, HashMap<String, String> urlParams, HttpResponse response) {
        AsyncHttpRequest.filterParams(urlParams);
        HttpClientWrapper.get(context, reqUrl, urlParams, getRespHandler(reqUrl, response));
    }

    @Override
    public void get(Context context, String reqUrl, HashMap<String, String> headers, HashMap<String, String> urlParams, HttpResponse response) {
        AsyncHttpRequest.filterParams(urlParams);
        HttpClientWrapper.get(context, reqUrl, headers, urlParams, getRespHandler(reqUrl, response));
    }

    @Override
    public void post(String reqUrl, HttpResponse response) {
        HttpClientWrapper.post(reqUrl, getRespHandler(reqUrl, response));
    }

    @Override
    public void post(String reqUrl, HashMap<String, String> entitys, HttpResponse response) {
        // Unlike the GET variants, POST bodies are not passed through filterParams, so empty
        // values are sent as given.
        HttpClientWrapper.post(reqUrl, entitys, getRespHandler(reqUrl, response));
    }

    @Override
    public void post(Context context, String reqUrl, HashMap<String, String> entitys, HttpResponse response) {
        HttpClientWrapper.post(context, reqUrl, entitys, getRespHandler(reqUrl, response));
    }

    @Override
    public void post(Context context, String reqUrl, HashMap<String, String> headers, HashMap<String, String> entitys, HttpResponse response) {
        HttpClientWrapper.post(context, reqUrl, headers, entitys, getRespHandler(reqUrl, response));
    }

    @Override
     public void post(Context context, String url, String json, HttpResponse response) {
        // The body is the raw JSON string rather than key/value entities.
        HttpClientWrapper.post(context, url, json, getRespHandler(url, response));
    }

    @Override
    public void post(String reqUrl, HashMap<String, String> headers, HashMap<String, String> entitys, HttpResponse response) {
        HttpClientWrapper.post(reqUrl, headers, entitys, getRespHandler(reqUrl, response));
    }

    @Override
    public void post(Context context, String reqUrl, HashMap<String, String> stringEntitys, byte[] entity, HttpResponse response) {
        HttpClientWrapper.post(context, reqUrl, stringEntitys, entity, getRespHandler(reqUrl, response));
    }

    @Override
    public void post(Context context, String reqUrl, HashMap<String, String> stringEntitys, byte[] entity, String contentType, HttpResponse response) {
        HttpClientWrapper.post(context, reqUrl, stringEntitys, entity, contentType, getRespHandler(reqUrl, response));
    }

    @Override
    public void post(String reqUrl, HashMap<String, String> stringEntitys, File file, String fileKey, String contentType, HttpResponse response) {
        LogUtil.i("AsyncHttpRequest", "File upload url：" + reqUrl + ",  path:" + file + ", contentType:" + contentType);
        RequestParams params;
        // A null field map is allowed here and yields a request that carries only the file part.
        if (stringEntitys == null) {
            params = new RequestParams();
        } else {
            params = new RequestParams(stringEntitys);
        }

        // If the file cannot be opened, nothing is sent and the failure is reported to response.
        try {
            // RequestParams.put opens the file and throws FileNotFoundException if it cannot,
            // before any request is started.
            params.put(fileKey, file, contentType);
            HttpClientWrapper.post(reqUrl, params, getRespHandler(reqUrl, response));
        } catch (FileNotFoundException e) {
            // A handler is built here because the one in the try block is never created when put
            // throws; it may be null under an unmatched ResultType, hence the check.
            AsyncHttpResponseHandler handler = getRespHandler(reqUrl, response);
            if (handler != null) {
                // The failure is reported with status 0, no headers and no body, with the
                // FileNotFoundException as the error.
                handler.sendFailureMessage(0, null, null, e);
            }
        }
    }

    @Override
    public void postWithForm(Context ctx, String reqUrl, HashMap<String, String> stringEntitys, String contentType, HttpResponse response) {
        // stringEntitys must not be null; every entry, including ones with empty values, becomes a
        // form field.
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        Set<Map.Entry<String, String>> kventrys = stringEntitys.entrySet();
        Iterator<Map.Entry<String, String>> it = kventrys.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> kventry = it.next();
            BasicNameValuePair vkpair = new BasicNameValuePair(kventry.getKey(), kventry.getValue());
            params.add(vkpair);
        }

        try {
            // The pairs are URL-encoded in UTF-8 into a form body, e.g. {"a":"1","b":"2"} becomes
            // "a=1&b=2"; contentType is passed separately to the wrapper.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");
            HttpClientWrapper.post(ctx, reqUrl, formEntity, contentType, getRespHandler(reqUrl, response));
        } catch (UnsupportedEncodingException e) {
        }
    }

    @Override
    public void post(String reqUrl, HashMap<String, String> stringEntitys, InputStream inStream, String fileKey, String contentType, HttpResponse response) {
        LogUtil.i("AsyncHttpRequest", "InputStream upload url：" + reqUrl + ",  inStream:" + inStream + ", contentType:" + contentType);
        // Unlike the File variant, the field map is handed to RequestParams without a null check.
        RequestParams params = new RequestParams(stringEntitys);
        // The stream is attached under fileKey and read later, when the request body is written.
        params.put(fileKey, inStream, contentType);
        HttpClientWrapper.post(reqUrl, params, getRespHandler(reqUrl, response));
    }

    @Override
    public void head(Context context, String reqUrl, HashMap<String, String> headers, HttpResponse response) {
        // Custom headers go with the HEAD request, and the response carries no body to parse.
        HttpClientWrapper.head(context, reqUrl, headers, getRespHandler(reqUrl, response));
    }

    @Override
    public void delete(String reqUrl, HttpResponse response) {
        HttpClientWrapper.delete(reqUrl, getRespHandler(reqUrl, response));
    }

    @Override
    public void delete(Context context, String reqUrl, HttpResponse response) {
        HttpClientWrapper.delete(context, reqUrl, getRespHandler(reqUrl, response));
    }

    @Override
    public void delete(Context context, String reqUrl, HashMap<String, String> urlParams, HttpResponse response) {
        // The delete parameters are forwarded without filterParams, so empty values are kept.
        HttpClientWrapper.delete(context, reqUrl, urlParams, getRespHandler(reqUrl, response));

    }
}
