/*
 * Extends BaseMsg with a CreditOperationPage pager and a Credit object; both are plain references
 * that read as null until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseMsg;

/**
 * 服务器返回的积分项目统计类
 * 
 */
public class CreditOperationObj extends BaseMsg {

	private CreditOperationPage pager;
	private Credit credit;

	public CreditOperationPage getPager() {
		return pager;
	}

	public void setPager(CreditOperationPage pager) {
		this.pager = pager;
	}

	public Credit getCredit() {
		return credit;
	}

	public void setCredit(Credit credit) {
		this.credit = credit;
	}

}
