package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 版本信息
 */
public class AppVersion extends BaseEntity {

}
