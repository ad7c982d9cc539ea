/*
 * A centred text view that shows a risk code with its description, colored per level and, when
 * asked, drawn on a matching background.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.galvevio.shark.R;

/**
 * 显示背景色和文字描述
 */
public class RiskView extends TextView {

    public RiskView(Context context) {
        super(context);
        initView();
    }

    public RiskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RiskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
    }

    /**
     * Each known code sets the color and the text. It also sets the level background, but only
     * when showBackground is true. With false, the current background is left as it is and is not
     * cleared, so a background from an earlier call stays.
     */
    public void setRiskLevel(String riskLevel,boolean showBackground) {
        if ("R1".equals(riskLevel)) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.risk1));
            if (showBackground){setBackgroundResource(R.drawable.risk_r1);}
            setText("R1 基本无风险");
        } else if ("R2".equals(riskLevel)) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.risk2));
            if (showBackground){setBackgroundResource(R.drawable.risk_r2);}
            setText("R2 风险超低");
        } else if ("R3".equals(riskLevel)) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.risk3));
            if (showBackground){setBackgroundResource(R.drawable.risk_r3);}
            setText("R3 风险低");
        } else if ("R4".equals(riskLevel)) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.risk4));
            if (showBackground){setBackgroundResource(R.drawable.risk_r4);}
            setText("R4 风险中");
        } else if ("R5".equals(riskLevel)) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.risk5));
            if (showBackground){setBackgroundResource(R.drawable.risk_r5);}
            setText("R5 风险高");
        } else {
            // An unknown or null code keeps the R1 text color but clears the text, and when
            // backgrounds are shown it uses the risk_dis drawable instead of a level one.
            setTextColor(ContextCompat.getColor(getContext(), R.color.risk1));
            if (showBackground){setBackgroundResource(R.drawable.risk_dis); }
            setText("");
        }
    }

}
