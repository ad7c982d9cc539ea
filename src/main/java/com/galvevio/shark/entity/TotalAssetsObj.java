/*
 * Bundles three summaries, assets, incomes and purchased principal, each typed by an inner class
 * declared within this class. Because the inner classes are not static, each instance belongs to
 * an enclosing TotalAssetsObj and is created as, for example, outer.new TotalIncomes(). Inside
 * this class the simple name TotalAssets resolves to the nested class, shadowing the top-level
 * TotalAssets of the same package, so the field and its accessors use the nested type. All amount
 * getters in the nested classes return 0.0 for null, while the three object getters here return
 * their field as stored.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 典藏--累计资产obj(data)
 */
public class TotalAssetsObj extends BaseEntity {
    /**
     * 累计资产总计
     */
    private TotalAssets totalAssets;
    /**
     * 累计收益-资产
     */
    private TotalIncomes totalIncomes;
    /**
     * 累计购买本金
     */
    private TotalInvestment totalInvestment;

    public TotalAssets getTotalAssets() {
        return totalAssets;
    }

    public void setTotalAssets(TotalAssets totalAssets) {
        this.totalAssets = totalAssets;
    }

    public TotalIncomes getTotalIncomes() {
        return totalIncomes;
    }

    public void setTotalIncomes(TotalIncomes totalIncomes) {
        this.totalIncomes = totalIncomes;
    }

    public TotalInvestment getTotalInvestment() {
        return totalInvestment;
    }

    public void setTotalInvestment(TotalInvestment totalInvestment) {
        this.totalInvestment = totalInvestment;
    }

    /**
     * 累计资产总计
     */
    public class TotalAssets extends BaseEntity {
        /**
         * 固收总资产
         */
        private Double fixed;
        /**
         * 可用资金
         */
        private Double balance;
        /**
         * 待收回款金额
         */
        private Double repayment;

        /**
         * The nested TotalAssets mirrors the top-level TotalAssets field for field but is a
         * different type, so a value of one cannot be assigned to the other.
         */
        public Double getFixed() {
            return fixed == null ? new Double(0) : fixed;
        }

        public void setFixed(Double fixed) {
            this.fixed = fixed;
        }

        public Double getBalance() {
            return balance == null ? new Double(0) : balance;
        }

        public void setBalance(Double balance) {
            this.balance = balance;
        }

        public Double getRepayment() {
            return repayment == null ? new Double(0) : repayment;
        }

        public void setRepayment(Double repayment) {
            this.repayment = repayment;
        }
    }

    /**
     * 累计收益-资产
     */
    public class TotalIncomes extends BaseEntity {
        /**
         * 投资收益
         */
        private Double fixedInterest;
        /**
         * 帮帮收益
         */
        private Double bonus;
        /**
         * 活动返还
         */
        private Double rebate;
        /**
         * 推荐收益
         */
        private Double commission;

        /**
         * TotalIncomes keeps four income amounts. With only bonus set to 12.5, getBonus() gives
         * 12.5 and the other three getters give 0.0.
         */
        public Double getBonus() {
            return bonus == null ? new Double(0) : bonus;
        }

        public void setBonus(Double bonus) {
            this.bonus = bonus;
        }

        public Double getRebate() {
            return rebate == null ? new Double(0) : rebate;
        }

        public void setRebate(Double rebate) {
            this.rebate = rebate;
        }

        public Double getFixedInterest() {
            return fixedInterest == null ? new Double(0) : fixedInterest;
        }

        public void setFixedInterest(Double fixedInterest) {
            this.fixedInterest = fixedInterest;
        }

        public Double getCommission() {
            return commission == null ? new Double(0) : commission;
        }

        public void setCommission(Double commission) {
            this.commission = commission;
        }
    }

    /**
     * 累计购买本金
     */
    public class TotalInvestment extends BaseEntity {
        /**
         * 固收购买本金
         */
        private Double fixed;

        /**
         * Only the fixed principal is held. Unlike the top-level TotalInvestments, this getter
         * reads null as 0.0.
         */
        public Double getFixed() {
            return fixed == null ? new Double(0) : fixed;
        }

        public void setFixed(Double fixed) {
            this.fixed = fixed;
        }
    }

}
