/*
 * Holds one activity center item in the shape the old callback reads. RegisterApi.getActivities
 * writes only the name, androidBanner and url keys, so an Activity read from that data has a null
 * tag.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 活动中心的活动
 */
public class Activity extends BaseEntity {

    private String name; // 活动名称
    private String tag; // 标记: END 已结束, HOT 热门
    private String url; // 活动页面地址
    private String androidBanner; // 活动图片

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAndroidBanner() {
        return androidBanner;
    }

    public void setAndroidBanner(String androidBanner) {
        this.androidBanner = androidBanner;
    }
}
