/*
 * Extends BaseMsg with what a completed purchase returns: the Order, a RedMoney in red and an
 * OrderFinishActivity in showActivity. Each is a plain reference that is null until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseMsg;

/**
 * 返回购买成功实体信息类
 * 
 */
public class OrderFinishObj extends BaseMsg {
	private Order order;
	private RedMoney red;
	private OrderFinishActivity showActivity;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

	public RedMoney getRed() {
		return red;
	}

	public void setRed(RedMoney red) {
		this.red = red;
	}

	public OrderFinishActivity getShowActivity() {
		return showActivity;
	}

	public void setShowActivity(OrderFinishActivity showActivity) {
		this.showActivity = showActivity;
	}

}
