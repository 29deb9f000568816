/*
 * Gives the path of an audio folder under the app's cache directory, creating it and any missing
 * parents when it is absent.
 */
package com.netease.im.utils;

import com.netease.im.NeteaseCache;

import java.io.File;

/**
 * 下载的音频文件所在目录
 */
public class FileUtils {

    /**
     * 应用缓存目录下的 audio 目录（不存在时创建），以分隔符结尾，可直接拼接文件名
     */
    public static String getPath() {
        File dir = new File(NeteaseCache.getContext().getCacheDir(), "audio");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
