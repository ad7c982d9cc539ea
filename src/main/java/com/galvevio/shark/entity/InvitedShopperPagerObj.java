/*
 * Wraps one InvitedShopperPager in a BaseEntity; getPager is null until setPager runs.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class InvitedShopperPagerObj extends BaseEntity {

	private InvitedShopperPager pager;

	public InvitedShopperPager getPager() {
		return pager;
	}

	public void setPager(InvitedShopperPager pager) {
		this.pager = pager;
	}
}
