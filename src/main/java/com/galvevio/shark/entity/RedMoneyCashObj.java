/*
 * Extends BaseEntity with one list of RedMoney entries in redTotalList, stored and returned as
 * given and null until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.util.List;

/**
 * 累积返利返利列表类
 */
public class RedMoneyCashObj extends BaseEntity {

	private List<RedMoney> redTotalList;

	public List<RedMoney> getRedTotalList() {
		return redTotalList;
	}

	public void setRedTotalList(List<RedMoney> redTotalList) {
		this.redTotalList = redTotalList;
	}

}
