/*
 * Holds one credit record in the old format: the same fields as Credit plus operation, with the
 * time held as a java.util.Date instead of a long. DataApi.getCreditOperations sets operation to
 * CONSUME when creditChanges is negative and to BUY otherwise, so -50 gives CONSUME and 0 gives
 * BUY.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.util.Date;

/**
 * 积分操作记录
 */
public class CreditOperation extends BaseEntity {

	private Date createDate; // 时间
	private int creditChanges; // 积分变化
	private String description; // 说明
	private String operation; // 操作类型

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public int getCreditChanges() {
		return creditChanges;
	}

	public void setCreditChanges(int creditChanges) {
		this.creditChanges = creditChanges;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}
}
