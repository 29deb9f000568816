/** Stand-in for the NIM IM SDK's RequestCallback (stubs/): the result of one request, on the main looper. */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
