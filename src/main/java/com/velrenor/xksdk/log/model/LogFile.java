/*
 * Serializable description of one log file, so it can be put into an Intent or Bundle. LogManager
 * names each file by its start time in milliseconds plus ".log".
 */
package com.velrenor.xksdk.log.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 日志文件.
 */
public class LogFile implements Serializable {

    /** 文件创建(应用启动)时间 */
    private Date date;

    /** 文件名 */
    private String fileName;

    /** 文件路径 */
    private String filePath;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
