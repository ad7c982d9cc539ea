/*
 * Wraps one CreateOrder in a BaseEntity under the field order; getOrder is null until setOrder
 * runs.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class CreateOrderObj extends BaseEntity {

    private CreateOrder order;

    public CreateOrder getOrder() {
        return order;
    }

    public void setOrder(CreateOrder order) {
        this.order = order;
    }
}
