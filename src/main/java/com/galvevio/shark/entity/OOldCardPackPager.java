/*
 * Extends BasePager with the list of OOldCardPack entries for one page.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.util.List;

public class OOldCardPackPager extends BasePager {

    /**
     * Returned as the same reference; null until set.
     */
    private List<OOldCardPack> list;

    public List<OOldCardPack> getList() {
        return list;
    }

    public void setList(List<OOldCardPack> list) {
        this.list = list;
    }
}
