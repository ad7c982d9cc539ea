/*
 * Returns the countdown from an SMS code request, the seconds to wait before asking again; the
 * value reads 0 when it was never set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 短信验证码
 */
public class MobileCode extends BaseEntity {

    private int countdown; // 再次获取验证码的等待秒数

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }
}
