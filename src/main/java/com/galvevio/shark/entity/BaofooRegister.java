/*
 * Carries the account-opening page as one HTML string in html.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 宝付开户
 */
public class BaofooRegister extends BaseEntity {

    private String html; // 开户页面

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
