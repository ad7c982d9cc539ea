package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 紧急公告
 */
public class UrgentNotice extends BaseEntity {

}
