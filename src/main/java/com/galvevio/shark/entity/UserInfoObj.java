package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class UserInfoObj extends BaseEntity {

    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
