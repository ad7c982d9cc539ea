/*
 * Adds a list of CenterMessage items to BasePager; getList returns null until setList stores a
 * list.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BasePager;

import java.util.List;

/**
 * 消息中心分页类
 * 
 */
public class CenterMessagePager extends BasePager {
	private List<CenterMessage> list;

	public List<CenterMessage> getList() {
		return list;
	}

	public void setList(List<CenterMessage> list) {
		this.list = list;
	}

}
