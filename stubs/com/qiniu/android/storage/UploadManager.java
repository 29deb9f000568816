/**
 * Stand-in for Qiniu's UploadManager (stubs/): put sends the file's bytes with its key and token
 * in one HTTP POST to UPLOAD_HOST (reached through the JVM's http.proxyHost setting, where the
 * app-server stand-in checks the token and stores the bytes), off the main thread, and calls the
 * completion handler on the main looper.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

public final class UploadManager {
    public static final String UPLOAD_HOST = "http://upload.example/";

    private final Configuration config;

    public UploadManager(Configuration config) {
        this.config = config;
    }

    /**
     * The options argument is never read here, so no progress handler is called and no
     * cancellation signal is checked, unlike Qiniu's UploadManager, which reports progress and
     * honours cancellation through UploadOptions.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, final UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResponseInfo info;
                JSONObject response = null;
                try {
                    byte[] data = Files.readAllBytes(new File(filePath).toPath());
                    HttpURLConnection c = (HttpURLConnection) new URL(UPLOAD_HOST + "?key=" + URLEncoder.encode(key, "UTF-8")
                            + "&token=" + URLEncoder.encode(token, "UTF-8")).openConnection();
                    c.setConnectTimeout(config.connectTimeout * 1000);
                    c.setReadTimeout(config.responseTimeout * 1000);
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/octet-stream");
                    OutputStream out = c.getOutputStream();
                    out.write(data);
                    out.close();
                    int status = c.getResponseCode();
                    InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while (in != null && (n = in.read(buf)) > 0) {
                        body.write(buf, 0, n);
                    }
                    c.disconnect();
                    response = new JSONObject(body.toString("UTF-8"));
                    info = new ResponseInfo(status, response.optString("error", null));
                } catch (Exception e) {
                    info = new ResponseInfo(-1, String.valueOf(e));
                }
                final ResponseInfo result = info;
                final JSONObject json = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, result, json);
                    }
                });
            }
        }).start();
    }
}
