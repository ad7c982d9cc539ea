/*
 * Describes one asset holding for display: id, name, principal and earned income as numbers, plus
 * a status text and a color string paired with that status. Every value is only stored and read
 * back.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 资产
 */
public class Financing extends BaseEntity {

	/**
	 * Primitive long, so an unset id reads 0 rather than null.
	 */
	private long id;
	private String name; // 名称
	/**
	 * Principal and income are kept as separate values; nothing here derives one from the other or
	 * adds them into a total.
	 */
	private double amount; // 本金
	private double income; // 收益
	private String status; // 状态
	private String color; // 状态颜色

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getIncome() {
		return income;
	}

	public void setIncome(double income) {
		this.income = income;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
