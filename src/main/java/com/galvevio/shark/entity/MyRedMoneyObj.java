/*
 * Extends BaseEntity with the full list of RedMoney entries, kept in redAllList and null until
 * set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.util.List;

/**
 * 我的红包类
 * 
 * 
 */
public class MyRedMoneyObj extends BaseEntity {
	private List<RedMoney> redAllList;

	public List<RedMoney> getRedAllList() {
		return redAllList;
	}

	public void setRedAllList(List<RedMoney> redAllList) {
		this.redAllList = redAllList;
	}
}
