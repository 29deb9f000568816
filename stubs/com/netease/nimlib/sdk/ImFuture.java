/** Stand-in for the NIM IM SDK's request futures (stubs/): runs one request against ImServer on the main looper, then reports it to the callback there. */
package com.netease.nimlib.sdk;

public class ImFuture<T> implements AbortableFuture<T> {
    /** The request; an ImServer.Failure it throws becomes onFailed(code), any other throwable onException. */
    public interface Request<T> {
        T run();
    }

    private final Request<T> request;
    private RequestCallback<T> callback;
    private boolean aborted;
    private boolean done;
    private T result;
    private Throwable error;

    public ImFuture(Request<T> request) {
        this.request = request;
        ImServer.onMain(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    private void execute() {
        if (aborted) {
            return;
        }
        try {
            result = request.run();
        } catch (Throwable t) {
            error = t;
        }
        done = true;
        deliver();
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (done) {
            ImServer.onMain(new Runnable() {
                @Override
                public void run() {
                    deliver();
                }
            });
        }
    }

    @Override
    public boolean abort() {
        if (done) {
            return false;
        }
        aborted = true;
        return true;
    }

    private void deliver() {
        RequestCallback<T> cb = callback;
        if (aborted || cb == null) {
            return;
        }
        callback = null;
        if (error == null) {
            cb.onSuccess(result);
        } else if (error instanceof ImServer.Failure) {
            cb.onFailed(((ImServer.Failure) error).code);
        } else {
            cb.onException(error);
        }
    }
}
