package com.galvevio.shark.entity;

import com.velrenor.xksdk.model.BaseEntity;

public class PrizeRecordDetailObj extends BaseEntity {

    private PrizeRecordDetail prizeRecord;

    public PrizeRecordDetail getPrizeRecord() {
        return prizeRecord;
    }

    public void setPrizeRecord(PrizeRecordDetail prizeRecord) {
        this.prizeRecord = prizeRecord;
    }
}
