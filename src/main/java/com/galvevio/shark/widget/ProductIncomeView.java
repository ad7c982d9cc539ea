/*
 * A vertical, centred block holding one income TextView. The double overload formats with
 * thousands grouping and two decimals and rounds away from zero, so 1234.561 shows as "1,234.57".
 * The String overload shows its text unchanged.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenor.xksdk.util.NumberFormatUtils;
import com.galvevio.shark.R;

import java.math.RoundingMode;

public class ProductIncomeView extends LinearLayout {

    private TextView incomeText;

    public ProductIncomeView(Context context) {
        super(context);
        initViews();
    }

    public ProductIncomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProductIncomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(getContext(), R.layout.view_product_income, this);
        incomeText = (TextView) findViewById(R.id.incomeText);
    }

    public void setData(double income) {
        incomeText.setText(NumberFormatUtils.formatNumber(income, "###,###,##0.00", RoundingMode.UP));
    }

    public void setData(String money) {
        incomeText.setText(money);
    }
    
    /**
     * Only the income text changes size; other views in the inflated layout keep theirs.
     */
    public void setTextSize(float size) {
        incomeText.setTextSize(size);
    }
}
