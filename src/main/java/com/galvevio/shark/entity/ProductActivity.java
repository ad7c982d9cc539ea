/*
 * Holds a product activity's name, description and app link as plain strings.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 产品活动
 */
public class ProductActivity extends BaseEntity {

    private String name; // 活动名称
    private String description; // 活动说明
    /**
     * appLink is stored as given, and nothing here checks its format or presence, so a null or
     * empty link reaches whoever reads it.
     */
    private String appLink; // 活动链接

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }
}
