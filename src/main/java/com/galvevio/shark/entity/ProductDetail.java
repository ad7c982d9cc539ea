/*
 * Holds the detail of one product as a plain bean: name, category, start time, term, purchase
 * amount bounds, rates, sale totals, status text, tags, an activity and a nested SnowBall. Values
 * only go in through setters and come out through getters. No method reads one field to compute or
 * check another. Most numeric getters substitute zero when the field is null, while the String,
 * Long, List and object fields and commissionBase come back exactly as stored, possibly null.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.util.List;

/**
 * 产品详情 - 类
 */
public class ProductDetail extends BaseEntity {

    /**
     * Nested SnowBall data, returned as stored, so callers get null when none was set.
     */
    private SnowBall money;
    private String   name;
    private String   category;
    // 开放时间
    private Long startTime;
    private Integer  term;
    private String   serial;
    // 产品总人次
    private Integer numberOfShoppers;
    // 购买步伐
    private Double  stepAmount;
    // 起购投资金额
    private Double  minAmount;
    // 单次投资金额上限
    private Double  maxAmount;
    private Double  bonusRate;
    private Double  interestRate;
    // 年化收益率
    private Double  finalRate;
    // 可认购总金额
    private Double  totalAmount;
    // 已售金额
    private Double  soldAmount;
    private Integer flag;
    private String  status;
    private String  remark;
    private String riskLevel;
    private Integer commissionBase;

    // 产品标签
    private List<String>        productTags;

    // 产品活动
    private ProductActivity activity;

    /**
     * Returns 0 instead of null, so an unset term and a stored 0 cannot be told apart. Each null
     * read allocates a fresh Integer, so compare results with equals, not ==.
     */
    public Integer getTerm() {
        return term == null ? new Integer(0) : term;
    }

    public void setTerm(Integer term) {
        this.term = term;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public Integer getNumberOfShoppers() {
        return numberOfShoppers == null ? new Integer(0) : numberOfShoppers;
    }

    public void setNumberOfShoppers(Integer numberOfShoppers) {
        this.numberOfShoppers = numberOfShoppers;
    }

    /**
     * This and the amount and rate getters through getSoldAmount follow one rule: a null field
     * reads as 0.0. For example, with maxAmount never set, getMaxAmount() returns 0.0, the same as
     * a stored 0.0.
     */
    public Double getStepAmount() {
        return stepAmount == null ? new Double(0.00) : stepAmount;
    }

    public void setStepAmount(Double stepAmount) {
        this.stepAmount = stepAmount;
    }

    public Double getMinAmount() {
        return minAmount == null ? new Double(0.00) : minAmount;
    }

    public void setMinAmount(Double minAmount) {
        this.minAmount = minAmount;
    }

    public Double getMaxAmount() {
        return maxAmount == null ? new Double(0.00) : maxAmount;
    }

    public void setMaxAmount(Double maxAmount) {
        this.maxAmount = maxAmount;
    }

    public Double getBonusRate() {
        return bonusRate == null ? new Double(0.00) : bonusRate;
    }

    public void setBonusRate(Double bonusRate) {
        this.bonusRate = bonusRate;
    }

    public Double getInterestRate() {
        return interestRate == null ? new Double(0.00) : interestRate;
    }

    public void setInterestRate(Double interestRate) {
        this.interestRate = interestRate;
    }

    public Double getFinalRate() {
        return finalRate == null ? new Double(0.00) : finalRate;
    }

    public void setFinalRate(Double finalRate) {
        this.finalRate = finalRate;
    }

    public Double getTotalAmount() {
        return totalAmount == null ? new Double(0.00) : totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * No relation between soldAmount and totalAmount is enforced here, so either may be set to any
     * value, including a sold amount above the total.
     */
    public Double getSoldAmount() {
        return soldAmount == null ? new Double(0.00) : soldAmount;
    }

    public void setSoldAmount(Double soldAmount) {
        this.soldAmount = soldAmount;
    }

    public Integer getFlag() {
        return flag == null ? new Integer(0) : flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    /**
     * Unlike the other Integer getters, this returns the raw field, so it yields null when
     * commissionBase was never set.
     */
    public Integer getCommissionBase() {
        return commissionBase;
    }

    public void setCommissionBase(Integer commissionBase) {
        this.commissionBase = commissionBase;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The list reference is stored and returned as is, with no copy made here. Changes made
     * through it by one holder are seen by every other holder of this object.
     */
    public List<String> getProductTags() {
        return productTags;
    }

    public void setProductTags(List<String> productTags) {
        this.productTags = productTags;
    }

    public ProductActivity getActivity() {
        return activity;
    }

    public void setActivity(ProductActivity activity) {
        this.activity = activity;
    }

    public SnowBall getMoney() {
        return money;
    }

    public void setMoney(SnowBall money) {
        this.money = money;
    }
}
