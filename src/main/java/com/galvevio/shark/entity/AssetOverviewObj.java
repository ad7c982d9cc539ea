/*
 * Collects asset summary figures: total income and yesterday's income as nested objects, plus
 * amounts and counts for assets, claimable commission, investment, credit, coupons and bank cards.
 * Every numeric getter turns an unset (null) field into zero, so callers can do arithmetic or
 * unbox without null checks. The two nested income objects are returned as stored, so they can
 * still be null.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class AssetOverviewObj extends BaseEntity {

    /**
     * Not defaulted: getTotalIncome returns null when unset, unlike the numeric fields.
     */
    private Income totalIncome;//总收益

    private Double fixedAssests;//固定资产

    private Double totalAssets;//总资产

    /**
     * Also not defaulted; getYesterdayIncome may return null, so check it before reading its
     * parts.
     */
    private AssetOverviewYesterdayIncome yesterdayIncome;//昨日收益

    private Integer numberOfBankCard;//银行卡数

    private Double commission;//可领取佣金

    private Double totalInvestment;//总投资金额

    private Integer credit;//当前积分

    private Integer numberOfPreference;//优惠券数量

    public Income getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(Income totalIncome) {
        this.totalIncome = totalIncome;
    }

    public Double getFixedAssests() {
        // A stored null is kept, but reads back as 0.0. For example, setFixedAssests(null)
        // followed by getFixedAssests() yields 0.0, not null.
        return fixedAssests == null ? new Double(0) : fixedAssests;
    }

    public void setFixedAssests(Double fixedAssests) {
        this.fixedAssests = fixedAssests;
    }

    public Double getTotalAssets() {
        return totalAssets == null ? new Double(0) : totalAssets;
    }

    public void setTotalAssets(Double totalAssets) {
        this.totalAssets = totalAssets;
    }

    public AssetOverviewYesterdayIncome getYesterdayIncome() {
        return yesterdayIncome;
    }

    public void setYesterdayIncome(AssetOverviewYesterdayIncome yesterdayIncome) {
        this.yesterdayIncome = yesterdayIncome;
    }

    public Integer getNumberOfBankCard() {
        // Returns 0 instead of null, so unboxing the result to int cannot throw a
        // NullPointerException.
        return numberOfBankCard == null ? new Integer(0) : numberOfBankCard;
    }

    public void setNumberOfBankCard(Integer numberOfBankCard) {
        this.numberOfBankCard = numberOfBankCard;
    }

    public Double getCommission() {
        return commission == null ? new Double(0) : commission;
    }

    public void setCommission(Double commission) {
        this.commission = commission;
    }

    public Double getTotalInvestment() {
        return totalInvestment == null ? new Double(0) : totalInvestment;
    }

    public void setTotalInvestment(Double totalInvestment) {
        this.totalInvestment = totalInvestment;
    }

    public Integer getCredit() {
        return credit == null ? new Integer(0) : credit;
    }

    public void setCredit(Integer credit) {
        this.credit = credit;
    }

    public Integer getNumberOfPreference() {
        return numberOfPreference == null ? new Integer(0) : numberOfPreference;
    }

    public void setNumberOfPreference(Integer numberOfPreference) {
        this.numberOfPreference = numberOfPreference;
    }
}
