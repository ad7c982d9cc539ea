/*
 * Holds one immutable row of the customer service list: the constructors fix every value, and
 * there are no setters. The attached object can only be a QQGroup or null, but getObject returns
 * it as Object, so callers must cast it.
 */
package com.galvevio.shark.entity;

/**
 * 客户服务列表的一行: 种类, 标题, 内容, 附带的对象 (QQ群)
 */
public class Block {

    private int type;
    private String value1;
    private String value2;
    private Object object;

    public Block(int type, String value1, String value2) {
        this(type, value1, value2, null);
    }

    public Block(int type, String value1, String value2, QQGroup object) {
        this.type = type;
        this.value1 = value1;
        this.value2 = value2;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public String getValue1() {
        return value1;
    }

    public String getValue2() {
        return value2;
    }

    public Object getObject() {
        return object;
    }
}
