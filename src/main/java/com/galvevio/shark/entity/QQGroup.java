/*
 * Holds a support QQ group's name, number and joining key as strings.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 客服QQ群
 */
public class QQGroup extends BaseEntity {

    private String name; // 群名称
    /**
     * The group number is a String, so it is stored as given, with no numeric parsing or check.
     */
    private String number; // 群号
    private String key; // 加群用的 key

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
