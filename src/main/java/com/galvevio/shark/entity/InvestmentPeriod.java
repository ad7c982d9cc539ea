/*
 * Describes the stages and redemption state of an investment: stage counts, the current phase, two
 * redemption status codes, a day count, and the display window for redeeming in the current stage.
 * Primitive fields read as 0 when unset. The two window bounds are nullable Longs with no default.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class InvestmentPeriod extends BaseEntity {

    private int numberOfStage;// 申请期数
    /**
     * Stored independently of phase; nothing in this class keeps the two in step.
     */
    private int currentStage;
    /**
     * An opaque int code, like interestRedeemStatus; this class defines no meanings or valid range
     * for it.
     */
    private int redeemStatus;// 赎回申请状态
    private int phase;// 当前期数
    /**
     * A long rather than an int, unlike the other counts here.
     */
    private long redeemDays;// 天数
    private int interestRedeemStatus;// 利息赎回状态
    /**
     * Both window bounds can be null, so getDisplayRedeemStartDate and getDisplayRedeemEndDate
     * must be checked before unboxing.
     */
    private Long displayRedeemStartDate;// 当期赎回时间开始
    private Long displayRedeemEndDate;// 当期赎回时间结束

    public int getNumberOfStage() {
        return numberOfStage;
    }

    public void setNumberOfStage(int numberOfStage) {
        this.numberOfStage = numberOfStage;
    }

    public int getCurrentStage() {
        return currentStage;
    }

    public void setCurrentStage(int currentStage) {
        this.currentStage = currentStage;
    }

    public int getRedeemStatus() {
        return redeemStatus;
    }

    public void setRedeemStatus(int redeemStatus) {
        this.redeemStatus = redeemStatus;
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public long getRedeemDays() {
        return redeemDays;
    }

    public void setRedeemDays(long redeemDays) {
        this.redeemDays = redeemDays;
    }

    public int getInterestRedeemStatus() {
        return interestRedeemStatus;
    }

    public void setInterestRedeemStatus(int interestRedeemStatus) {
        this.interestRedeemStatus = interestRedeemStatus;
    }

    public Long getDisplayRedeemStartDate() {
        return displayRedeemStartDate;
    }

    public void setDisplayRedeemStartDate(Long displayRedeemStartDate) {
        this.displayRedeemStartDate = displayRedeemStartDate;
    }

    public Long getDisplayRedeemEndDate() {
        return displayRedeemEndDate;
    }

    public void setDisplayRedeemEndDate(Long displayRedeemEndDate) {
        this.displayRedeemEndDate = displayRedeemEndDate;
    }
}
