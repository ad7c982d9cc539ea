package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 充值并支付
 */
public class RechargeFinish extends BaseEntity {

    private String html; // 充值并支付页面

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
