/*
 * Shows a short Chinese description for a risk code from R1 to R5.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 仅显示文字描述
 */
public class RiskDesView extends TextView {

    public RiskDesView(Context context) {
        super(context);
    }

    public RiskDesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiskDesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Codes are matched exactly and case-sensitively. Null or any other value clears the text, so
     * an earlier description never stays on screen.
     */
    public void setData(String riskLevel) {
        if ("R1".equals(riskLevel)) {
            setText("基本无风险");
        } else if ("R2".equals(riskLevel)) {
            setText("风险超低");
        } else if ("R3".equals(riskLevel)) {
            setText("风险低");
        } else if ("R4".equals(riskLevel)) {
            setText("风险中");
        } else if ("R5".equals(riskLevel)) {
            setText("风险高");
        } else {
            setText("");
        }
    }

}
