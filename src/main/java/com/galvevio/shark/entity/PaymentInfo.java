package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 支付信息
 */
public class PaymentInfo extends BaseEntity {

}
