/*
 * A centred text view that shows a risk code as given, styled with a text color and background
 * chosen by that code.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.galvevio.shark.R;

/**
 * 显示背景色和风险等级
 */
public class RiskLevelView extends TextView {

    public RiskLevelView(Context context) {
        super(context);
        initView();
    }

    public RiskLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RiskLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so the code text is centred however the view is created.
     */
    private void initView() {
        setGravity(Gravity.CENTER);
    }

    /**
     * The raw code is always set as the text, even when it matches no level. R1 to R5 each pick
     * their own color and drawable, while null or any other value falls back to the R1 style, so
     * an unknown code looks like the lowest level.
     */
    public void setData(String riskLevel) {
        setText(riskLevel);

        if ("R1".equals(riskLevel)) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.risk1));
            setBackgroundResource(R.drawable.risk_r1);
        } else if ("R2".equals(riskLevel)) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.risk2));
            setBackgroundResource(R.drawable.risk_r2);
        } else if ("R3".equals(riskLevel)) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.risk3));
            setBackgroundResource(R.drawable.risk_r3);
        } else if ("R4".equals(riskLevel)) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.risk4));
            setBackgroundResource(R.drawable.risk_r4);
        } else if ("R5".equals(riskLevel)) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.risk5));
            setBackgroundResource(R.drawable.risk_r5);
        } else {
            setTextColor(ContextCompat.getColor(getContext(), R.color.risk1));
            setBackgroundResource(R.drawable.risk_r1);
        }
    }

}
