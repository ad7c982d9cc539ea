/*
 * Adds a list of CreditOperation records to BasePager; the list reference is stored and returned
 * as given.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.util.List;

/**
 * 积分操作记录分页类
 * 
 */
public class CreditOperationPage extends BasePager {
	private List<CreditOperation> list;

	public List<CreditOperation> getList() {
		return list;
	}

	public void setList(List<CreditOperation> list) {
		this.list = list;
	}


}
