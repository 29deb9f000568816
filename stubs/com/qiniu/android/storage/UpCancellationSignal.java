/** Stand-in for Qiniu's UpCancellationSignal (stubs/): asked whether an upload is cancelled. */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
