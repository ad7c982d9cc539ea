/*
 * Extends BaseMsg with one ProductPage, held in pager and exposed by a plain getter and setter.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseMsg;

/**
 * 服务器返回的项目程序
 */
public class ProductObj extends BaseMsg {

	private ProductPage pager;

	public ProductPage getPager() {
		return pager;
	}

	public void setPager(ProductPage pager) {
		this.pager = pager;
	}

}
