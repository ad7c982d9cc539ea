/*
 * Response model bound by fastjson: data holds a ListData, whose orders, redMoneys and bankCards
 * lists are filled from matching keys. Any key missing from the response leaves its list null, so
 * callers read only the list their request returns.
 */
package com.galvevio.shark.ui;

import com.galvevio.shark.entity.BankCard;
import com.galvevio.shark.entity.Order;
import com.galvevio.shark.entity.RedMoney;
import com.galvevio.shark.entity.base.BaseEntity;

import java.util.List;

/**
 * 旧版列表应答: data 里按种类放列表
 */
public class BaseListResult<T> extends BaseEntity {

    /**
     * Bound from the "data" key; OnCustomLoadedListener wraps the raw payload under that key
     * before parsing.
     */
    private ListData data;

    public ListData getData() {
        return data;
    }

    public void setData(ListData data) {
        this.data = data;
    }

    /**
     * fastjson binds these through the setters, so the property names act as the JSON keys, and
     * renaming one changes which key is read.
     */
    public static class ListData extends BaseEntity {

        private List<Order> orders;
        private List<RedMoney> redMoneys;
        private List<BankCard> bankCards;

        public List<Order> getOrders() {
            return orders;
        }

        public void setOrders(List<Order> orders) {
            this.orders = orders;
        }

        public List<RedMoney> getRedMoneys() {
            return redMoneys;
        }

        public void setRedMoneys(List<RedMoney> redMoneys) {
            this.redMoneys = redMoneys;
        }

        public List<BankCard> getBankCards() {
            return bankCards;
        }

        public void setBankCards(List<BankCard> bankCards) {
            this.bankCards = bankCards;
        }
    }
}
