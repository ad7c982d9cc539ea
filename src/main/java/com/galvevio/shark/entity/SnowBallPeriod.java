/*
 * Describes one period of a SnowBall product: a duration, a list of SnowBallPeriodLevel tiers and
 * an end marker.
 */
package com.galvevio.shark.entity;

import com.galvevio.shark.entity.base.BaseEntity;

import java.util.List;

/**
 * 雪球产品阶梯
 */
public class SnowBallPeriod extends BaseEntity {

    private Integer periodDuration;
    private List<SnowBallPeriodLevel> level;
    private Boolean isEnd;

    public Integer getPeriodDuration() {
        return periodDuration == null ? new Integer(0) : periodDuration;
    }

    public void setPeriodDuration(Integer periodDuration) {
        this.periodDuration = periodDuration;
    }

    public List<SnowBallPeriodLevel> getLevel() {
        return level;
    }

    public void setLevel(List<SnowBallPeriodLevel> level) {
        this.level = level;
    }

    /**
     * Returns false when isEnd is unset. Bean introspection names this property end, after getEnd
     * and setEnd, rather than isEnd.
     */
    public Boolean getEnd() {
        return isEnd == null ? false : isEnd;
    }

    public void setEnd(Boolean end) {
        isEnd = end;
    }
}
