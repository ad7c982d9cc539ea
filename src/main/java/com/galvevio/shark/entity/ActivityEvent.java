/*
 * Holds one activity as the new activity list sends it. RegisterApi.getActivities reads name,
 * banner and appLink from such items, renaming banner to androidBanner and appLink to url. The
 * start and end dates are held as long numbers and are not carried into the old format.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 活动
 */
public class ActivityEvent extends BaseEntity {

    private String name; // 活动名称
    private String banner; // 活动图片
    private long startDate; // 开始时间
    private long endDate; // 结束时间
    private String appLink; // 活动链接

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }
}
