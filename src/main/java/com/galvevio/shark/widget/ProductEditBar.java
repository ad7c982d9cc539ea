/*
 * A purchase bar holding a MoneyInputView and a buy button whose look and clickability come from
 * the product status. PUBLISHED shows the amount input and an active button. PRESELL with a start
 * time still ahead hides the input and runs a CountDownTimer that updates the button every second,
 * then switches to the on-sale look when it finishes. HONOUR, SOLDOUT and any other status disable
 * the button. The bar holds at most one timer: setData cancels the previous one before it checks
 * the status, and stopCountDown lets the owner cancel a timer that would otherwise keep writing to
 * the button until it ends.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velrenor.xksdk.util.DateUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.ProductDetail;

import java.util.Date;

public class ProductEditBar extends LinearLayout {

    private MoneyInputView moneyInputView;
    private Button buyButton;
    private CountDownTimer countDownTimer;

    public ProductEditBar(Context context) {
        super(context);
        initViews();
    }

    public ProductEditBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProductEditBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.view_product_edit_bar, this);
        moneyInputView = (MoneyInputView) findViewById(R.id.moneyInputView);
        buyButton = (Button) findViewById(R.id.buyBtn);
    }

    /**
     * This is shared by PUBLISHED, by a presale whose start has already passed, and by a
     * countdown's onFinish. It restores the input that the other branches hide with GONE.
     */
    private void showOnSale() {
        moneyInputView.setVisibility(View.VISIBLE);
        buyButton.setText("立即购买");
        buyButton.setBackgroundResource(R.drawable.btn_buy_onsell);
        buyButton.setClickable(true);
    }

    public void setData(ProductDetail product) {
        String status = product.getStatus();
        double totalAmount = product.getTotalAmount();
        double remainingAmount = totalAmount - product.getSoldAmount();
        double minAmount = product.getMinAmount();
        // Limits are set before the status branch, so they are already in place if a presale's
        // onFinish later shows the input.
        moneyInputView.setLimits(totalAmount, minAmount, remainingAmount,
                product.getStepAmount().doubleValue());
        // Cancelling here stops a timer from an earlier bind from later calling showOnSale over
        // the new product's status.
        cancelCountDown();
        if ("PUBLISHED".equals(status)) {
            showOnSale();
        } else {
            moneyInputView.setVisibility(View.GONE);
            if ("PRESELL".equals(status)) {
                long startTime = product.getStartTime();
                long currentTime = new Date().getTime();
                long difference = startTime - currentTime;
                // A difference of zero or less means the start time has been reached, so the
                // product goes straight on sale.
                if (difference > 0) {
                    // The 1000 ms tick refreshes the remaining time. The background, text and
                    // disabled state are set inside onTick rather than before start, so the
                    // presell look comes with the first tick.
                    countDownTimer = new CountDownTimer(difference, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            buyButton.setBackgroundResource(R.drawable.btn_buy_presell);
                            String time = DateUtils.formatDuration(millisUntilFinished);
                            buyButton.setText(time + " 后开售");
                            buyButton.setClickable(false);
                        }

                        @Override
                        public void onFinish() {
                            showOnSale();
                        }
                    };
                    countDownTimer.start();
                } else {
                    showOnSale();
                }
            } else if ("HONOUR".equals(status)) {
                buyButton.setBackgroundResource(R.drawable.btn_buy_honour);
                buyButton.setText("已还款");
                buyButton.setClickable(false);
            } else if ("SOLDOUT".equals(status)) {
                buyButton.setBackgroundResource(R.drawable.btn_buy_soldout);
                buyButton.setText("已售完");
                buyButton.setClickable(false);
            } else {
                // Any status not matched above gets the sold-out background, an unknown-status
                // label and a disabled button.
                buyButton.setBackgroundResource(R.drawable.btn_buy_soldout);
                buyButton.setText("未知状态");
                buyButton.setClickable(false);
            }
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setValue(double amount) {
        moneyInputView.setValue(amount);
    }

    public double getValue() {
        // This returns the input's amount with any fraction kept, or 0 when the field is blank.
        return moneyInputView.getAmount();
    }

    public void setOnBuyClickListener(OnClickListener listener) {
        buyButton.setOnClickListener(listener);
    }

    public void setOnMoneyInputListener(MoneyInputView.MoneyInputListener listener) {
        moneyInputView.setOnMoneyInputListener(listener);
    }

    public void stopCountDown() {
        cancelCountDown();
    }

}
