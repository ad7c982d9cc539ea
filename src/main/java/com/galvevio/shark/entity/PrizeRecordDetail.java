/*
 * Full detail of one won prize: image, name, an int type code with text, activity name, time won,
 * status text, and a PrizeRecordDetailContact holding delivery details. The contact is stored by
 * reference, so edits made through the object returned by getContact change this record's contact
 * too.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

/**
 * 中奖记录详情
 */
public class PrizeRecordDetail extends BaseEntity {

    private String prizeImage; // 奖品图片
    private String prizeName; // 奖品名称
    /**
     * Only the value 4 is named; typeStr carries the text, and nothing keeps the two consistent.
     */
    private int type; // 4 实物
    private String typeStr; // 类型说明
    private String activityName; // 活动名称
    private long date; // 中奖时间
    private String statusStr; // 状态说明
    /**
     * Null until setContact is called, so reading it before then gives null, not an empty contact.
     */
    private PrizeRecordDetailContact contact; // 收货信息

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public PrizeRecordDetailContact getContact() {
        return contact;
    }

    public void setContact(PrizeRecordDetailContact contact) {
        this.contact = contact;
    }
}
