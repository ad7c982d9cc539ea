/*
 * Bundles an asset summary (assets, earnings, invested principal, interest) with a
 * TotalAssetPager, an error message and a status code into one serializable result; BigDecimal
 * getters substitute a new zero when a value is unset.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.math.BigDecimal;

public class TotalAsset extends BaseEntity{

	private BigDecimal assets; //资产
	
	private BigDecimal redEnvelope; //收益
	
	/**
	 * Kept as a primitive double, so it defaults to 0.0, is never null and carries binary
	 * floating-point rounding, unlike the BigDecimal amounts.
	 */
	private double investment; //投资本金
	
	private BigDecimal interest; //投资收益
	
	private TotalAssetPager pager;
	
	private String errorMsg;
	
	private int status;

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public BigDecimal getAssets() {
		return assets==null?new BigDecimal(0):assets;
	}

	public void setAssets(BigDecimal assets) {
		this.assets = assets;
	}

	public BigDecimal getRedEnvelope() {
		return redEnvelope==null?new BigDecimal(0):redEnvelope;
	}

	public void setRedEnvelope(BigDecimal redEnvelope) {
		this.redEnvelope = redEnvelope;
	}

	public double getInvestment() {
		return investment;
	}

	public void setInvestment(double investment) {
		this.investment = investment;
	}

	public BigDecimal getInterest() {
		return interest==null?new BigDecimal(0):interest;
	}

	public void setInterest(BigDecimal interest) {
		this.interest = interest;
	}

	/**
	 * No default is substituted here: this returns null if no pager was set.
	 */
	public TotalAssetPager getPager() {
		return pager;
	}

	public void setPager(TotalAssetPager pager) {
		this.pager = pager;
	}
	
}
