package com.torvolor.v2.http.wrapper;

/**
 * Each call returns a new AsyncHttpRequest, so no request object is shared between callers.
 */
public class RequestContext {


    /**
     * 默认获取 HttpRequest 的方法,返回json数据
     *
     * @return HttpRequest
     */
    public static HttpRequest getHttpRequest() {
        // Same as getHttpRequest(ResultType.JSON).
        return new AsyncHttpRequest(ResultType.JSON);
    }


    /**
     * 可以通过此方法获得返回不同数据类型的 HttpRequest，
     * 如 @{@link ResultType#JSON} ,@{@link ResultType#Binary},@{@link ResultType#File}
     *
     * @param resultType 指定返回类型
     * @return HttpRequest
     */
    public static HttpRequest getHttpRequest(ResultType resultType) {
        return new AsyncHttpRequest(resultType);
    }


}
