/*
 * Extends BasePager with the same four summary amounts as TotalAsset plus a list of Financing
 * rows, so one page of holdings travels together with its totals.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.math.BigDecimal;
import java.util.List;

public class TotalAssetPager extends BasePager{

private BigDecimal assets; //资产
	
	private BigDecimal redEnvelope; //收益
	
	private double investment; //投资本金
	
	private BigDecimal interest; //投资收益
	
	/**
	 * Stored and returned as the same reference, with no copy and no empty-list default, so it
	 * reads null until it is set.
	 */
	private List<Financing> list;
	
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * A null amount reads as a new zero, while investment, being a double, reads 0.0.
	 */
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

	public List<Financing> getList() {
		return list;
	}

	public void setList(List<Financing> list) {
		this.list = list;
	}
	
}
