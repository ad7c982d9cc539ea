/*
 * Single-object counterpart of BaseListResult: data holds a Data whose commission or order is set
 * from the matching key, and a missing key leaves that getter returning null.
 */
package com.galvevio.shark.ui;

import com.galvevio.shark.entity.Commission;
import com.galvevio.shark.entity.Order;

/**
 * 旧版单个对象应答: {"data": {"commission" | "order": {...}}}
 */
public class BaseSingleResult<T> {

    /**
     * Filled from the "data" wrapper that OnCustomLoadedListener adds around the payload.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private Commission commission;
        private Order order;

        public Commission getCommission() {
            return commission;
        }

        public void setCommission(Commission commission) {
            this.commission = commission;
        }

        public Order getOrder() {
            return order;
        }

        public void setOrder(Order order) {
            this.order = order;
        }
    }
}
