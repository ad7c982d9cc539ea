/*
 * Extends BaseEntity with an unpaid amount, a Total and a list of Withdrawal entries.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 邀请好友获得奖励(已发放) 有累积红包相关
 * 
 */
public class InviteAwardPaidObj extends BaseEntity {

	/** 红包总额 */
	private BigDecimal unpaid;
	/** 累积返利 */
	private Total userTotal;
	/** 累积返利 */
	private List<Withdrawal> withdrawalList;

	public Total getUserTotal() {
		return userTotal;
	}

	public void setUserTotal(Total userTotal) {
		this.userTotal = userTotal;
	}

	public List<Withdrawal> getWithdrawalList() {
		return withdrawalList;
	}

	public void setWithdrawalList(List<Withdrawal> withdrawalList) {
		this.withdrawalList = withdrawalList;
	}

	/**
	 * Maps a null unpaid to a new BigDecimal zero, so a missing amount reads as 0; userTotal and
	 * withdrawalList have no such default.
	 */
	public BigDecimal getUnpaid() {
		if (unpaid == null) {
			return new BigDecimal(0);
		} else {
			return unpaid;
		}
	}

	public void setUnpaid(BigDecimal unpaid) {
		this.unpaid = unpaid;
	}

}
