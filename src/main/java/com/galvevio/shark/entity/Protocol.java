/*
 * Identifies an agreement by numeric id and title; InvestmentDetail holds a list of these.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 协议
 */
public class Protocol extends BaseEntity {

    /**
     * Primitive long, so an unset id reads 0.
     */
    private long id;
    private String title; // 标题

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
}
