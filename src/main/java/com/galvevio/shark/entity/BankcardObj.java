package com.galvevio.shark.entity;

import com.velrenor.xksdk.model.BaseEntity;

public class BankcardObj extends BaseEntity {

    private Bankcard bankcard;

    public Bankcard getBankcard() {
        return bankcard;
    }

    public void setBankcard(Bankcard bankcard) {
        this.bankcard = bankcard;
    }
}
