/*
 * Groups the home screen's three lists (banners, notices and recommended products) into one object
 * so they travel together. Each list is stored by reference and is null until its setter runs.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.util.List;

/**
 * 首页数据
 */
public class HomeObj extends BaseEntity {

    private List<Banner> banners; // 横幅
    private List<Notice> notices; // 公告
    private List<Product> products; // 推荐产品

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<Notice> getNotices() {
        return notices;
    }

    public void setNotices(List<Notice> notices) {
        this.notices = notices;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
