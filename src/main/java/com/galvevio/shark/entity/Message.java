/*
 * Holds one message: type, title, content, a long time value, and image and link strings;
 * MessagePager carries lists of these. Fields are only stored and returned, so handling a null or
 * empty imageUrl or url is left to the code that reads them.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 消息
 */
public class Message extends BaseEntity {

    private String type; // 类型
    private String title; // 标题
    private String content; // 内容
    /**
     * A primitive long, so a message whose date was never set reads 0.
     */
    private long date; // 时间
    private String imageUrl; // 图片
    private String url; // 链接

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
