package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.util.List;

/**
 * 奖励记录分页
 */
public class RewardPager extends BasePager {

    private List<Reward> list;

    public List<Reward> getList() {
        return list;
    }

    public void setList(List<Reward> list) {
        this.list = list;
    }
}
