/*
 * Extends BaseEntity with one list of Withdrawal entries in accumulativeTotalList, stored and
 * returned as given and null until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.util.List;

/**
 * 邀请奖励积分发放类 已发放和未发放的累积总额在累积红包相关
 * 
 */
public class InviteAwardObj extends BaseEntity {
	private List<Withdrawal> accumulativeTotalList;

	public List<Withdrawal> getAccumulativeTotalList() {
		return accumulativeTotalList;
	}

	public void setAccumulativeTotalList(List<Withdrawal> accumulativeTotalList) {
		this.accumulativeTotalList = accumulativeTotalList;
	}

}
