/*
 * One row of the prize history: id, prize image and name, an int status with its display text, and
 * the time the prize was won. These are plain stored values.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 中奖记录
 */
public class PrizeRecord extends BaseEntity {

    private long id;
    private String prizeImage; // 奖品图片
    private String prizeName; // 奖品名称
    /**
     * Only 0 is named; every other status value is left to statusStr for display, and nothing here
     * ties the two together.
     */
    private int status; // 0 未发放
    private String statusStr; // 状态说明
    /**
     * A primitive long, 0 when never set.
     */
    private long date; // 中奖时间

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPrizeImage() {
        return prizeImage;
    }

    public void setPrizeImage(String prizeImage) {
        this.prizeImage = prizeImage;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
