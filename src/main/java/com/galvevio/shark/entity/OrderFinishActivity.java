package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 订单完成页的活动
 */
public class OrderFinishActivity extends BaseEntity {

}
