/*
 * Pairs BasePager with a list of Notice items; the list is null until set and is returned as the
 * same object given.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.util.List;

/**
 * 公告分页
 */
public class NoticePager extends BasePager {

    private List<Notice> list;

    public List<Notice> getList() {
        return list;
    }

    public void setList(List<Notice> list) {
        this.list = list;
    }
}
