/*
 * Bundles customer-service contact text (hotline, service hours, weibo and weixin values) into one
 * object. Every field is a String with a plain getter and setter and no checks.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 客服信息
 */
public class CustomerService extends BaseEntity {

    /**
     * Kept as a String, so leading zeros, dashes or extensions in the number are preserved exactly
     * as given.
     */
    private String hotline; // 客服电话
    private String serviceTime; // 服务时间
    private String weibo; // 微博
    private String weixin; // 微信

    public String getHotline() {
        return hotline;
    }

    public void setHotline(String hotline) {
        this.hotline = hotline;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
