/*
 * Wraps one PrizeRecordDetail in a BaseEntity under the field prizeRecord; getPrizeRecord is null
 * until setPrizeRecord runs.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class PrizeRecordDetailObj extends BaseEntity {

    private PrizeRecordDetail prizeRecord;

    public PrizeRecordDetail getPrizeRecord() {
        return prizeRecord;
    }

    public void setPrizeRecord(PrizeRecordDetail prizeRecord) {
        this.prizeRecord = prizeRecord;
    }
}
