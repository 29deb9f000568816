/** Stand-in for the NIM IM SDK's AbortableFuture (stubs/): a request that can be aborted before it runs. */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    /** Stops the request and its callback; false when it has already run. */
    boolean abort();
}
