/*
 * One OOldCardPack coupon entry: numeric type and status codes, name, face value, minimum
 * investment, a condition text, and start and end dates as longs. Codes are plain ints, and
 * nothing here checks them against the listed values.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 卡券
 */
public class OOldCardPack extends BaseEntity {

    private Long id;
    /**
     * Any int is accepted; a value outside 1 to 4 is stored as is and matches none of the listed
     * kinds.
     */
    private int type; // 1 加息券, 2 倍数券, 3 代金券, 4 红包
    /**
     * Status codes are not contiguous: 0 means unused and 4 expired, while every other value, such
     * as 1 or 2, counts as used.
     */
    private int status; // 0 未使用, 4 已过期, 其他 已使用
    private String name; // 名称
    /**
     * Boxed Double, so value and floor read null when absent instead of 0.0.
     */
    private Double value; // 面值
    private Double floor; // 起投金额
    private String conditionStr; // 使用条件
    /**
     * No check keeps startDate at or before endDate.
     */
    private long startDate; // 生效时间
    private long endDate; // 过期时间

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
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
}
