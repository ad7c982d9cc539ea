/*
 * Extends BaseEntity with one red packet record: its id, owner, name, amount, type, description,
 * validity window, use flag, remarks and order number, plus create and modify dates and a
 * selection flag. Only plain getter and setter pairs are present. No method checks the validity
 * dates, the use flag or the amount, so those rules lie with whatever reads the fields.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.util.Date;

/**
 * 服务器返回的红包项目统计类 和 获得红包说明类
 * 
 */
public class RedMoney extends BaseEntity {// 当选择红包时，此项不为空
	private Boolean isSelected;// 是否选中 （选择红包）
	private long id;// 红包id
	private Date createDate;// 创建日期
	private Date modifyDate;// 修改日期
	private String redUser;// 获得红包用户
	private String redName;// 红包名称
	/**
	 * The amount is a double, so it is binary floating point rather than the BigDecimal used by
	 * the asset classes.
	 */
	private double redMoney;// 红包金额
	private long redType;// 红包类型
	private String redDetails;// 获得红包说明
	/**
	 * redStart and redEnd are separate Dates, and nothing here checks that the start precedes the
	 * end.
	 */
	private Date redStart;// 有效期开始时间
	private Date redEnd;// 有效期结束时间
	/** 是否已经使用，0未使用，1已使用 */
	private int redUse;
	private String redRemarks;// 选择红包不等于null
	/** 订单号 */
	private String orderNumber;

	/**
	 * isSelected is a Boolean wrapper and is null unless set, so test it against null before
	 * unboxing.
	 */
	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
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

	public String getRedUser() {
		return redUser;
	}

	public void setRedUser(String redUser) {
		this.redUser = redUser;
	}

	public String getRedName() {
		return redName;
	}

	public void setRedName(String redName) {
		this.redName = redName;
	}

	public double getRedMoney() {
		return redMoney;
	}

	public void setRedMoney(double redMoney) {
		this.redMoney = redMoney;
	}

	public long getRedType() {
		return redType;
	}

	public void setRedType(long redType) {
		this.redType = redType;
	}

	public String getRedDetails() {
		return redDetails;
	}

	public void setRedDetails(String redDetails) {
		this.redDetails = redDetails;
	}

	public Date getRedStart() {
		return redStart;
	}

	public void setRedStart(Date redStart) {
		this.redStart = redStart;
	}

	public Date getRedEnd() {
		return redEnd;
	}

	public void setRedEnd(Date redEnd) {
		this.redEnd = redEnd;
	}

	public int getRedUse() {
		return redUse;
	}

	/**
	 * Stores any int as given; only 0 and 1 carry the meanings listed on the field.
	 */
	public void setRedUse(int redUse) {
		this.redUse = redUse;
	}

	public String getRedRemarks() {
		return redRemarks;
	}

	public void setRedRemarks(String redRemarks) {
		this.redRemarks = redRemarks;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

}
