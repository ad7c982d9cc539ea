/*
 * Extends BaseMsg with one ActivityPage, held in pager and exposed by a plain getter and setter.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseMsg;

/**
 * 服务器返回的活动数据
 */
public class ActivityObj extends BaseMsg {

	private ActivityPage pager;

	public ActivityPage getPager() {
		return pager;
	}

	public void setPager(ActivityPage pager) {
		this.pager = pager;
	}

}
