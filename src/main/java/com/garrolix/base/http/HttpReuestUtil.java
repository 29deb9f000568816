/*
 * Static wrappers that hand a request to xUtils' shared HTTP manager with the given method and
 * params. Both start the request asynchronously and return at once; results arrive through the
 * ResponseFuture callbacks.
 */
package com.garrolix.base.http;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 网络请求（xUtils），返回的 Cancelable 可用来取消请求
 */
public class HttpReuestUtil {

    /**
     * 请求字符串结果
     */
    public static Callback.Cancelable requestString(HttpMethod method, RequestParams params, ResponseFuture<String> callback) {
        return x.http().request(method, params, callback);
    }

    /**
     * 下载文件，保存到 params 的 saveFilePath
     */
    public static Callback.Cancelable requestFile(HttpMethod method, RequestParams params, ResponseFuture<File> callback) {
        return x.http().request(method, params, callback);
    }
}
