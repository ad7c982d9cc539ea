/*
 * Extends BasePager with the list of ActivityEvent items for one page.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.util.List;

/**
 * 最新活动
 */
public class ActivityEventPager extends BasePager {

    /**
     * Stored and returned as the same reference; stays null until setList is called.
     */
    private List<ActivityEvent> list;

    public List<ActivityEvent> getList() {
        return list;
    }

    public void setList(List<ActivityEvent> list) {
        this.list = list;
    }
}
