package com.torvolor.v2.http.wrapper;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {http response handler以及进度条控制类}<br>
 */
public abstract class HttpResponse {

    /**
     * These tags are stored on the callback object itself, so one HttpResponse shared by two
     * requests also shares them. Subclasses must implement every success and failure variant,
     * though each adapter calls only the pair matching its body: the binary adapter the byte[]
     * pair, the file adapter the File pair. Progress arrives as a percentage; 512 of 2048 bytes
     * gives 25.0.
     */
    protected String reqUrl;//网络请求路径
    protected String reqId;//网络请求标识

    /**
     * 当知道文件大小时，您可以使用此方法来告知用户当前的下载进度。
     *
     * @param bytesWritten 当前写入的字节数
     * @param totalSize    总字节数
     * @param progress     百分比进度
     */
    public void onProgress(long bytesWritten, long totalSize, float progress) {
    }

    /**
     * 请求成功时被调用，其中formatResp是依据请求或下载内容进行重写后设置的，这样方便于调用接口
     *
     * @param formatResp 格式化或重述之后的字符串内容
     */
    public abstract void onSuccess(int statusCode, Header[] headers, String formatResp);

    /**
     * 请求成功时被调用，其中jsonArray是依据请求或下载内容进行重写后设置的，这样方便于调用接口
     *
     * @param jsonArray 格式化或重述之后的JsonArray内容
     */
    public abstract void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray);

    /**
     * 请求成功时被调用，其中jsonObj是依据请求或下载内容进行重写后设置的，这样方便于调用接口
     *
     * @param jsonObj 格式化或重述之后的Json内容
     */
    public abstract void onSuccess(int statusCode, Header[] headers, JSONObject jsonObj);

    /**
     * 请求成功时被调用，其中binaryData是依据请求或下载内容进行重写后设置的，这样方便于调用接口
     *
     * @param binaryData 格式化或重述之后的字节流内容
     */
    public abstract void onSuccess(int statusCode, Header[] headers, byte[] binaryData);

    /**
     * 请求成功时被调用，其中f是依据请求或下载内容进行重写后设置的，这样方便于调用接口
     *
     * @param f 格式化或重述之后的文件内容
     */
    public abstract void onSuccess(int statusCode, Header[] headers, File f);

    /**
     * 请求失败时被调用，其中formatResp是依据请求或下载内容进行重写后设置的，这样方便于调用接口
     *
     * @param formatResp 格式化或重述之后的字符串内容
     */
    public abstract void onFailure(int statusCode, Header[] headers, String formatResp, Throwable throwable);

    /**
     * 请求失败时被调用，其中jsonArray是依据请求或下载内容进行重写后设置的，这样方便于调用接口
     *
     * @param jsonArray 格式化或重述之后的JSONArray内容
     */
    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray);

    /**
     * 请求失败时被调用，其中jsonObj是依据请求或下载内容进行重写后设置的，这样方便于调用接口
     *
     * @param jsonObj 格式化或重述之后的JsonObject内容
     */
    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObj);

    /**
     * 请求失败时被调用，其中binaryData是依据请求或下载内容进行重写后设置的，这样方便于调用接口
     *
     * @param binaryData 格式化或重述之后的字节流内容
     */
    public abstract void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable throwable);

    /**
     * 请求失败时被调用
     *
     * @param file 请求失败后的默认存储文件
     */
    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, File file);

    /**
     * 当请求即将开始运行时被调用.
     */
    public void onStart() {
    }

    /**
     * 请求结束时被调用.
     */
    public void onFinish() {
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

}
