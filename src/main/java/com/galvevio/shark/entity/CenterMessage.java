package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 消息
 */
public class CenterMessage extends BaseEntity {

}
