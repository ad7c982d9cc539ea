/*
 * Static logging entry point. Each call writes to Logcat at the matching level and appends a
 * record to the LogManager singleton's file, with the method name "log", "info" or "warn". Until
 * init has run, records reach Logcat but not the file.
 */
package com.velrenor.xksdk.log.helper;

import android.content.Context;
import android.util.Log;

import com.velrenor.xksdk.log.manager.LogManager;

/**
 * 日志工具. 输出到 Logcat, 并通过 LogManager 记入日志文件(日志页面可查看).
 */
public class LogHelper {

    /**
     * 初始化; 应用启动时已初始化过则不再处理
     */
    public static void init(Context context) {
        // The guard keeps an existing log file, because a second LogManager.init would start a new
        // file.
        if (!LogManager.getInstance().isInitialized()) {
            LogManager.getInstance().init(context.getApplicationContext());
        }
    }

    /**
     * 删除全部日志文件
     */
    public static void clear(Context context) {
        LogManager.getInstance().clear(context);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
        LogManager.getInstance().write("log", tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable throwable) {
        Log.d(tag, msg, throwable);
        LogManager.getInstance().write("log", tag, msg, throwable);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
        LogManager.getInstance().write("info", tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
        LogManager.getInstance().write("warn", tag, msg, null);
    }
}
