/*
 * Wraps a single OOldCardPackPager under a pager property, held by reference and null until
 * setPager.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class OOldCardPackPagerObj extends BaseEntity {

    private OOldCardPackPager pager;

    public OOldCardPackPager getPager() {
        return pager;
    }

    public void setPager(OOldCardPackPager pager) {
        this.pager = pager;
    }
}
