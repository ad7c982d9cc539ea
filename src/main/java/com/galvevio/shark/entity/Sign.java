package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.util.List;

/**
 * 签到
 */
public class Sign extends BaseEntity {

    private int times; // 连续签到天数
    private List<Prize> prizes; // 每天的奖品

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public List<Prize> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<Prize> prizes) {
        this.prizes = prizes;
    }
}
