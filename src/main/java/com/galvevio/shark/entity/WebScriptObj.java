/*
 * Groups one Share payload per channel (weibo, weixin, duanxin, pengyouquan, weixinshouchang) with
 * a type, a status code and a message text into a single serializable object. Every field is a
 * plain property without defaults, so a channel that was never set reads as null and callers must
 * check each one before use.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * @Description:分享特定格式的数据
 */
public class WebScriptObj extends BaseEntity {
	
	private Share weibo;//微博
	private Share weixin;//微信
	private Share duanxin;//短信
	private Share pengyouquan;//朋友圈
	private Share weixinshouchang;//微信收藏
	private String type;//类型
	/**
	 * Primitive int, so it reads 0 when never assigned.
	 */
	private int status;//状态码
	private String message;//提示框内容

	

	public Share getWeibo() {
		return weibo;
	}

	public void setWeibo(Share weibo) {
		this.weibo = weibo;
	}

	public Share getWeixin() {
		return weixin;
	}

	public void setWeixin(Share weixin) {
		this.weixin = weixin;
	}

	public Share getDuanxin() {
		return duanxin;
	}

	public void setDuanxin(Share duanxin) {
		this.duanxin = duanxin;
	}

	public Share getPengyouquan() {
		return pengyouquan;
	}

	public void setPengyouquan(Share pengyouquan) {
		this.pengyouquan = pengyouquan;
	}

	public Share getWeixinshouchang() {
		return weixinshouchang;
	}

	public void setWeixinshouchang(Share weixinshouchang) {
		this.weixinshouchang = weixinshouchang;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
