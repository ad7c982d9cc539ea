/*
 * Extends BaseMsg with a long credit total and a qr_code_url string, each with a plain getter and
 * setter.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseMsg;

/**
 * 服务器返回的积分送来览
 * 
 * 
 * 
 */
public class IntegralObj extends BaseMsg {
	private long credit;// 积分
	private String qr_code_url;// 二维码地址

	public long getCredit() {
		return credit;
	}

	public void setCredit(long credit) {
		this.credit = credit;
	}

	public String getQr_code_url() {
		return qr_code_url;
	}

	public void setQr_code_url(String qr_code_url) {
		this.qr_code_url = qr_code_url;
	}

}
