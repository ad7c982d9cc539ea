/*
 * Extends BaseMsg with three separate Product lists, one each for on-sale, honour and sold-out
 * items per the field comments. Nothing here ties the three lists together, and each reads as null
 * until its setter runs.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseMsg;

import java.util.List;

/**
 * 产品列表集合信息
 * 
 * 
 * 
 */
public class ProductThreeList extends BaseMsg {
	/** 出售中 */
	private List<Product> onsell_list;
	/** 荣誉项目 */
	private List<Product> honour_list;
	/** 已经售罄 */
	private List<Product> soldout_list;

	public List<Product> getOnsell_list() {
		return onsell_list;
	}

	public void setOnsell_list(List<Product> onsell_list) {
		this.onsell_list = onsell_list;
	}

	public List<Product> getHonour_list() {
		return honour_list;
	}

	public void setHonour_list(List<Product> honour_list) {
		this.honour_list = honour_list;
	}

	public List<Product> getSoldout_list() {
		return soldout_list;
	}

	public void setSoldout_list(List<Product> soldout_list) {
		this.soldout_list = soldout_list;
	}

}
