/*
 * A horizontal amount field with minus and plus buttons around an EditText, bounded by the limits
 * passed to setLimits. All text changes pass through one watcher. It clamps values above
 * totalAmount by rewriting the text and reports other values to the listener as whole numbers.
 * setValue, the step methods and the repeat handler all write to the same EditText, so their
 * changes also reach that watcher. A tap steps once through onClick. Holding a button sets
 * pressState, and a Handler repeats the step every 200 ms until the touch ends. Call setLimits
 * first: every limit starts at zero, so until then any typed amount above zero is rewritten to 0.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velrenor.xksdk.util.NumberFormatUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.R;

public class MoneyInputView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * These states also serve as the Handler's message codes, so a message's what value matches
     * the direction it repeats.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_ADD = 1;
    private static final int STATE_MINUS = 2;

    private EditText amountEdit;

    private double totalAmount; // 总金额
    private double minAmount; // 最低购买金额
    private double remainingAmount; // 剩余金额
    /**
     * This is the amount added or removed per tap or repeat, and the hint also displays it. It
     * stays zero until setLimits is called, so until then stepping only applies the minimum rules.
     */
    private double stepAmount;
    private MoneyInputListener moneyInputListener;
    /**
     * Only one button can repeat at a time: while this is not idle, ACTION_DOWN on the other
     * button starts nothing.
     */
    private int pressState = STATE_IDLE;

    public MoneyInputView(Context context) {
        super(context);
        initViews();
    }

    public MoneyInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.round_money_in);

        inflate(getContext(), R.layout.view_money_input, this);

        ImageButton minusButton = (ImageButton) findViewById(R.id.minusBtn);
        minusButton.setOnClickListener(this);
        minusButton.setOnTouchListener(this);

        ImageButton addButton = (ImageButton) findViewById(R.id.addBtn);
        addButton.setOnClickListener(this);
        addButton.setOnTouchListener(this);

        amountEdit = ((EditText) findViewById(R.id.amountEdit));
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String amountText = s.toString().trim();
                // When the field is blank, the font shrinks to 11 for the hint and the listener
                // receives 0.
                if (StringUtils.isBlank(amountText)) {
                    amountEdit.setTextSize(11);
                    if (moneyInputListener != null) {
                        moneyInputListener.onAmountChanged(amountEdit, 0);
                    }
                } else {
                    amountEdit.setTextSize(18);
                    // The value is cut to whole units before it is checked and reported, so typing
                    // "12.9" reports 12.
                    long amount = Double.valueOf(amountText).longValue();
                    if (amount < 0) {
                        amountEdit.setText("");
                    } else if (amount > totalAmount) {
                        // setValue rewrites the text, which re-enters this watcher with the
                        // clamped value, and that second pass reports it. For example, with a
                        // total of 1000, typing 1500 becomes "1000" and the listener sees 1000.
                        setValue(totalAmount);
                    } else {
                        if (moneyInputListener != null) {
                            moneyInputListener.onAmountChanged(amountEdit, amount);
                        }
                    }
                }
            }
        });
    }

    public double getAmount() {
        String amountText = amountEdit.getText().toString().trim();
        // Unlike the watcher, this keeps any fraction; empty text returns 0.
        return StringUtils.isEmpty(amountText) ? 0 : Double.parseDouble(amountText);
    }

    private void scheduleMinusRepeat() {
        // Clearing pending messages first keeps at most one queued repeat for each direction.
        handler.removeMessages(STATE_MINUS);
        handler.sendEmptyMessageDelayed(STATE_MINUS, 200);
    }

    private void scheduleAddRepeat() {
        handler.removeMessages(STATE_ADD);
        handler.sendEmptyMessageDelayed(STATE_ADD, 200);
    }


    private void decreaseAmount() {
        double amount = getAmount();
        amount -= stepAmount;
        // Stepping below the minimum purchase drops to 0 instead of stopping at the minimum. For
        // example, with a minimum of 1000 and a step of 100, 1000 minus 100 becomes 0.
        if (amount < minAmount) {
            amount = 0;
        }
        setValue(amount);
    }

    private void increaseAmount() {
        double amount = getAmount();
        amount += stepAmount;
        // Any value under the minimum jumps straight to it. For example, with a minimum of 1000
        // and a step of 100, 0 + 100 = 100 becomes 1000. The upper limit is applied afterwards by
        // the watcher.
        if (amount < minAmount) {
            amount = minAmount;
        }
        setValue(amount);

    }

    public void clearAmount() {
        amountEdit.setText("");
    }

    public void setOnMoneyInputListener(MoneyInputListener listener) {
        moneyInputListener = listener;
    }

    public void setLimits(double totalAmount, double minAmount, double remainingAmount, double stepAmount) {
        this.totalAmount = totalAmount;
        this.minAmount = minAmount;
        this.remainingAmount = remainingAmount;
        this.stepAmount = stepAmount;

        // The hint shows the step with no fraction digits.
        this.amountEdit.setHint(String.format("输入%s整数倍",
                NumberFormatUtils.formatNumber(stepAmount, "#####0", null)));
    }

    public void setValue(double amount) {
        String amountString = NumberFormatUtils.formatNumber(amount, "#####0", null);
        amountEdit.setText(amountString);
        // Moving the cursor to the end after replacing the text means further typing appends
        // digits.
        amountEdit.setSelection(amountString.length());
    }

    // Repeats add/minus every 200 ms while the button stays pressed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message acts only if pressState still matches its direction. If the button is
            // released before a queued message is delivered, the message finds the state idle,
            // does nothing and schedules no further repeat.
            switch (msg.what) {
                case STATE_ADD:
                    if (pressState == STATE_ADD) {
                        increaseAmount();
                        scheduleAddRepeat();
                    }
                    break;
                case STATE_MINUS:
                    if (pressState == STATE_MINUS) {
                        decreaseAmount();
                        scheduleMinusRepeat();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.minusBtn: {
                decreaseAmount();
                break;
            }
            case R.id.addBtn: {
                increaseAmount();
                break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN schedules the first repeat 200 ms later, and UP or CANCEL resets pressState.
        // A tap shorter than 200 ms therefore steps only once, through onClick.
        switch (v.getId()) {
            case R.id.minusBtn: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (pressState == STATE_IDLE) {
                        pressState = STATE_MINUS;
                        scheduleMinusRepeat();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    pressState = STATE_IDLE;
                }
                break;
            }
            case R.id.addBtn: {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (pressState == STATE_IDLE) {
                        pressState = STATE_ADD;
                        scheduleAddRepeat();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    pressState = STATE_IDLE;
                }
                break;
            }
        }
        // Returning false lets the button's own click handling run, so onClick still receives the
        // tap.
        return false;
    }

    public interface MoneyInputListener {

        /**
         * amount is the whole-unit value from the watcher, or 0 when the field is blank.
         */
        void onAmountChanged(EditText editText, double amount);

    }

}
