package com.torvolor.v2.http.wrapper;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

/**
 * {关于HttpRequest的参数请求接口定义}<br>
 */
public interface HttpRequest {

    /**
     * Each method has the same shape as an HttpClientWrapper overload, but takes an HttpResponse
     * instead of an AsyncHttpResponseHandler.
     */
    void delete(String url, HttpResponse responseHandler);

    void delete(Context ctx, String url, HttpResponse responseHandler);

    void delete(Context ctx, String url, HashMap<String, String> params, HttpResponse responseHandler);

    void get(String url, HttpResponse responseHandler);

    void get(String url, HashMap<String, String> params, HttpResponse responseHandler);

    /**
     * A single HashMap means headers here, while in the two-argument get above it means query
     * params. Overloads are told apart only by position and type.
     */
    void get(Context context, String url, HashMap<String, String> headers, HttpResponse responseHandler);

    void get(Context context, String url, HashMap<String, String> headers, HashMap<String, String> params, HttpResponse responseHandler);

    void head(Context context, String url, HashMap<String, String> headers, HttpResponse responseHandler);

    void post(String url, HttpResponse responseHandler);

    void post(String url, HashMap<String, String> entitys, HttpResponse responseHandler);

    /**
     * The first map is headers and the second is form fields. Swapping them still compiles.
     */
    void post(String url, HashMap<String, String> headers, HashMap<String, String> entitys, HttpResponse responseHandler);

    void post(Context ctx, String url, String json, HttpResponse responseHandler);

    void post(Context ctx, String url, HashMap<String, String> entitys, HttpResponse responseHandler);

    void post(Context ctx, String url, HashMap<String, String> headers, HashMap<String, String> entitys, HttpResponse responseHandler);

    /**
     * The two byte[] overloads differ only by the trailing contentType.
     */
    void post(Context ctx, String url, HashMap<String, String> stringEntitys, byte[] entity, HttpResponse responseHandler);

    void post(Context ctx, String url, HashMap<String, String> stringEntitys, byte[] entity, String contentType, HttpResponse responseHandler);

    /**
     * 使用带表单属性的POST方法进行网络数据请求
     *
     * @param ctx             上下文信息
     * @param url             访问链接
     * @param headers         http头部信息
     * @param json            请求数据
     * @param responseHandler 请求响应接口回调句柄
     */
    void postWithForm(Context ctx, String url, HashMap<String, String> headers, String json, HttpResponse responseHandler);

    /**
     * 使用带文件的POST方法进行网络数据请求
     *
     * @param url             访问链接
     * @param headers         http头部信息
     * @param file            本地文件
     * @param fileName        本地文件名
     * @param field           字段
     * @param responseHandler 请求响应接口回调句柄
     */
    void post(String url, HashMap<String, String> headers, File file, String fileName, String field, HttpResponse responseHandler);

    /**
     * 使用带文件的POST方法进行网络数据请求
     *
     * @param url             访问链接
     * @param headers         http头部信息
     * @param file            输入流文件
     * @param fileName        本地文件名
     * @param field           字段
     * @param responseHandler 请求响应接口回调句柄
     */
    void post(String url, HashMap<String, String> headers, InputStream file, String fileName, String field, HttpResponse responseHandler);

}
