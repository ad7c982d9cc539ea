/*
 * Holds a credit total as a Long. getCredit turns an unset value into 0, so unboxing it never
 * fails.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class CreditObj extends BaseEntity {

    private Long credit;//积分

    public Long getCredit() {
        return credit == null ? new Long(0) : credit;
    }

    public void setCredit(Long credit) {
        this.credit = credit;
    }
}
