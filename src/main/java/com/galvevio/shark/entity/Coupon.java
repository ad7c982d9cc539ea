/*
 * Describes one coupon the user may apply. The id, type, face value and threshold are boxed, so a
 * field the response leaves out stays null. The two dates and the usable flag are primitives and
 * read 0 or false when absent.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 卡券
 */
public class Coupon extends BaseEntity {

    private Long id; // 卡券id
    private Integer type; // 1 加息券, 2 倍数券, 3 代金券, 4 红包
    private String name; // 名称
    private Double money; // 面值
    private Double floor; // 起投金额
    private String conditionStr; // 使用条件
    private long startDate; // 生效时间
    private long endDate; // 过期时间
    private boolean usable; // 是否可用

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getMoney() {
        return money;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public Double getFloor() {
        return floor;
    }

    public void setFloor(Double floor) {
        this.floor = floor;
    }

    public String getConditionStr() {
        return conditionStr;
    }

    public void setConditionStr(String conditionStr) {
        this.conditionStr = conditionStr;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    /**
     * The getter is named getUsable, so bean-style readers see the property usable.
     */
    public boolean getUsable() {
        return usable;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }
}
