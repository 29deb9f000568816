/*
 * Adapts xUtils' ProgressCallback so that callers write only onSuccess. Errors are logged under
 * the tag ResponseFuture and nothing else reaches the caller, so to the caller a failed request
 * looks the same as one that never answered. Cancellation, start, waiting and progress are all
 * ignored.
 */
package com.garrolix.base.http;

import android.content.Context;
import android.util.Log;

import org.xutils.common.Callback;

/**
 * xUtils 请求回调：调用方只需实现 onSuccess，其余回调默认不做处理（onError 只记日志）。
 * T 为结果类型（String 或 File），由 xUtils 从子类的泛型参数读出。
 */
public abstract class ResponseFuture<T> implements Callback.ProgressCallback<T> {

    /**
     * context 为发起请求的界面。这里不声明任何字段，以免遮住调用方匿名类里用到的外部
     * 字段（如 TAG、context）。
     */
    public ResponseFuture(Context context) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("ResponseFuture", "request error", ex);
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
    }
}
