package com.galvevio.shark.entity;

import com.velrenor.xksdk.model.BaseEntity;

public class CreateOrderObj extends BaseEntity {

    private CreateOrder order;

    public CreateOrder getOrder() {
        return order;
    }

    public void setOrder(CreateOrder order) {
        this.order = order;
    }
}
