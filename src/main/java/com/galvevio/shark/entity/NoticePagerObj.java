/*
 * Wraps one NoticePager in a BaseEntity; getPager is null until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class NoticePagerObj extends BaseEntity {

	private NoticePager pager;

	public NoticePager getPager() {
		return pager;
	}

	public void setPager(NoticePager pager) {
		this.pager = pager;
	}
}
