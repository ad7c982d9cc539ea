/*
 * Extends BaseEntity with one Share slot for each of five sharing channels, which can be set one
 * by one or all at once.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 
 * @ClassName: ShareObj
 * @Description: 设置分享信息实体
 * 
 */
public class ShareObj extends BaseEntity {
	/**
	 * 微博分享实体
	 */
	private Share weibo;

	/**
	 * 微信分享实体
	 */
	private Share weixin;

	/**
	 * 朋友圈分享实体
	 */
	private Share pengyouquan;

	/**
	 * 短信分享实体
	 */
	private Share duanxin;

	/**
	 * 微信收藏分享实体
	 */
	private Share weixinshouchang;

	/**
	 * Puts the same Share instance into all five slots, so a change made to it through any getter
	 * is seen through every other. A later single-channel setter then replaces only that one slot.
	 */
	public void  setAllShare(Share share){
		this.weibo=share;
		this.weixin=share;
		this.duanxin=share;
		this.pengyouquan=share;
		this.weixinshouchang=share;

	};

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
}
