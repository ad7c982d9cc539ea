/*
 * Holds share settings: a type string, and one Share object each for the weibo, weixin, duanxin
 * and pengyouquan targets. It also holds an app link, a message text and an int status. Each Share
 * is stored by reference and is null when that target was never set, so callers must check each
 * one before use.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class JavaScript extends BaseEntity {

    /**
     * A plain string, not validated or restricted to known values here.
     */
    private String type;

    private Share weibo;

    private Share weixin;

    private Share duanxin;

    private Share pengyouquan;

    private String appLink;//app 安卓链接

    private String message;//分享 文字

    /**
     * A primitive int, so it reads as 0 when never set.
     */
    private int status;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Share getWeibo() {
        return weibo;
    }

    public void setWeibo(Share weibo) {
        this.weibo = weibo;
    }

    public Share getWeixin() {
        return weixin;
    }

    public void setWeixin(Share weixin) {
        this.weixin = weixin;
    }

    public Share getDuanxin() {
        return duanxin;
    }

    public void setDuanxin(Share duanxin) {
        this.duanxin = duanxin;
    }

    public Share getPengyouquan() {
        return pengyouquan;
    }

    public void setPengyouquan(Share pengyouquan) {
        this.pengyouquan = pengyouquan;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
