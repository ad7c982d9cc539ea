/*
 * Carries one Integer, hadLLOrder, whose getter returns 0 when it was never set or was set to
 * null.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class RegisterBaofooObj extends BaseEntity {

    private Integer hadLLOrder;

    public Integer getHadLLOrder() {
        return hadLLOrder == null ? new Integer(0) : hadLLOrder;
    }

    public void setHadLLOrder(Integer hadLLOrder) {
        this.hadLLOrder = hadLLOrder;
    }
}
