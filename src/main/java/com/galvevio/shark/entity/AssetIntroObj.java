/*
 * Extends BaseMsg with one AssetIntroPager, so the paged list of Financing items hangs off pager.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseMsg;

/**
 * 服务器返回的资产分类程序
 */
public class AssetIntroObj extends BaseMsg {

	private AssetIntroPager pager;

	public AssetIntroPager getPager() {
		return pager;
	}

	public void setPager(AssetIntroPager pager) {
		this.pager = pager;
	}

}
