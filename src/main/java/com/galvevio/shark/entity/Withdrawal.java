package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 邀请奖励
 */
public class Withdrawal extends BaseEntity {

	private String details; // 说明
	private Date createDate; // 创建时间
	private Date modifyDate; // 修改时间
	private BigDecimal money; // 金额
	private int type; // 类型
	private int used; // 是否已使用
	private User invitee; // 被邀请人

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public User getInvitee() {
		return invitee;
	}

	public void setInvitee(User invitee) {
		this.invitee = invitee;
	}
}
