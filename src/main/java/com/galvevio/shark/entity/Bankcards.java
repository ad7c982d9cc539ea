/*
 * Wraps the list of previously used Bankcard items; the list is null until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.util.List;

/**
 * 用过的银行卡列表
 */
public class Bankcards extends BaseEntity {

    private List<Bankcard> list;

    public List<Bankcard> getList() {
        return list;
    }

    public void setList(List<Bankcard> list) {
        this.list = list;
    }
}
