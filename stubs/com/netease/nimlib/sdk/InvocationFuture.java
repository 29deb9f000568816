/** Stand-in for the NIM IM SDK's InvocationFuture (stubs/): a request whose result goes to the callback. */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
