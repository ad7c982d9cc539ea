package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 首页产品
 */
public class HomeProduct extends BaseEntity {

}
