/*
 * Runs the purchase form for one Product passed in the intent. The user enters an amount, picks a
 * bank card and optionally a red packet, sees an estimated income and a commission deduction, and
 * then submits an order. onCreate reads the product before initViews, which needs it for the
 * title, hint and remaining quota, and then starts both the bank card load and the commission
 * load. Text watchers on the amount field and the red-packet label recompute the derived views.
 * Card and red-packet selection, payment and the finish screen run as child activities started for
 * result, and onActivityResult dispatches them by request codes 1 to 4.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankCardApi;
import com.galvevio.shark.api.ProductApi;
import com.galvevio.shark.entity.BankCard;
import com.galvevio.shark.entity.Commission;
import com.galvevio.shark.entity.Order;
import com.galvevio.shark.entity.Product;
import com.galvevio.shark.entity.RedMoney;
import com.galvevio.shark.entity.User;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.UserStorage;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;
import com.galvevio.shark.widget.textview.NumberText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductBuyActivity extends BaseActivity implements View.OnClickListener {
    private static final String pageName = "ProductBuyActivity(产品购买页面)";
    private static final String TAG = "ProductBuyActivity";
    /**
     * Intent extra key for the Product. It must be present, because onCreate casts it and
     * initViews uses it right away.
     */
    public static final String PRODUCT_EXTRA = "Product";

    private AbView_t_t_t actionBar;
    ProgressBar bankCardLoadingBar;
    ProgressBar redMoneyLoadingBar;
    ProgressBar commissionLoadingBar;
    private TextView maxAmountText;
    private TextView estimateIncomeText;
    TextView bankCardText;
    TextView redMoneyText;
    private TextView commissionTipText;
    private TextView protocolText;
    Button nextBtn;
    EditText amountEdit;
    private LinearLayout bankLayout;
    LinearLayout redMoneyLayout;
    private LinearLayout commissionLayout;
    private NumberText commissionText;
    private CheckBox agreeCheckBox;
    private NumberText resetCommissionText;


    private Product product;
    /**
     * bankCard, selectedRedMoney and commission stay null until a load or a child activity fills
     * them. The update methods branch on that null.
     */
    BankCard bankCard;
    RedMoney selectedRedMoney;
    Commission commission;

    /**
     * Recomputes the commission deduction and the estimated income after every edit of the amount
     * field.
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCommissionView();
            updateEstimatedIncome(s.toString());
        }
    };

    TextWatcher bankCardWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Fires whenever updateRedMoneyText changes the label. This redraws the commission view after
     * a red packet is chosen or the bank cards finish loading.
     */
    TextWatcher redMoneyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCommissionView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_buy);

        // Read before initViews, which uses product immediately.
        product = (Product) getIntent().getSerializableExtra(PRODUCT_EXTRA);
        initViews();
        // Both requests start here. Their listeners fill the bank card, red-packet and commission
        // views when each result arrives.
        loadBankCards();
        loadCommission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        actionBar = (AbView_t_t_t) findViewById(R.id.abView);
        actionBar.setBackAction(this);
        actionBar.setTitle(product.getName());
        bankCardLoadingBar = (ProgressBar) findViewById(R.id.bankCardLoadingBar);
        redMoneyLoadingBar = (ProgressBar) findViewById(R.id.redMoneyLoadingBar);
        commissionLoadingBar = (ProgressBar) findViewById(R.id.commissionLoadingBar);
        maxAmountText = (TextView) findViewById(R.id.maxAmountText);
        estimateIncomeText = (TextView) findViewById(R.id.estimateIncomeText);
        protocolText = (TextView) findViewById(R.id.protocolText);
        protocolText.setOnClickListener(this);
        bankCardText = (TextView) findViewById(R.id.bankCardText);
        bankCardText.addTextChangedListener(bankCardWatcher);
        redMoneyText = (TextView) findViewById(R.id.redMoneyText);
        redMoneyText.addTextChangedListener(redMoneyWatcher);
        commissionTipText = (TextView) findViewById(R.id.commissionTipText);
        commissionText = (NumberText) findViewById(R.id.commissionText);
        resetCommissionText = (NumberText) findViewById(R.id.resetCommissionText);
        nextBtn = (Button) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        amountEdit = (EditText) findViewById(R.id.amountEdit);
        amountEdit.addTextChangedListener(amountWatcher);
        bankLayout = (LinearLayout) findViewById(R.id.bankLayout);
        bankLayout.setOnClickListener(this);
        redMoneyLayout = (LinearLayout) findViewById(R.id.redMoneyLayout);
        redMoneyLayout.setOnClickListener(this);
        commissionLayout = (LinearLayout) findViewById(R.id.commissionLayout);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);

        // The cast drops any fraction. For example, a minimum of 100 gives the hint 最低100起 每100累加.
        long minAmount = (long)product.getMinAmount();
        amountEdit.setHint(String.format("最低%d起 每%d累加", minAmount, minAmount));
        // Remaining quota is total minus sold, each truncated to long first. For example,
        // 1,000,000 total and 250,000 sold give 可购份额:750,000元.
        String maxAmountStr = String.format("可购份额:%s元",
                NumberFormatUtils.formatNumber(product.getTotalAmount().longValue() - product.getSoldAmount().longValue(), "###,###", null));
        SpannableStringBuilder style = new SpannableStringBuilder(maxAmountStr);
        // The span runs from the end of the label prefix to just before the trailing 元, so only
        // the number is colored.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_num)), "可购份额:".length(), maxAmountStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        maxAmountText.setText(style);

        // Fills the income line at start; an empty field shows 0.
        updateEstimatedIncome(amountEdit.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the red-packet picker, 2 the bank card list, 3 the finish screen and 4 the
        // order pay screen. A result with any other code leaves the current selection unchanged.
        if (requestCode == 1) {
            if (resultCode == 1) {
                selectedRedMoney = (RedMoney) data.getSerializableExtra("RedMoney");
                updateRedMoneyText();
            }
        } else if (requestCode == 2) {
            if (resultCode == 1) {
                bankCard = (BankCard) data.getSerializableExtra("BANKCARD");
                updateBankCardText();
            }
        } else if (requestCode == 3) {
            if (resultCode == 1) {
                setResult(1);
            }
            // Closes the purchase form whenever the finish screen returns. Result 1 is first
            // passed on to this activity's caller.
            finish();
        } else if (requestCode == 4) {
            if (resultCode == 2) {
                Order order = (Order) data.getSerializableExtra("Key_Order");
                // Result 2 from the pay screen carries the paid order. Its amount, truncated to
                // long, goes to analytics, and its pay number goes to the finish screen.
                startPayFinish(order.getAmount().longValue(), order.getPayNumber());
            }
        }
    }

    final void updateEstimatedIncome(String s) {
        long amount = 0;
        try {
            // Null, blank or non-numeric text leaves amount at 0. A parse failure is printed and
            // otherwise ignored.
            if (s != null) {
                s = s.trim();
                if (!"".equals(s)) {
                    amount = Long.parseLong(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        double income = calculateIncome(amount, product.getFinalRate(), product.getTerm());
        // Zero shows as a plain 0. Any other income is grouped by thousands with two decimals, and
        // RoundingMode.UP is passed for the rounding.
        String incomeStr = income == 0 ? "0" : NumberFormatUtils.formatNumber(income, "###,##0.00", RoundingMode.UP);
        String strText = String.format("预估收益:%s元", incomeStr);
        SpannableStringBuilder style = new SpannableStringBuilder(strText);
        // Colors only the number, between the prefix and the trailing 元.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_num)), "预估收益:".length(), strText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        estimateIncomeText.setText(style);
    }

    private double calculateIncome(double amount, double rate, int term) {
        // Simple daily interest on a 365-day year: rate divided by 365, times term, times amount.
        // For example, rate 0.0365, term 100 and amount 1000 give 0.0001 × 100 × 1000, about 10.
        double income = rate / 365 * term * amount;
        return income;
    }

    /**
     * Empty input, or digits too many for a long, count as amount 0.
     */
    private static long parseAmount(String amountStr) {
        try {
            return StringUtils.isEmpty(amountStr) ? 0 : Long.parseLong(amountStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    final void updateBankCardText() {
        String cardNumber = bankCard.getCardNumber();
        // A null card number shows an empty tail, and numbers of four characters or fewer are
        // shown as they are. Longer numbers have their spaces removed and keep only the last four,
        // so 1111 2222 3333 4444 becomes 4444.
        if (cardNumber == null) {
            cardNumber = "";
        } else {
            if (cardNumber.length() > 4) {
                cardNumber = cardNumber.replace(" ", "");
                cardNumber = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
            }
        }
        bankCardText.setText(String.format("%s(尾号%s)", bankCard.getBankName(), cardNumber));
    }

    final void updateRedMoneyText() {
        // Products of type id 5 cannot take red packets. The row is made unclickable whatever has
        // been selected.
        if (product.getType().getId() == 5L) {
            redMoneyText.setText("不支持使用红包");
            redMoneyLayout.setClickable(false);
        } else {
            // With nothing selected, the row stays clickable so the picker can still be opened.
            if (selectedRedMoney == null) {
                redMoneyText.setText("无可用红包");
                redMoneyLayout.setClickable(true);
            } else {
                redMoneyLayout.setClickable(true);
                //判断有可用红包时，设置为可点击。
                String redName = selectedRedMoney.getRedName();
                // The amount keeps its fraction without trailing zeros. The span below colors
                // exactly those digits after the name.
                String redMoney = BigDecimal.valueOf(selectedRedMoney.getRedMoney()).stripTrailingZeros().toPlainString();
                // For example, the name 新手红包 with amount 10.50 gives 新手红包10.5元.
                String text = String.format("%s%s元", redName, redMoney);
                Spannable ss = new SpannableString(text);
                ForegroundColorSpan colorS = new ForegroundColorSpan(getResources().getColor(R.color.red));
                ss.setSpan(colorS, redName.length(), redName.length() + redMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                redMoneyText.setText(ss);
            }
        }
    }

    private void onNextClick() {
        MobclickAgent.onEvent(this, "Product_Buy");

        // Identity fields come from the stored user and go straight into the order request.
        User user = new UserStorage(this).getUser();
        String idCard = user.getIdCard();
        String realName = user.getRealName();

        String amountStr = amountEdit.getText().toString().trim();
        long amount = parseAmount(amountStr);
        // Checks run in this order and only the first failure is shown: amount, chosen card, card
        // number, card availability, then the agreement box.
        if (amount <= 0) {
            showMessage("请输入购买金额");
        } else if (bankCard == null) {
            showMessage("请选择付款银行");
        } else if (StringUtils.isBlank(bankCard.getCardNumber())) {
            showMessage("该选择的付款银行的卡号是空的");
        } else if (!bankCard.getUseable()) {
            showMessage("该选择的付款银行正在维护中");
        } else if (!agreeCheckBox.isChecked()){
            showMessage("请阅读并同意《用户服务协议》");
        } else {
            // Without a red packet, 0 is sent for both its amount and its id. payType is fixed at
            // 1 and commission at 0.
            submitPayment(amount, idCard, realName, bankCard.getCardNumber(), bankCard.getId(),
                    selectedRedMoney == null ? 0 : selectedRedMoney.getRedMoney(), selectedRedMoney == null ? 0 : selectedRedMoney.getId(),
                    1, 0);
        }
    }

    private void startPayFinish(long amount, String payNumber) {
        // Records the paid amount as a Umeng event value.
        Map<String, String> value = new HashMap<String, String>();
        value.put("Amount", String.valueOf(amount));
        MobclickAgent.onEventValue(this, "Product_Buy_Amount", value, 0);

        Intent itent = new Intent(this, ProductFinishActivity.class);
        itent.putExtra("KEY_PayNumber", payNumber);
        // Uses request 3, so onActivityResult closes this screen when the finish screen returns.
        startActivityForResult(itent, 3);
    }

    final void updateCommissionView() {
        // Until the commission load succeeds, the commission block and tip are hidden and their
        // texts emptied.
        if (commission == null) {
            commissionLayout.setVisibility(View.GONE);
            commissionTipText.setVisibility(View.GONE);
            commissionText.setText("");
            resetCommissionText.setText("");
            commissionTipText.setText("");
        } else {
            commissionLayout.setVisibility(View.VISIBLE);
            commissionTipText.setVisibility(View.VISIBLE);
            double totalCommission = commission.getCommission().doubleValue();
            int scale = commission.getProportion();
            String scaleS = String.valueOf(scale);
            // For example, scale 10 gives 当前佣金提现比例10:1,提现金额向上取整。
            String proportionStr = String.format("当前佣金提现比例%s:1,提现金额向上取整。",scaleS);
            String proportionNormal = String.format("当前佣金提现比例");
            SpannableStringBuilder commissionProportionText = new SpannableStringBuilder(proportionStr);
            ForegroundColorSpan commissionProportionColor3 = new ForegroundColorSpan(getResources().getColor(R.color.red_num));
            ForegroundColorSpan commissionProportionColor4 = new ForegroundColorSpan(getResources().getColor(R.color.red_num));
            // The prefix is 8 characters long. The first span covers the scale digits, from 8 to 8
            // plus their length. The second covers the 1 after the colon. For scale 10, the digits
            // are at 8 and 9, the colon at 10, and the 1 at 11.
            commissionProportionText.setSpan(commissionProportionColor3, proportionNormal.length(),
                    scaleS.length()+8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commissionProportionText.setSpan(commissionProportionColor4, scaleS.length()+9, scaleS.length()+10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commissionTipText.setText(commissionProportionText);

            String amountStr = amountEdit.getText().toString().trim();
            long amount = parseAmount(amountStr);
            // Deduction = ceil(min(amount/scale, total)), never above the whole-yuan total. For
            // example, amount 1000, scale 10 and total 50 give 100, capped to 50, leaving 0.
            // Amount 55 with scale 10 gives 5.5, rounded up to 6.
            double temp = amount / (double) scale;
            long realCommission = Math.min((long) Math.ceil(temp > totalCommission ? totalCommission : temp), (long) totalCommission);

            String temp0 = NumberFormatUtils.formatNumber(realCommission, "###,###", null);
            commissionText.setText(temp0);

            // Remaining is the whole-yuan total minus the deduction. For example, total 50.8,
            // amount 55 and scale 10 give a deduction of 6 and 剩余44元.
            String temp2 = NumberFormatUtils.formatNumber((long)totalCommission - realCommission, "###,###", null);
            String resetComm = "剩余"+temp2+"元";

            this.resetCommissionText.setText(resetComm);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                onNextClick();
                break;
            case R.id.bankLayout:
                Intent itent = new Intent(this, MyBankCardsActivity.class);
                // Sends the current card and FROM 1. A chosen card comes back under BANKCARD with
                // result 1 for request 2.
                itent.putExtra("BANKCARD", bankCard);
                itent.putExtra("FROM", 1);
                startActivityForResult(itent, 2);
                break;
            case R.id.redMoneyLayout:
                itent = new Intent(this, SelectRedMoneyActivity.class);
                // Sends the product serial and the current selection. The pick comes back under
                // RedMoney with result 1 for request 1.
                itent.putExtra("Serial", product.getSerial());
                itent.putExtra("RedMoney", selectedRedMoney);
                startActivityForResult(itent, 1);
                break;
            case R.id.protocolText:
                itent = new Intent(this, WebActivity.class);
                // The agreement page address is built from the product serial and the stored user
                // key.
                String u = String.format("https://www.platform.example/order/agreement/%s?userKey=%s",
                        product.getSerial(), new UserStorage(this).getUserKey());
                itent.putExtra("Url", u);
                itent.putExtra("Title", "用户服务协议");
                startActivity(itent);
                break;
        }
    }

    private void loadBankCards() {
        // Asynchronous. bankCardLoadingBar is handed to the listener, which handles the result.
        BankCardApi.getBankCards(this, new OnBankCardsLoadedListener());
    }

    private void loadCommission() {
        ProductApi.getCommission(this, product.getSerial(), new OnCommissionLoadedListener());
    }

    private void submitPayment(long amount, String idCard, String realName, String bankNum,
                               long bankId, double redMoney, long redId, int payType, double commission) {
        // The listener also keeps the amount for the analytics event sent on success.
        ProductApi.submitOrder(this, product.getSerial(), amount, idCard, realName, bankNum, bankId, redMoney, redId, payType, commission,
                new OnOrderSubmitedListener(amount));
    }

    private void queryPayment(String serial, String payNumber) {
        // Looks up an order by serial and pay number. A found order opens the finish screen with
        // request 3.
        ProductApi.queryOrder(this, serial, payNumber, new OnOrderQueryedListener());
    }

    class OnBankCardsLoadedListener extends OnCustomLoadedListener<BaseListResult<BankCard>> {
        public OnBankCardsLoadedListener() {
            super(bankCardLoadingBar, null, TAG);
        }

        @Override
        protected void onSuccessLogic(BaseListResult<BankCard> r) {
            // A card is preselected only when exactly one exists. With none or several, bankCard
            // is reset to null and the user must pick one.
            List<BankCard> bankCards = r.getData().getBankCards();
            BankCard bankCard = null;
            if (!bankCards.isEmpty()) {
                if (bankCards.size() == 1) {
                    bankCard = bankCards.get(0);
                }
            }
            ProductBuyActivity.this.bankCard = bankCard;
            if (bankCard != null) {
                ProductBuyActivity.this.updateBankCardText();
            }
            // Always refreshes the red-packet label, which also fires redMoneyWatcher and so
            // redraws the commission view.
            updateRedMoneyText();
        }

    }

    class OnCommissionLoadedListener extends OnCustomLoadedListener<BaseSingleResult<Commission>> {

        public OnCommissionLoadedListener() {
            super(commissionLoadingBar, null, TAG);
        }

        @Override
        protected void onSuccessLogic(BaseSingleResult<Commission> r) {
            // May set null, which keeps the commission block hidden.
            ProductBuyActivity.this.commission = r.getData().getCommission();
            updateCommissionView();
        }
    }

    class OnOrderSubmitedListener extends OnCustomLoadedListener<BaseSingleResult<Order>> {
        long amount;

        public OnOrderSubmitedListener(long amount) {
            super(null, TAG);
            this.amount = amount;
        }

        @Override
        protected void onSuccessLogic(BaseSingleResult<Order> r) {
            // A successful response that holds no order is shown as 下单失败.
            if (r.getData().getOrder() == null) {
                ProductBuyActivity.this.showMessage("下单失败");
            } else {
                Map<String, String> value = new HashMap<String, String>();
                value.put("Name", product.getName());
                value.put("Type_ID", String.valueOf(product.getType().getId()));
                value.put("Amount", String.valueOf(amount));
                MobclickAgent.onEventValue(ProductBuyActivity.this, "Product_Pay_Submit", value, 0);

                Intent itent = new Intent(ProductBuyActivity.this, OrderPayActivity.class);
                itent.putExtra("Key_Order", r.getData().getOrder());
                itent.putExtra(OrderPayActivity.KEY_Product, product);
                // Uses request 4. The pay screen's result 2 then leads to startPayFinish.
                startActivityForResult(itent, 4);
            }

        }
    }

    class OnOrderQueryedListener extends OnCustomLoadedListener<BaseSingleResult<Order>> {

        public OnOrderQueryedListener() {
            super(null, TAG);
        }

        @Override
        protected void onSuccessLogic(BaseSingleResult<Order> r) {
            // A response without an order is shown as 购买失败. Otherwise the finish screen opens with
            // the order's pay number.
            if (r.getData().getOrder() == null) {
                ProductBuyActivity.this.showMessage("购买失败");
            } else {
                Intent itent = new Intent(ProductBuyActivity.this, ProductFinishActivity.class);
                itent.putExtra("KEY_PayNumber", r.getData().getOrder().getPayNumber());
                startActivityForResult(itent, 3);
            }
        }
    }

}
