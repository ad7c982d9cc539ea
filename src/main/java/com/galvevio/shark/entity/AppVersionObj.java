/*
 * Extends BaseMsg with a single AppVersion, held in appInfo and exposed by a plain getter and
 * setter.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseMsg;

public class AppVersionObj extends BaseMsg {
	private AppVersion appInfo;

	public AppVersion getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppVersion appInfo) {
		this.appInfo = appInfo;
	}

}
