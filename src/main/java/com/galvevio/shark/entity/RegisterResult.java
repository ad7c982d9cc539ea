/*
 * Holds three String values from a registration result: userkey, preferenceName and externId. Each
 * is stored and returned unchanged by plain accessors with no defaults, so any of them reads as
 * null until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class RegisterResult extends BaseEntity {

    private String userkey;
    private String preferenceName;
    private String externId;

    public String getUserkey() {
        return userkey;
    }

    public void setUserkey(String userkey) {
        this.userkey = userkey;
    }

    public String getPreferenceName() {
        return preferenceName;
    }

    public void setPreferenceName(String preferenceName) {
        this.preferenceName = preferenceName;
    }

    public String getExternId() {
        return externId;
    }

    public void setExternId(String externId) {
        this.externId = externId;
    }
}
