package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 用户信息
 */
public class UserInfo extends BaseEntity {

    private String mobile; // 手机号
    private String realName; // 姓名
    private String idCard; // 身份证号
    private int bfStage; // 0 未开户, 1 未授权, 2 未绑卡, 3 已绑卡
    private Integer hasSetPassword; // 0 未设置交易密码

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getBfStage() {
        return bfStage;
    }

    public void setBfStage(int bfStage) {
        this.bfStage = bfStage;
    }

    public Integer getHasSetPassword() {
        return hasSetPassword;
    }

    public void setHasSetPassword(Integer hasSetPassword) {
        this.hasSetPassword = hasSetPassword;
    }
}
