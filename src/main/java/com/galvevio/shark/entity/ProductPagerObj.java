/*
 * Wraps a single ProductPager under the property pager, returned as stored, including null.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class ProductPagerObj extends BaseEntity {

    private ProductPager pager;

    public ProductPager getPager() {
        return pager;
    }

    public void setPager(ProductPager pager) {
        this.pager = pager;
    }
}
