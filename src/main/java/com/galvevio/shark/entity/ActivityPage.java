package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 活动分页
 */
public class ActivityPage extends BaseEntity {

}
