/*
 * Holds a list of Product items under BaseEntity rather than BasePager, unlike ProductPager; the
 * list is kept by reference.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.util.List;

/**
 * 产品列表
 */
public class Products extends BaseEntity {

    private List<Product> list;

    public List<Product> getList() {
        return list;
    }

    public void setList(List<Product> list) {
        this.list = list;
    }
}
