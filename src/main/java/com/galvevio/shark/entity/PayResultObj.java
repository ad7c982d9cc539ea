package com.galvevio.shark.entity;

import com.velrenor.xksdk.model.BaseEntity;

public class PayResultObj extends BaseEntity {

	private PayResultOrder order;

	public PayResultOrder getOrder() {
		return order;
	}

	public void setOrder(PayResultOrder order) {
		this.order = order;
	}
}
