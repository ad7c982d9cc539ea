/*
 * Extends BaseMsg with a list of RedMoney entries, a Date and a Commission. Each field is plain
 * storage with no default, so each getter returns null until its setter runs.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseMsg;

import java.util.Date;
import java.util.List;

/**
 * 服务器返回的红包项目统计类
 * 
 */
public class AwardObj extends BaseMsg {
	private List<RedMoney> redList;
	private Date time;
	private Commission commission;

	public List<RedMoney> getRedList() {
		return redList;
	}

	public void setRedList(List<RedMoney> redList) {
		this.redList = redList;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Commission getCommission() {
		return commission;
	}

	public void setCommission(Commission commission) {
		this.commission = commission;
	}
}
