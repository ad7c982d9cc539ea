/*
 * Groups four Share objects, one per sharing channel, held in separate fields with plain accessors
 * and no defaults. The underscored field wechat_timeline gets accessors getWechat_timeline and
 * setWechat_timeline, so its bean property name keeps the underscore.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class ShareGroup extends BaseEntity {

    private Share wechat_timeline;
    private Share wechat;
    private Share sms;
    private Share weibo;

    public Share getWechat_timeline() {
        return wechat_timeline;
    }

    public void setWechat_timeline(Share wechat_timeline) {
        this.wechat_timeline = wechat_timeline;
    }

    public Share getWechat() {
        return wechat;
    }

    public void setWechat(Share wechat) {
        this.wechat = wechat;
    }

    public Share getSms() {
        return sms;
    }

    public void setSms(Share sms) {
        this.sms = sms;
    }

    public Share getWeibo() {
        return weibo;
    }

    public void setWeibo(Share weibo) {
        this.weibo = weibo;
    }
}
