/*
 * Wraps a single Bankcard in a BaseEntity. getBankcard returns null until setBankcard has been
 * called.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class BankcardObj extends BaseEntity {

    private Bankcard bankcard;

    public Bankcard getBankcard() {
        return bankcard;
    }

    public void setBankcard(Bankcard bankcard) {
        this.bankcard = bankcard;
    }
}
