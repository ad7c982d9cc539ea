/*
 * Wraps the list of supported Bank items; the list stays null until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.util.List;

/**
 * 支持的银行列表
 */
public class Banks extends BaseEntity {

    private List<Bank> list;

    public List<Bank> getList() {
        return list;
    }

    public void setList(List<Bank> list) {
        this.list = list;
    }
}
