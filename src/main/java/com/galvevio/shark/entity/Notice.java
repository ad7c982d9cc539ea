/*
 * A notice with id, title and publish time, listed by NoticePager and in the home object.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 公告
 */
public class Notice extends BaseEntity {

    private long id;
    private String title; // 标题
    /**
     * Stored as a long number rather than a Date, and 0 when unset.
     */
    private long publishTime; // 发布时间

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }
}
