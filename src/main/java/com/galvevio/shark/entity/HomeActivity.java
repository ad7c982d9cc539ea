package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 首页活动
 */
public class HomeActivity extends BaseEntity {

}
