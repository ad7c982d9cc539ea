/*
 * Adds a List of Message to BasePager; setList keeps the caller's list object itself, which
 * getList then returns.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.util.List;

/**
 * 消息分页
 */
public class MessagePager extends BasePager {

    private List<Message> list;

    public List<Message> getList() {
        return list;
    }

    public void setList(List<Message> list) {
        this.list = list;
    }
}
