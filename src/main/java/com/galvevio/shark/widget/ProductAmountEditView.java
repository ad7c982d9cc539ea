/*
 * Shows a ProductDetail as a term label and a minimum-amount label, with a ruler widget that
 * drives the amount text. When the ruler reports a change, ruleChangeListener writes the amount
 * text and notifies the ProductAmountListener. Writing the text triggers amountWatcher, which
 * colours the amount by comparing it with the unsold remainder. bind must run before any text
 * change, because the watcher reads productDetail. setAmount only scrolls the ruler; the text
 * changes only if the ruler then reports through its listener.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ruleview.OnRuleChangeListener;
import com.norvavel.ruleview.RuleView;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.ProductDetail;
import com.galvevio.shark.gesture.FinanceUtils;

public class ProductAmountEditView extends RelativeLayout {

    private TextView termView;
    private TextView minAmountView;
    private TextView amountView;
    private RuleView ruleView;
    private ProductAmountListener listener;
    private ProductDetail productDetail;

    public ProductAmountEditView(Context context) {
        super(context);
        initViews();
    }

    public ProductAmountEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProductAmountEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_product_amount_edit, this);
        termView = (TextView) findViewById(R.id.termText);
        minAmountView = (TextView) findViewById(R.id.minAmountText);
        amountView = (TextView) findViewById(R.id.amountText);
        amountView.addTextChangedListener(amountWatcher);
        ruleView = (RuleView) findViewById(R.id.ruleView);
        ruleView.setOnRuleChangeListener(ruleChangeListener);
    }

    public void bind(ProductDetail productDetail, double value) {
        // This is assigned first because the setText calls below trigger amountWatcher, which
        // reads this field.
        this.productDetail = productDetail;
        // Snow-category products get a different term wording from all other categories.
        if (FinanceUtils.isSnowType(productDetail.getCategory())) {
            termView.setText(String.format("投资满%d天", productDetail.getTerm()));
        } else {
            termView.setText(String.format("期限%d天", productDetail.getTerm()));
        }
        minAmountView.setText(String.format("起购%s元", NumberFormatUtils.formatNumber(productDetail
                .getMinAmount().doubleValue(), "#####0", null)));
        amountView.setText(NumberFormatUtils.formatNumber(value, "#####0", null));
        // The last argument is the unsold remainder, total minus sold. For example, a total of
        // 100000 with 40000 sold gives 60000.
        ruleView.setRules(value, productDetail.getStepAmount().doubleValue(),
                productDetail.getTotalAmount().doubleValue(), productDetail.getTotalAmount().doubleValue() - productDetail.getSoldAmount().doubleValue());
    }

    public void setTerm(String term) {
        this.termView.setText(term);
    }

    public double getValue() {
        String amountText = this.amountView.getText().toString().trim();
        // Empty text gives 0. Text written by this class always comes from the whole-number
        // "#####0" pattern.
        return !StringUtils.isEmpty(amountText) ? Double.parseDouble(amountText) : 0;
    }

    public void setAmount(double amount) {
        ruleView.scrollTo(amount);
    }

    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            double amount = 0;
            String amountText = s.toString().trim();
            if (!StringUtils.isEmpty(amountText)) {
                amount = Double.parseDouble(amountText);
            }
            // The remainder is recomputed on every change. An amount above it, or any amount once
            // nothing remains, is drawn in textSix; anything else is red. With 60000 remaining,
            // 50000 is red and 70000 is textSix.
            double remaining = productDetail.getTotalAmount() - productDetail.getSoldAmount();
            if (amount > remaining || remaining <= 0) {
                amountView.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.textSix));
            } else {
                amountView.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.red));
            }
        }
    };

    OnRuleChangeListener ruleChangeListener = new OnRuleChangeListener() {
        @Override
        public void onRuleChanged(double value, boolean fromScroll, boolean fromUser,
                boolean finished) {
            amountView.setText(NumberFormatUtils.formatNumber(value, "#####0", null));
            if (listener != null) {
                // The listener's flag is true when the change came from a scroll or the ruler
                // reports it finished. The ruler's own fromUser argument plays no part in this
                // choice.
                if (fromScroll || finished) {
                    listener.onAmountChanged(value, true);
                } else {
                    listener.onAmountChanged(value, false);
                }
            }
        }
    };

    public void setOnProductAmountEditViewListener(ProductAmountListener listener) {
        this.listener = listener;
    }

    public RuleView getRuleView() {
        return this.ruleView;
    }

    public interface ProductAmountListener {

        void onAmountChanged(double value, boolean fromUser);

    }

}
