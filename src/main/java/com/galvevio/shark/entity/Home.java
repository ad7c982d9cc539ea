/*
 * Extends BaseEntity with the data for one home screen load: banners, a HomeProduct, a Date, a
 * message count, a status code, a HomeActivity and an isIndex flag. Only getter and setter pairs
 * are present; objects read as null and ints as 0 until set.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.util.Date;
import java.util.List;

/**
 * 首页加载数据
 */
public class Home extends BaseEntity {

	private List<Banner> bannerList;
	private HomeProduct competitiveProducts;
	private Date nowDate;

	/** 判断消息数量,0代表没有用户消息 */
	private int newMessage;

	/** 公告状态 */
	private int status;
	private HomeActivity activity;
	private Boolean isIndex;

	public HomeActivity getActivity() {
		return activity;
	}

	public void setActivity(HomeActivity activity) {
		this.activity = activity;
	}

	public List<Banner> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<Banner> bannerList) {
		this.bannerList = bannerList;
	}

	public HomeProduct getCompetitiveProducts() {
		return competitiveProducts;
	}

	public void setCompetitiveProducts(HomeProduct competitiveProducts) {
		this.competitiveProducts = competitiveProducts;
	}

	public Date getNowDate() {
		return nowDate;
	}

	public void setNowDate(Date nowDate) {
		this.nowDate = nowDate;
	}

	public int getNewMessage() {
		return newMessage;
	}

	/**
	 * Per the field comment, 0 means no user messages, which is also the value when this setter is
	 * never called.
	 */
	public void setNewMessage(int newMessage) {
		this.newMessage = newMessage;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The field is a Boolean wrapper and is null when unset, so check for null before using it as
	 * a condition.
	 */
	public Boolean getIsIndex() {
		return isIndex;
	}

	public void setIsIndex(Boolean isIndex) {
		this.isIndex = isIndex;
	}


}
