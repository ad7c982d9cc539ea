/*
 * Describes one product: serial, name, category, activity name, term in days, annual rate, open
 * time, status, a flag code, minimum amount, total and sold amounts, a commission base and a
 * ProductType. It appears in HomeObj, Order, InvestmentDetail, ProductPager and Products. Values
 * are stored as set; nothing derives sold from total or checks ranges.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 产品
 */
public class Product extends BaseEntity {

    private String serial; // 编号
    private String name; // 名称
    private String category; // 类别
    private String activityName; // 活动名称
    private int term; // 期限(天)
    private double finalRate; // 年化收益率
    /**
     * Boxed Long, so an unset open time reads null, unlike the primitive long dates in other
     * entities.
     */
    private Long startTime; // 开放时间
    private String status; // 状态
    /**
     * Two values are named; any other int, for example 0, marks neither a new-user product nor a
     * new one.
     */
    private int flag; // 1 新手, 2 新品
    /**
     * minAmount is a boxed Long, so it holds whole units and can be null; totalAmount and
     * soldAmount are Double and may carry fractions.
     */
    private Long minAmount; // 起投金额
    /**
     * The remaining amount is not stored; for example, a totalAmount of 10000 with a soldAmount of
     * 2500 leaves 7500 for a caller to compute.
     */
    private Double totalAmount; // 总金额
    private Double soldAmount; // 已售金额
    private Integer commissionBase; // 提佣基数
    private ProductType type; // 产品类型

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public double getFinalRate() {
        return finalRate;
    }

    public void setFinalRate(double finalRate) {
        this.finalRate = finalRate;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Long getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(Long minAmount) {
        this.minAmount = minAmount;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Double getSoldAmount() {
        return soldAmount;
    }

    public void setSoldAmount(Double soldAmount) {
        this.soldAmount = soldAmount;
    }

    public Integer getCommissionBase() {
        return commissionBase;
    }

    public void setCommissionBase(Integer commissionBase) {
        this.commissionBase = commissionBase;
    }

    public ProductType getType() {
        return type;
    }

    public void setType(ProductType type) {
        this.type = type;
    }
}
