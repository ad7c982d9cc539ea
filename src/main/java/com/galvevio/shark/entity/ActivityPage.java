/*
 * One page of old-format activities: the paging fields come from BasePager, and list holds the
 * Activity items.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.util.List;

/**
 * 活动分页
 */
public class ActivityPage extends BasePager {

    private List<Activity> list;

    public List<Activity> getList() {
        return list;
    }

    public void setList(List<Activity> list) {
        this.list = list;
    }
}
