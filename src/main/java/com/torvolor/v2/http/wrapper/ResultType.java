/*
 * Chooses the kind of result an AsyncHttpRequest returns: JSON, binary data or a file.
 */
package com.torvolor.v2.http.wrapper;

/**
 * 指定返回数据类型
 */
public enum ResultType {
    JSON,Binary,File
}
