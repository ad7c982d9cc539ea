/*
 * Holds one credit record as the new API sends it, with the time held as a long.
 * DataApi.getCreditOperations reads creditChanges from these records: a negative value marks
 * spending, and zero or more marks income.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 积分记录
 */
public class Credit extends BaseEntity {

    private long createDate; // 时间
    private int creditChanges; // 积分变化
    private String description; // 说明

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getCreditChanges() {
        return creditChanges;
    }

    public void setCreditChanges(int creditChanges) {
        this.creditChanges = creditChanges;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
