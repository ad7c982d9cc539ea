package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 产品分页
 */
public class ProductPage extends BaseEntity {

}
