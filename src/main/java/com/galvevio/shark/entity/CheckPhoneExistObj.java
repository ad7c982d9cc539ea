/*
 * Extends BaseMsg with two phone-check values: a nullable Boolean isAuthen and an int needCode
 * that reads 0 until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseMsg;

/**
 * 
 * @ClassName: CheckPhoneExistObj
 * @Description: 校验手机号码是否已存在返回实体
 * 
 */
public class CheckPhoneExistObj extends BaseMsg {

	/**
	 * 手机号码是否已注册或锁定
	 */
	private Boolean isAuthen;

	/**
	 * 是否需要发送短信验证码（登入时用）
	 */
	private int needCode;

	/**
	 * Returns the wrapper, which may be null; unboxing it straight into a boolean then throws
	 * NullPointerException.
	 */
	public Boolean getIsAuthen() {
		return isAuthen;
	}

	public void setIsAuthen(Boolean isAuthen) {
		this.isAuthen = isAuthen;
	}

	public int getNeedCode() {
		return needCode;
	}

	public void setNeedCode(int needCode) {
		this.needCode = needCode;
	}

}
