/*
 * Plain holder for the six fields of one record, in the order LogManager writes them. They are the
 * method ("log", "info" or "warn" through LogHelper), tag, caller class name, time as yyyy-MM-dd
 * HH:mm:ss, message and printed stack trace. A record carries the last field only when a throwable
 * was logged.
 */
package com.velrenor.xksdk.log.model;

/**
 * 一条日志记录的各个字段.
 */
public class LogField {

    /** 方法 */
    private String method;

    /** 标签 */
    private String tag;

    /** 类名 */
    private String className;

    /** 时间 */
    private String date;

    /** 信息 */
    private String msg;

    /** 异常信息 */
    private String throwableMsg;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getThrowableMsg() {
        return throwableMsg;
    }

    public void setThrowableMsg(String throwableMsg) {
        this.throwableMsg = throwableMsg;
    }
}
