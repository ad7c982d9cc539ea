/*
 * Extends BaseMsg with a single Notice held in announcement, exposed by a plain getter and setter.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseMsg;

/**
 * 服务器返回的公告
 * 
 * 
 * 
 */
public class NoticeObj extends BaseMsg {
	private Notice announcement;

	public Notice getAnnouncement() {
		return announcement;
	}

	public void setAnnouncement(Notice announcement) {
		this.announcement = announcement;
	}

}
