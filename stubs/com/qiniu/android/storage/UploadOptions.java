/**
 * Stand-in for Qiniu's UploadOptions (stubs/): the upload is sent in one request and not
 * cancelled, so extra params, mime type, crc check, progress handler and cancellation signal are
 * accepted and not used.
 */
package com.qiniu.android.storage;

import java.util.Map;

/**
 * Every argument is dropped here; Qiniu's class keeps each one.
 */
public class UploadOptions {
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
    }
}
