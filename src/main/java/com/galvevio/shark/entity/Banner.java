/*
 * Describes a banner or popup: its image and link, a start and end time, and optional sizing for
 * the image and close button.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 横幅 / 活动弹窗
 */
public class Banner extends BaseEntity {

    private String image; // 图片
    private String appLink; // 链接
    private long startDate; // 开始时间
    private long endDate; // 结束时间
    /**
     * Width and height are boxed, so an absent value stays null instead of reading as 0.
     */
    private Integer width; // 图片宽
    private Integer height; // 图片高
    /**
     * Boxed for the same reason: a percent that is never set is null.
     */
    private Float percent; // 宽占屏幕的比例
    /**
     * A primitive int, so a missing value reads as 0 and selects the dark close button.
     */
    private int whiteCloseBtn; // 0 深色关闭按钮, 其他 白色

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Float getPercent() {
        return percent;
    }

    public void setPercent(Float percent) {
        this.percent = percent;
    }

    public int getWhiteCloseBtn() {
        return whiteCloseBtn;
    }

    public void setWhiteCloseBtn(int whiteCloseBtn) {
        this.whiteCloseBtn = whiteCloseBtn;
    }
}
