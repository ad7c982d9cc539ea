/*
 * Callback receiving a ruler value and three boolean flags, including drag and end.
 */
package com.norvavel.ruleview;

/**
 * 刻度值变化的监听器
 */
public interface OnRuleChangeListener {
    public void onRuleChanged(double ruleValue, boolean dragging, boolean end,boolean maxmum);
}
