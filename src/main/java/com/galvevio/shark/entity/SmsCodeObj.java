/*
 * Extends BaseMsg with a countdown in seconds before another code may be requested; it reads 0
 * until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseMsg;

/**
 * 获取到的验证码，只用于下面的方法
 */
public class SmsCodeObj extends BaseMsg {
	/**
	 * 再次重新获取验证码的时间(单位:秒)
	 */
	private long countdown;

	public long getCountdown() {
		return countdown;
	}

	public void setCountdown(long countdown) {
		this.countdown = countdown;
	}

}
