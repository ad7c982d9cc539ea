/*
 * Callback for step-by-step horizontal scroll distances and for the end of a scroll.
 */
package com.norvavel.ruleview;

/**
 * 刻度尺滚动事件的回调
 */
public interface RuleScrollListener {
    public void onScroll(float distanceX, boolean byUser);

    public void onScrollEnd(Double target, boolean byUser);
}
