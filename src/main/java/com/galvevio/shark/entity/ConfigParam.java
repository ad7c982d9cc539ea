package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class ConfigParam extends BaseEntity {

    private String creditRule;//积分规则

    private String payRule;//支付规则

    private String daily;//日常维护

    private String insuranceTitle;

    /**
     * Kept as a String even though it names a multiple. Any numeric use needs parsing here by the
     * caller, including handling null or non-numeric text.
     */
    private String rebateMultiple;

    private String copyright;

    private String registerBanner;//注册页背景

    public String getDaily() {
        return daily;
    }

    public void setDaily(String daily) {
        this.daily = daily;
    }

    public String getPayRule() {
        return payRule;
    }

    public void setPayRule(String payRule) {
        this.payRule = payRule;
    }

    public String getCreditRule() {
        return creditRule;
    }

    public void setCreditRule(String creditRule) {
        this.creditRule = creditRule;
    }

    public String getInsuranceTitle() {
        return insuranceTitle;
    }

    public void setInsuranceTitle(String insuranceTitle) {
        this.insuranceTitle = insuranceTitle;
    }

    public String getRebateMultiple() {
        return rebateMultiple;
    }

    public void setRebateMultiple(String rebateMultiple) {
        this.rebateMultiple = rebateMultiple;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getRegisterBanner() {
        return registerBanner;
    }

    public void setRegisterBanner(String registerBanner) {
        this.registerBanner = registerBanner;
    }
}
