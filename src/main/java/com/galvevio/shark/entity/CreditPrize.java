/*
 * Carries a credit prize's id and image string as plain properties, with no checks in either
 * setter.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 积分奖品
 */
public class CreditPrize extends BaseEntity {

    /**
     * Boxed Long, so an unset id reads as null rather than 0.
     */
    private Long id;
    private String image; // 图片

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
