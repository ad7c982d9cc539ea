/*
 * Carries the image and link for an activity shown on the pay result page; both strings are stored
 * as given, with no checks on their form.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 支付结果页的活动
 */
public class PayResultActivityEvent extends BaseEntity {

    private String image; // 图片
    private String appLink; // 链接

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }
}
