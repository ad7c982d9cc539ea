/*
 * Extends BasePager with a list of Product entries. This differs from Products, which holds a
 * Product list under BaseEntity. The list is stored by reference.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.util.List;

/**
 * 产品分页
 */
public class ProductPager extends BasePager {

    private List<Product> list;

    public List<Product> getList() {
        return list;
    }

    public void setList(List<Product> list) {
        this.list = list;
    }
}
