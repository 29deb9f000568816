/*
 * Uploads a local file through one UploadManager built from the shared config. uploadAudio
 * forwards the completion result to the caller's handler and does nothing with progress. Above the
 * 512 KB threshold, uploads are split into 256 KB chunks, with 10-second connect and response
 * timeouts.
 */
package com.netease.im.chatroom.thridparty;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

public class FileManager {
    private static FileManager inStance;
   private static UploadManager uploadManager;
    /** 上传配置 */
    public static Configuration config = new Configuration.Builder()
            .chunkSize(256 * 1024)    // 分片上传时，每片的大小
            .putThreshhold(512 * 1024) // 启用分片上传阀值
            .connectTimeout(10)        // 链接超时，10秒
            .responseTimeout(10)       // 服务器响应超时，10秒
            .build();

    /**
     * Builds the instance on first call. Its constructor is the only place the static
     * uploadManager is assigned.
     */
    public static FileManager getInstance(){
       if (inStance == null) {
           inStance = new FileManager();
       }
       return inStance;
    }
    private FileManager(){
         uploadManager =new UploadManager(config);
    }
    /**
     * key and token go straight to UploadManager.put. The options carry no extra parameters, no
     * mime type, CRC checking turned off, an empty progress handler and no cancellation signal.
     */
    public void uploadAudio(String filePath, String key, String token , final UpCompletionHandler mhandler){
             uploadManager.put(filePath, key, token, new UpCompletionHandler() {
                @Override
                public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                    // Passes the key, ResponseInfo and server JSON to the caller's handler
                    // unchanged.
                    mhandler.complete(s,responseInfo,jsonObject);

                }

            }, new UploadOptions(null, null, false, new UpProgressHandler() {
                @Override
                public void progress(String uploadKey, double percent) {

                }
            }, null));
      new UpCancellationSignal(){

          @Override
          public boolean isCancelled() {
              return false;
          }
      };

    }
}
