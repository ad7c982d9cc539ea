package com.galvevio.shark.entity.base;

/**
 * 服务器返回的消息
 */
public class BaseMsg extends BaseEntity {

}
