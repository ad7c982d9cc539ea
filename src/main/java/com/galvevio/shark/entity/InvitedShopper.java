/*
 * Describes a friend the user invited: the masked mobile and real name, a status string and a
 * commission amount. The class does no masking of its own and keeps whatever strings are set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 邀请的好友
 */
public class InvitedShopper extends BaseEntity {

    private String protectedMobile; // 手机号(隐去部分)
    private String protectedRealName; // 姓名(隐去部分)
    private String status; // 状态
    /**
     * A primitive double defaulting to 0.0, so an invitee with no commission set reads as zero.
     */
    private double amount; // 提佣

    public String getProtectedMobile() {
        return protectedMobile;
    }

    public void setProtectedMobile(String protectedMobile) {
        this.protectedMobile = protectedMobile;
    }

    public String getProtectedRealName() {
        return protectedRealName;
    }

    public void setProtectedRealName(String protectedRealName) {
        this.protectedRealName = protectedRealName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
