/*
 * Holds one account's running totals: consumption, rebate earned and rebate drawn, commission
 * earned and commission drawn, plus a share count and create and modify timestamps. It is a plain
 * serializable bean with no logic linking its fields. Setters store exactly what they are given,
 * and each BigDecimal getter turns a null field into a fresh zero so callers can do arithmetic
 * without null checks.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.math.BigDecimal;
import java.util.Date;

public class Total extends BaseEntity{

	/**
	 * ID
	 */
	private long id;
	/**
	 * 创建时间
	 */
	private Date createDate;
	
	/**
	 * 最后更新时间
	 */
	private Date modifyDate;
	
	/**
	 * 累计消费
	 */
	private BigDecimal totalconsumption;
	/**
	 * 累计返利
	 */
	private BigDecimal totalrebate;
	/**
	 * 累计已提取的返利
	 */
	private BigDecimal usedrebate;
	
	/**
	 * A primitive int, so an unset count reads as 0 rather than null.
	 */
	private int count; //分享人数
	
	/**
	 * 累计总佣金
	 */
	private BigDecimal totalcommission;
	/**
	 * 累计提取的佣金
	 */
	private BigDecimal usedcommission;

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

	public BigDecimal getTotalconsumption() {
		// The zero is built on each call and never stored, so the field stays null until a setter
		// assigns it; the other amount getters follow the same rule.
		return totalconsumption==null?new BigDecimal(0):totalconsumption;
	}

	public void setTotalconsumption(BigDecimal totalconsumption) {
		this.totalconsumption = totalconsumption;
	}

	public BigDecimal getTotalrebate() {
		return totalrebate==null?new BigDecimal(0):totalrebate;
	}

	public void setTotalrebate(BigDecimal totalrebate) {
		this.totalrebate = totalrebate;
	}

	public BigDecimal getUsedrebate() {
		return usedrebate==null?new BigDecimal(0):usedrebate;
	}

	public void setUsedrebate(BigDecimal usedrebate) {
		this.usedrebate = usedrebate;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public BigDecimal getTotalcommission() {
		return totalcommission==null?new BigDecimal(0):totalcommission;
	}

	public void setTotalcommission(BigDecimal totalcommission) {
		this.totalcommission = totalcommission;
	}

	public BigDecimal getUsedcommission() {
		return usedcommission==null?new BigDecimal(0):usedcommission;
	}

	public void setUsedcommission(BigDecimal usedcommission) {
		this.usedcommission = usedcommission;
	}
	
}
