/*
 * Appends log records to one file per start, kept in a logs directory under the external cache and
 * named by the start time in milliseconds. The lazily created singleton holds that file, and write
 * drops records until init has set it. Each record starts with RECORD_SEPARATOR, has no line break
 * and joins its fields with FIELD_SEPARATOR, so a reader splits the file on these markers.
 */
package com.velrenor.xksdk.log.manager;

import android.content.Context;

import com.velrenor.xksdk.XkApplication;
import com.velrenor.xksdk.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志文件管理. 每次启动在 externalCache/logs 下新建一个以启动时间命名的 .log 文件,
 * 每条记录以 RECORD_SEPARATOR 开头, 字段(方法, 标签, 类名, 时间, 信息, 异常)以 FIELD_SEPARATOR 分隔.
 */
public class LogManager {

    public static final String RECORD_SEPARATOR = "_@#x@k#@_";
    public static final String FIELD_SEPARATOR = "_@#x_k#@_";

    private static LogManager instance;

    private File logFile;

    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    /**
     * Uses the context from XkApplication.getInstance(), and each call starts a new file.
     */
    public void init() {
        init(XkApplication.getInstance());
    }

    /**
     * 以给定的上下文初始化, 新建本次启动的日志文件
     */
    public synchronized void init(Context context) {
        File dir = getLogDir(context);
        dir.mkdirs();
        logFile = new File(dir, System.currentTimeMillis() + ".log");
    }

    public synchronized boolean isInitialized() {
        return logFile != null;
    }

    /**
     * 删除全部日志文件; 之后的记录仍写入当前日志文件
     */
    public synchronized void clear(Context context) {
        // The directory is recreated after deletion, so later appends can create logFile again at
        // its old path.
        File dir = getLogDir(context);
        FileUtils.deleteFile(dir.getAbsolutePath());
        dir.mkdirs();
    }

    private File getLogDir(Context context) {
        return new File(context.getExternalCacheDir(), "logs");
    }

    public synchronized void write(String method, String tag, String msg, Throwable throwable) {
        if (logFile == null) {
            return;
        }
        // Frame 0 is write and frame 1 its direct caller, so when a LogHelper method calls write,
        // frame 2 is the class that called LogHelper.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        StringBuilder record = new StringBuilder(RECORD_SEPARATOR)
                .append(method).append(FIELD_SEPARATOR)
                .append(tag).append(FIELD_SEPARATOR)
                .append(caller.getClassName()).append(FIELD_SEPARATOR)
                .append(date).append(FIELD_SEPARATOR)
                .append(msg);
        if (throwable != null) {
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            record.append(FIELD_SEPARATOR).append(writer);
        }
        // The file is opened in append mode for each record and closed at once, and a failed write
        // is only printed.
        try (FileOutputStream out = new FileOutputStream(logFile, true)) {
            out.write(record.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
