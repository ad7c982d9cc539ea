/*
 * Adds a list of Financing items to BasePager. The setter stores the given list reference, the
 * getter returns that same reference, and it is null until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.util.List;

/**
 * 资产分类分页类
 * 
 */
public class AssetIntroPager extends BasePager {

	private List<Financing> list;

	public List<Financing> getList() {
		return list;
	}

	public void setList(List<Financing> list) {
		this.list = list;
	}

}
