/*
 * Deletes the WebView cache databases and the webviewCache folder under the app's cache directory.
 */
package com.galvevio.shark.utils;

import android.content.Context;

import com.velrenor.xksdk.util.FileUtils;

import java.io.File;

/**
 * WebView缓存工具
 */
public class WebCacheUtils {

    /**
     * 清除WebView的缓存数据库和缓存目录
     *
     * @param context
     */
    public static void clear(Context context) {
        // Return values are ignored, so a missing database is skipped silently.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        FileUtils.deleteFile(new File(context.getCacheDir(), "webviewCache").getAbsolutePath());
    }
}
