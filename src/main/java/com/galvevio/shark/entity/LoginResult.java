/*
 * Holds a login outcome: a userKey, an externId and a failCount. failCount is an Integer with no
 * default, so getFailCount may return null, and unboxing it to int would then throw a
 * NullPointerException.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class LoginResult extends BaseEntity {

    private String userKey;

    private String externId;

    private Integer failCount;

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getExternId() {
        return externId;
    }

    public void setExternId(String externId) {
        this.externId = externId;
    }

    public Integer getFailCount() {
        return failCount;
    }

    public void setFailCount(Integer failCount) {
        this.failCount = failCount;
    }
}
