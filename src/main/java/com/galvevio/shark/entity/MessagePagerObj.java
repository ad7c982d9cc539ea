/*
 * Wraps one MessagePager in a BaseEntity; getPager is null until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

public class MessagePagerObj extends BaseEntity {

	private MessagePager pager;

	public MessagePager getPager() {
		return pager;
	}

	public void setPager(MessagePager pager) {
		this.pager = pager;
	}
}
