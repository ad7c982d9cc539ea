/*
 * Wraps one PayResultOrder in a BaseEntity; getOrder is null until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class PayResultObj extends BaseEntity {

	private PayResultOrder order;

	public PayResultOrder getOrder() {
		return order;
	}

	public void setOrder(PayResultOrder order) {
		this.order = order;
	}
}
