/*
 * Holds a delivery contact's name, phone and address strings plus a disEdit int; PrizeRecordDetail
 * stores one of these.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 收货信息
 */
public class PrizeRecordDetailContact extends BaseEntity {

    private String name; // 收货人
    private String phone; // 电话
    private String address; // 地址
    /**
     * 0 marks the contact editable; any other value, for example 1, falls outside that named case.
     */
    private int disEdit; // 0 可编辑

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getDisEdit() {
        return disEdit;
    }

    public void setDisEdit(int disEdit) {
        this.disEdit = disEdit;
    }
}
