/*
 * Holds invitation reward amounts: the accumulated and still-claimable figures for both commission
 * and rebate. All four are primitive doubles, so unset values read as 0.0 and are never null.
 * Nothing here ties the claimable amounts to the totals, so a remaining value is never checked
 * against its total.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class InviteReward extends BaseEntity {

    private double totalCommission;//累计佣金

    private double totalRebate;//累计奖励

    private double remainCommission;//可领取佣金

    private double remainRebate;//可领取奖励

    public double getTotalCommission() {
        return totalCommission;
    }

    public void setTotalCommission(double totalCommission) {
        this.totalCommission = totalCommission;
    }

    public double getTotalRebate() {
        return totalRebate;
    }

    public void setTotalRebate(double totalRebate) {
        this.totalRebate = totalRebate;
    }

    public double getRemainCommission() {
        return remainCommission;
    }

    public void setRemainCommission(double remainCommission) {
        this.remainCommission = remainCommission;
    }

    public double getRemainRebate() {
        return remainRebate;
    }

    public void setRemainRebate(double remainRebate) {
        this.remainRebate = remainRebate;
    }
}
