/*
 * Pairs a credit total with one CreditPager page. Unlike in CreditObj, the credit is a primitive
 * int here, so it reads as 0 when unset and can never be null.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class CreditPagerObj extends BaseEntity {

    private int credit;

    private CreditPager pager;

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public CreditPager getPager() {
        return pager;
    }

    public void setPager(CreditPager pager) {
        this.pager = pager;
    }
}
