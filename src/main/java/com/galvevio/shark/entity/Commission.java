/*
 * Extends BaseEntity with a commission amount and an int proportion.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.math.BigDecimal;

/**
 * 佣金发放相关
 *
 * 
 */
public class Commission extends BaseEntity {
	private BigDecimal commission;
	private int proportion;

	public BigDecimal getCommission() {
		return commission;
	}

	/**
	 * Stores null as a new zero, so after any call to this setter getCommission never returns
	 * null; before the first call the field is still null.
	 */
	public void setCommission(BigDecimal commission) {
		if (commission == null) {
			this.commission = new BigDecimal(0);
		}else{
			this.commission = commission;
		}
	}

	public int getProportion() {
		return proportion;
	}

	public void setProportion(int proportion) {
		this.proportion = proportion;
	}
}
