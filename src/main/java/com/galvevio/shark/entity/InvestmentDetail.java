/*
 * Gives the full detail of one investment: status with display text, a set of amounts, three
 * long-valued dates, and the linked Order, Product, InvestmentPeriod and Protocol list. The
 * amounts cover the original sum, current principal, principal plus interest, expected payout and
 * income, and income paid and still due. Every value is filled through a setter and read back as
 * stored. None is computed from another here, so sums such as paid plus residual income are only
 * as consistent as the code that set them.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.util.List;

/**
 * 投资详情
 */
public class InvestmentDetail extends BaseEntity {

    private long id;
    private String status; // 状态
    private String statusStr; // 状态说明
    /**
     * amount is the invested sum and currentAmount the principal now held; they are stored
     * separately, so changing one does not touch the other.
     */
    private double amount; // 投资金额
    private double currentAmount; // 当前本金
    /**
     * totalAmount, dueAmount and dueIncome are separate stored values. For example, 1000 principal
     * and 50 interest would be set here as 1050, but this class does not add them.
     */
    private double totalAmount; // 本息合计
    private double dueAmount; // 预计收款
    private double dueIncome; // 预计收益
    private double income; // 利息
    /**
     * paidIncome and residualIncome split income into received and still-owed parts, but no check
     * ties their sum to income.
     */
    private double paidIncome; // 已收收益
    private double residualIncome; // 待收收益
    /**
     * The three dates are primitive long, so an unset one reads 0 rather than null.
     */
    private long expiredDate; // 到期时间
    private long settlementDate; // 结算时间
    private long repayDate; // 回款时间
    /**
     * Boxed Long, unlike the primitive id, so a missing cooperator reads as null; the underscore
     * name yields the accessors getCooperator_id and setCooperator_id.
     */
    private Long cooperator_id; // 合作方id
    /**
     * The nested objects and the protocol list are held by reference and stay null until set.
     */
    private Order order; // 订单
    private Product product; // 产品
    private InvestmentPeriod period; // 雪球期数
    private List<Protocol> protocols; // 协议

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getCurrentAmount() {
        return currentAmount;
    }

    public void setCurrentAmount(double currentAmount) {
        this.currentAmount = currentAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(double dueAmount) {
        this.dueAmount = dueAmount;
    }

    public double getDueIncome() {
        return dueIncome;
    }

    public void setDueIncome(double dueIncome) {
        this.dueIncome = dueIncome;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public double getPaidIncome() {
        return paidIncome;
    }

    public void setPaidIncome(double paidIncome) {
        this.paidIncome = paidIncome;
    }

    public double getResidualIncome() {
        return residualIncome;
    }

    public void setResidualIncome(double residualIncome) {
        this.residualIncome = residualIncome;
    }

    public long getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(long expiredDate) {
        this.expiredDate = expiredDate;
    }

    public long getSettlementDate() {
        return settlementDate;
    }

    public void setSettlementDate(long settlementDate) {
        this.settlementDate = settlementDate;
    }

    public long getRepayDate() {
        return repayDate;
    }

    public void setRepayDate(long repayDate) {
        this.repayDate = repayDate;
    }

    public Long getCooperator_id() {
        return cooperator_id;
    }

    public void setCooperator_id(Long cooperator_id) {
        this.cooperator_id = cooperator_id;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public InvestmentPeriod getPeriod() {
        return period;
    }

    public void setPeriod(InvestmentPeriod period) {
        this.period = period;
    }

    public List<Protocol> getProtocols() {
        return protocols;
    }

    public void setProtocols(List<Protocol> protocols) {
        this.protocols = protocols;
    }
}
