/*
 * Groups five configuration sections into one BaseEntity: splash, customer service, parameters,
 * urgent notice and an activity banner. Each section is a separate object held by reference and
 * returned as stored, so any of them may be null when absent.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 配置
 */
public class ConfigObj extends BaseEntity {

    private Splash splash;

    private CustomerService service;

    private ConfigParam params;

    private UrgentNotice notice;

    /**
     * Typed as Banner, although the field and its accessors are named activity.
     */
    private Banner activity;

    public Splash getSplash() {
        return splash;
    }

    public void setSplash(Splash splash) {
        this.splash = splash;
    }

    public CustomerService getService() {
        return service;
    }

    public void setService(CustomerService service) {
        this.service = service;
    }

    public ConfigParam getParams() {
        return params;
    }

    public void setParams(ConfigParam params) {
        this.params = params;
    }

    public UrgentNotice getNotice() {
        return notice;
    }

    public void setNotice(UrgentNotice notice) {
        this.notice = notice;
    }

    public Banner getActivity() {
        return activity;
    }

    public void setActivity(Banner activity) {
        this.activity = activity;
    }
}
