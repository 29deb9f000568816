/** Stand-in for Qiniu's UpCompletionHandler (stubs/): told the result of an upload on the main looper. */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
