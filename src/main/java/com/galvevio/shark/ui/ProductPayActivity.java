/*
 * Shows a purchase confirmation for an order passed in through the intent, and lets the user pay
 * from their account balance or recharge the shortfall from a bound bank card and buy in one step.
 * onCreate reads the order, product and optional coupon extras, draws the product and commission
 * info, then starts three separate loads: coupons, balance and pay method. Their callbacks fill
 * the shared fields selectedCoupon, balance and bankcard. updatePayButton enables paying only once
 * both balance and bankcard are set. Child screens report back through onActivityResult, where
 * result code 100 means success and is passed on to this screen's caller.
 */
package com.galvevio.shark.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankApi;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.api.ProductApi;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.Balance;
import com.galvevio.shark.entity.Bankcard;
import com.galvevio.shark.entity.BankcardObj;
import com.galvevio.shark.entity.Coupon;
import com.galvevio.shark.entity.Coupons;
import com.galvevio.shark.entity.CreateOrder;
import com.galvevio.shark.entity.ProductDetail;
import com.galvevio.shark.entity.RechargeFinish;
import com.galvevio.shark.entity.SnowBallPeriod;
import com.galvevio.shark.entity.SnowBallPeriodLevel;
import com.galvevio.shark.entity.UserInfo;
import com.galvevio.shark.entity.UserInfoObj;
import com.galvevio.shark.gesture.FinanceUtils;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.BankIcons;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.ProtocolView;
import com.galvevio.shark.widget.paypwd.PayPwdDialogFragment;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.List;

/**
 * 支付
 */
public class ProductPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page name sent to Umeng page tracking; onPageStart and onPageEnd must use the same string so
     * the two calls pair up.
     */
    private static final String pageTag = "ProductPayActivity(购买)";

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageTag);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageTag);
        MobclickAgent.onPause(this);
    }

    /**
     * Request codes for startActivityForResult, matched in onActivityResult; each must stay
     * distinct or results would be routed to the wrong branch.
     */
    private final static int REQUEST_COUPON = 2;
    private final static int REQUEST_PAY_RESULT = 3;
    private final static int REQUEST_RECHARGE = 4;
    private final static int REQUEST_ADD_BANKCARD = 5;
    private final static int REQUEST_RECHARGE_RESULT = 6;


    /**
     * Order from the intent; its amount, commission and order number drive both the display and
     * every payment call.
     */
    private CreateOrder createOrder;
    private ProductDetail productDetail;
    /**
     * Coupon the caller wants preselected, matched by type and id once the coupon list loads; null
     * means pick the first usable one.
     */
    private Coupon initialCoupon;
    /**
     * Three states read by refreshCouponText and onPayClicked: null means no coupon available, an
     * id of 0 or less means nothing chosen, and a positive id is sent with the order.
     */
    private Coupon selectedCoupon = null;
    private UserStorage userManager; // 用户数据管理类
    /**
     * Stays null until loadBalance succeeds; refreshBalanceInfo and onPayClicked unbox it, so they
     * rely on the pay button staying disabled while it is null.
     */
    private Double balance; // 用户余额
    /**
     * Null until bank info loads, and also when no card is bound, which keeps the pay button
     * disabled.
     */
    private Bankcard bankcard; // 银行卡信息

    private TextView productNameText; // 产品名称
    private TextView priceText; // 价格
    private TextView interestText; // 预期年化
    private TextView termText; // 理财期限

    private LinearLayout couponLinear;
    private TextView couponText; // 选择优惠券按钮

    private LinearLayout commissionLinear;
    private TextView commissionText; // 提佣
    private TextView commissionBaseText; // 当前提佣比例

    private TextView moneyTipText; // 可用余额
    private TextView lackMoneyTipText; // 余额不足提示
    private TextView moneyText; // 余额
    private LinearLayout lackMoneyLinear;
    private TextView lackMoneyText; // 差__元

    private ImageView bankLogoImage; // logo
    private TextView bankcardText; // 银行名称(尾号)
    private TextView bankcardLimitText; // 支付额度
    private LinearLayout bankcardLinear; // 已绑卡
    private Button addBankcardButton; // 添加银行卡, 未绑卡

    private Button payButton;
    /**
     * Kept so that onDestroy can cancel whichever requests are still pending.
     */
    private Request request;
    private Request balanceRequest;
    private Request bankcardRequest;
    private Request orderRequest;
    private Request rechargeRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_pay);

        // Order matters: intent data must be read before showProductInfo and the loads, which
        // dereference productDetail and createOrder, and views must be bound before any callback
        // writes to them.
        loadIntentData();
        initToolbar();
        initViews();
        showProductInfo();
        loadCoupons();
        loadBalance();
        loadPayMethod();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling a Volley request stops its response from being delivered, so no callback
        // touches views of a destroyed screen.
        cancelRequest(request);
        cancelRequest(balanceRequest);
        cancelRequest(bankcardRequest);
        cancelRequest(orderRequest);
        cancelRequest(rechargeRequest);
    }

    /**
     * The null check is needed because a request field stays null when its load never ran, for
     * example orderRequest before the user pays, or bankcardRequest when the account is not
     * opened.
     */
    private static void cancelRequest(Request r) {
        if (r != null) {
            r.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Child screens use result code 100 to signal success; any other code leaves the state as
        // it is, except where noted below.
        switch (requestCode) {
            case REQUEST_COUPON:
                // Only a 100 result replaces the selection; backing out keeps the current coupon.
                if (resultCode == 100) { // 需要点击后选中
                    selectedCoupon = (Coupon) data.getSerializableExtra("Coupon");
                    refreshCouponText();
                }
                break;
            // This screen is opened only after finishOrder succeeds, so whatever the result code,
            // the purchase is reported to the caller as done.
            case REQUEST_PAY_RESULT:
                setResult(100);
                finish();
                break;
            case REQUEST_RECHARGE:
                if (resultCode == 100) { // 充值成功, 更新余额
                    loadBalance();
                }
                break;
            case REQUEST_RECHARGE_RESULT: // 余额不足, 跳转充值, 充值完成
                if (resultCode == 100) {
                    setResult(100);
                    finish();
                }
                break;
            // Reloads the card state whatever the add-card screen returned, so a card bound there
            // shows up right away.
            case REQUEST_ADD_BANKCARD:
                loadPayMethod();
                break;
        }
    }

    /**
     * CreateOrder and ProductDetail are required, because later code dereferences them with no
     * null check; the Coupon extra may be missing.
     */
    private void loadIntentData() {
        createOrder = (CreateOrder) getIntent().getSerializableExtra("CreateOrder");
        productDetail = (ProductDetail) getIntent().getSerializableExtra("ProductDetail");
        initialCoupon = (Coupon) getIntent().getSerializableExtra("Coupon");
        userManager = new UserStorage(this);
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        // The left button reads "取消" and uses backClickListener, so cancelling simply leaves
        // without setting a result.
        toolbar.setup(null, "取消", backClickListener, "购买产品", null, null, null);
    }

    private void initViews() {
        productNameText = (TextView) findViewById(R.id.productNameText);
        priceText = (TextView) findViewById(R.id.priceText);
        interestText = (TextView) findViewById(R.id.interestText);
        termText = (TextView) findViewById(R.id.termText);

        couponLinear = (LinearLayout) findViewById(R.id.couponLinear);
        couponLinear.setOnClickListener(this);
        couponText = (TextView) findViewById(R.id.couponText);

        commissionLinear = (LinearLayout) findViewById(R.id.commissionLinear);
        commissionText = (TextView) findViewById(R.id.commissionText);
        commissionBaseText = (TextView) findViewById(R.id.commissionBaseText);

        moneyTipText = (TextView) findViewById(R.id.moneyTipText);

        Button rechargeButton = (Button) findViewById(R.id.rechargeBtn);
        rechargeButton.setOnClickListener(this);

        lackMoneyTipText = (TextView) findViewById(R.id.lackMoneyTipText);
        moneyText = (TextView) findViewById(R.id.moneyText);

        lackMoneyLinear = (LinearLayout) findViewById(R.id.lackMoneyLinear);
        lackMoneyText = (TextView) findViewById(R.id.lackMoneyText);

        bankLogoImage = (ImageView) findViewById(R.id.bankLogoImage);
        bankcardText = (TextView) findViewById(R.id.bankcardText);
        bankcardLimitText = (TextView) findViewById(R.id.bankcardLimitText);
        bankcardLinear = (LinearLayout) findViewById(R.id.hadBankcardLinear);
        addBankcardButton = (Button) findViewById(R.id.addBankcardBtn);
        addBankcardButton.setOnClickListener(this);

        payButton = (Button) findViewById(R.id.payBtn);
        payButton.setOnClickListener(this);

        ProtocolView protocolView = (ProtocolView) findViewById(R.id.protocolView);
        // The agreement page is built from the product serial, so the link always matches the
        // product being bought.
        protocolView.setOnProtocolTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductPayActivity.this, WebActivity.class);
                intent.putExtra("Title", "用户服务协议");
                intent.putExtra("Url", ProductApi.getAgreementUrl(ProductPayActivity.this,
                        productDetail.getSerial()));
                startActivity(intent);
            }
        });

    }

    private void showProductInfo() {
        productNameText.setText(productDetail.getName());
        // The amount is shown with two decimals, e.g. 1000 becomes "1000.00".
        priceText.setText(NumberFormatUtils.formatNumber(createOrder.getAmount(), "##0.00", null));
        // For snowball products the rate is shown as a range. The first period's rate, chosen by
        // the order amount's tier, is the minimum and the last period's rate is the maximum.
        if (FinanceUtils.isSnowType(productDetail.getCategory())) { // 雪球
            Double minInterest = null;
            Double maxInterest = null;
            List<SnowBallPeriod> periodList = productDetail.getMoney().getPeriodList();
            if (periodList != null && periodList.size() > 0) {
                SnowBallPeriod period1 = periodList.get(0);
                minInterest = calcPeriodRate(createOrder.getAmount(), period1);
                // With only one period, maxInterest stays null and only one rate is shown, without
                // "~".
                if (periodList.size() > 1) {
                    SnowBallPeriod period2 = periodList.get(periodList.size() - 1);
                    maxInterest = calcPeriodRate(createOrder.getAmount(), period2);
                }
            }

            // Example: a minimum of 0.065 and a maximum of 0.08 give "预期年化: 6.5~8.0%". If no
            // period yields a rate, only the prefix is shown.
            StringBuffer stringBuffer = new StringBuffer("预期年化: ");
            if (minInterest != null) {
                stringBuffer.append(
                        NumberFormatUtils.formatNumber(minInterest * 100, "##0.0", null));
                if (maxInterest != null) {
                    stringBuffer.append("~");
                    stringBuffer.append(NumberFormatUtils.formatNumber(maxInterest * 100, "##0.0", null));
                }
                stringBuffer.append("%");
            }
            interestText.setText(stringBuffer.toString());
            // %d needs getTerm to return an integer type; the "起" suffix marks it as a minimum
            // term, unlike the fixed term in the else branch.
            termText.setText(String.format("理财期限: %d天起", productDetail.getTerm()));
        } else {
            interestText.setText(String.format("预期年化: %s",
                    NumberFormatUtils.formatNumber(productDetail.getFinalRate() * 100, "##0.0", null) + "%"));
            termText.setText(String.format("理财期限: %d天", productDetail.getTerm()));
        }

        // 1.提佣数据
        Integer baseNum = productDetail.getCommissionBase();
        // The commission row is hidden when the product has no commission base or the order's
        // commission is below 1.
        if (baseNum == null || createOrder.getCommission() < 1) {
            commissionLinear.setVisibility(View.GONE);
            commissionText.setText("");
            commissionBaseText.setText("");
        } else {
            commissionLinear.setVisibility(View.VISIBLE);
            commissionText.setText(String.format("提现%s元",
                    NumberFormatUtils.formatNumber(createOrder.getCommission(), "###,###,##0.00", null)));
            // Example: a base of 10 shows "当前提佣比例1:10".
            commissionBaseText.setText(String.format("当前提佣比例1:%d", baseNum));
        }
    }

    /**
     * Maps the three selectedCoupon states to text. A real coupon is drawn in the primary colour,
     * while "none" and "not chosen" use the secondary colour.
     */
    private void refreshCouponText() {
        if (selectedCoupon == null) {
            couponText.setTextColor(ContextCompat.getColor(this, R.color.textSecond));
            couponText.setText("无可用优惠");
        } else if (selectedCoupon.getId() <= 0) {
            couponText.setTextColor(ContextCompat.getColor(this, R.color.textSecond));
            couponText.setText("选择优惠");
        } else {
            couponText.setTextColor(ContextCompat.getColor(this, R.color.textPrimary));
            double money = selectedCoupon.getMoney();
            // money means something different for each type: a rate in percent, a multiplier or an
            // amount in yuan. Example: type 1 with 0.5 gives "使用+0.5%利息卡" (%% prints a literal %),
            // and type 3 with 20 gives "使用¥20.00代金券". Unknown types show blank text.
            switch (selectedCoupon.getType()) {
                case 1: // 加息券
                    couponText.setText(String.format("使用+%s%%利息卡",
                            NumberFormatUtils.formatNumber(money, "##0.0", null)));
                    break;
                case 2: // 倍数券
                    couponText.setText(String.format("使用%s倍利息卡",
                            NumberFormatUtils.formatNumber(money, "##0.0", null)));
                    break;
                case 3: // 代金券
                    couponText.setText(String.format("使用¥%s代金券",
                            NumberFormatUtils.formatNumber(money, "##0.00", null)));
                    break;
                case 4: // 红包, 提佣
                    couponText.setText(String.format("提现¥%s红包",
                            NumberFormatUtils.formatNumber(money, "##0.00", null)));
                    break;
                default:
                    couponText.setText("");
                    break;
            }
        }
    }

    /**
     * Needs balance to be non-null, since it is unboxed. Example: an order of 1000 with a balance
     * of 300 shows ¥ 300.00 paid from balance and a shortfall of ¥ 700.00; with a balance of 1500
     * it shows ¥ 1000.00 and hides the shortfall row.
     */
    private void refreshBalanceInfo() {
        double orderAmount = createOrder.getAmount();
        moneyTipText.setText(String.format("可用余额%s元",
                NumberFormatUtils.formatNumber(balance, "##0.00", null)));

        if (orderAmount <= balance) { // 余额足够
            lackMoneyTipText.setVisibility(View.INVISIBLE);
            moneyText.setText(String.format("¥ %s", NumberFormatUtils.formatNumber(orderAmount, "##0.00", null)));

            lackMoneyLinear.setVisibility(View.GONE);
        } else {
            lackMoneyTipText.setVisibility(View.VISIBLE);
            moneyText.setText(String.format("¥ %s", NumberFormatUtils.formatNumber(balance, "##0.00", null)));

            lackMoneyLinear.setVisibility(View.VISIBLE);
            lackMoneyText.setText(String.format("¥ %s",
                    NumberFormatUtils.formatNumber(orderAmount - balance, "##0.00", null)));
        }
    }

    /**
     * Scans every level and keeps the last one whose limit is at or below the amount, so it
     * returns the highest tier only if levels are in ascending limit order. The result is the
     * interest rate plus the bonus rate. Example: levels (limit 0, 0.06 + 0.005) and (limit 5000,
     * 0.07 + 0.01) with 8000 give 0.08, and with 1000 give 0.065. The result is null if there are
     * no levels or the amount is below every limit.
     */
    private Double calcPeriodRate(double money, SnowBallPeriod period) {
        Double interest = null;
        List<SnowBallPeriodLevel> levels = period.getLevel();
        if (levels != null && levels.size() > 0) {
            for (int i = 0; i < levels.size(); i++) {
                SnowBallPeriodLevel sbl = levels.get(i);
                if (money >= sbl.getLimit()) {
                    double inRate = sbl.getInterestRate();
                    double inRateYear = sbl.getBonusRate();
                    interest = inRate + inRateYear;
                }
            }
        }
        return interest;
    }

    private void onPayClicked() {
        final Integer couponType;
        final Long couponId;
        // A coupon with an id of 0 or less counts as none, so both coupon parameters go out as
        // null.
        if (selectedCoupon != null && selectedCoupon.getId() > 0) {
            couponType = selectedCoupon.getType();
            couponId = selectedCoupon.getId();
        } else {
            couponType = null;
            couponId = null;
        }
        // A positive offset is the shortfall that must be recharged. Zero or less means the
        // balance covers the whole amount.
        final double offset = createOrder.getAmount() - balance;
        if (offset > 0) { // 充值然后投资
            // 检查资金限额
            Double max = FinanceUtils.parseAmount(bankcard.getMaxPayInfo());
            // Example: an order of 10000 with a balance of 2000 and a card limit of 5000 gives an
            // offset of 8000, which exceeds the limit. The dialog sends the user to a separate
            // recharge, whose 100 result reloads the balance through REQUEST_RECHARGE.
            if (max != null && offset > max) { // 限额
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("超出单笔支付限额, 建议拆分金额先充值再购买")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ProductPayActivity.this, RechargeActivity.class);
                                startActivityForResult(intent, REQUEST_RECHARGE);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
                return;
            }

            // A shortfall within the limit is recharged and tendered in one call, without the
            // password dialog shown in the other branch.
            rechargeAndPay(couponType, couponId, offset); // 余额不足，需要充值
        } else { // 余额足够 直接购买
            // The balance covers the order, so the password is collected first; the coupon values
            // are captured as finals so the listener can pass them to submitOrder.
            PayPwdDialogFragment fragment = new PayPwdDialogFragment();
            Bundle args = new Bundle();
            args.putDouble("Amount", createOrder.getAmount());
            fragment.setArguments(args);
            fragment.setResultListener(new PayPwdDialogFragment.ResultListener() {

                @Override
                public void onPasswordEntered(String password) {
                    submitOrder(password, couponType, couponId);
                }

            });
            fragment.show(getSupportFragmentManager(), "PayPwdDialog");
        }
    }

    /**
     * 加载支付方式(绑卡状态)
     */
    private void loadPayMethod() {
        // Uses cached user info. Otherwise it first refreshes the user info, which then either
        // loads the card or shows the add-card button.
        UserInfo userInfo = userManager.getUser().getUserInfo();
        if (userInfo.getBfStage() == 3) { // 已开户
            loadBankcard();
        } else { // 加载用户信息
            loadUserInfo();
        }
    }

    /**
     * Called at the start and end of the balance and card loads, so the button is enabled only
     * when both values are known.
     */
    private void updatePayButton() {
        if (bankcard == null || balance == null) {
            payButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.couponLinear: // 选择优惠
                Intent intent = new Intent(this, SelectCouponActivity.class);
                intent.putExtra("Serial", productDetail.getSerial());
                intent.putExtra("Amount", createOrder.getAmount());
                // The current selection is passed so the picker can mark it; the choice comes back
                // through REQUEST_COUPON.
                intent.putExtra("Coupon", selectedCoupon);
                startActivityForResult(intent, REQUEST_COUPON);
                break;
            case R.id.rechargeBtn: // 充值
                Intent recIntent = new Intent(this, RechargeActivity.class);
                startActivityForResult(recIntent, REQUEST_RECHARGE);
                break;
            case R.id.addBankcardBtn: // 添加银行卡
                startActivityForResult(new Intent(this, AddBankcardActivity.class), REQUEST_ADD_BANKCARD);
                break;
            case R.id.payBtn:
                onPayClicked();
                break;
        }
    }

    /**
     * 加载优惠券列表
     */
    private void loadCoupons() {
        // Requests the coupons usable for this product and amount. The row is disabled while
        // loading so the picker cannot open on a half-loaded list.
        request = CenterApi.exchangeRewards(this, productDetail.getSerial(), createOrder.getAmount(), "", new ApiCallback(this) {

            @Override
            public void onStart() {
                super.onStart();

                couponText.setTextColor(ContextCompat.getColor(ProductPayActivity.this, R.color.textSecond));
                couponText.setText("加载中...");
                couponLinear.setEnabled(false);
            }

            @Override
            public void onSuccess(String code, String body) {
                super.onSuccess(code, body);

                Coupons coupons = com.alibaba.fastjson.JSON.parseObject(body, Coupons.class);
                List<Coupon> list = coupons.getList();
                if (list != null && list.size() > 0) {
                    // If no coupon is usable, selectedCoupon stays null and the row reads "无可用优惠".
                    if (initialCoupon == null) { // 1.无备选优惠券 默认选择第一个可用
                        for (int i = 0; i < list.size(); i++) {
                            Coupon coupon = list.get(i);
                            if (coupon.getUsable()) {
                                selectedCoupon = coupon;
                                break;
                            }
                        }
                    } else { // 2.有选择优惠券 显示选择优惠券
                        // The match needs both type and id to be equal. If the passed-in coupon is
                        // not in the list, the selection is left unchanged.
                        for (int i = 0; i < list.size(); i++) {
                            Coupon coupon = list.get(i);
                            if (initialCoupon.getType().equals(coupon.getType())
                                    && initialCoupon.getId().equals(coupon.getId())) {
                                selectedCoupon = coupon;
                                break;
                            }
                        }
                    }
                } else { // 无可用
                    selectedCoupon = null;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // The row is re-enabled and redrawn from whatever selection the success handler
                // left, including no change when the load failed.
                couponLinear.setEnabled(true);
                refreshCouponText();
            }

        });
    }

    /**
     * 提交订单(有优惠券 无充值)
     */
    private void submitOrder(String payPwd, final Integer couponType, final Long couponId) {
        // Completes the already created order with the password and optional coupon. On success it
        // opens the result screen, passing the snowball data for snowball products; that screen's
        // return finishes this one through REQUEST_PAY_RESULT.
        orderRequest = BankApi.finishOrder(this, createOrder.getOrderNo(), payPwd, couponType, couponId, "",
                new ApiCallback(this) { // 投资

                    @Override
                    public void onStart() {
                        super.onStart();

                        showLoading("订单完成中...");
                    }

                    @Override
                    public void onSuccess(String code, String body) {
                        super.onSuccess(code, body);

                        showToast("订单生成成功");
                        Intent intent1 = new Intent(ProductPayActivity.this, PayResultActivity.class);
                        intent1.putExtra("OrderNo", createOrder.getOrderNo());
                        if (FinanceUtils.isSnowType(productDetail.getCategory())) {
                            intent1.putExtra("SnowBall", productDetail.getMoney());
                        }
                        startActivityForResult(intent1, REQUEST_PAY_RESULT);
                    }

                    @Override
                    public void onError(com.velrenor.xksdk.network.Error error, String errorCode, String errorMsg, String data) {
                        // Error code 1010 is handled as a wrong password. "Retry" runs
                        // onPayClicked again, which reopens the password dialog while the balance
                        // still covers the order. All other errors go to the default handler.
                        if ("1010".equals(errorCode)) {
                            new AlertDialog.Builder(ProductPayActivity.this)
                                    .setMessage("交易密码错误, 请重试")
                                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            onPayClicked();
                                        }
                                    })
                                    .setNegativeButton("忘记密码", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(ProductPayActivity.this, PayPwdActivity.class);
                                            startActivity(intent);
                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            super.onError(error, errorCode, errorMsg, data);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        dismissProgressDialog();
                    }

                });
    }

    /**
     * 加载余额
     */
    private void loadBalance() {
        // On a reload after a recharge, the previous balance stays set until the new one arrives.
        // The button is updated both before and after the request.
        balanceRequest = UserApi.checkBaofooAccount(this, "", new ApiCallback(this) {

            @Override
            public void onStart() {
                super.onStart();

                showLoading("获取余额中...");
                updatePayButton();
            }

            @Override
            public void onSuccess(String code, String body) {
                super.onSuccess(code, body);

                // Replaces the balance and redraws the balance and shortfall rows, so the choice
                // between direct pay and recharge-then-pay follows the new value.
                balance = com.alibaba.fastjson.JSON.parseObject(body, Balance.class).getBalance();
                refreshBalanceInfo();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                dismissProgressDialog();
                updatePayButton();
            }

        });
    }

    /**
     * 加载银行卡
     */
    private void loadBankcard() {
        bankcardRequest = BankApi.getBankInfo(this, "", new ApiCallback(this) {

            @Override
            public void onStart() {
                super.onStart();
                updatePayButton();
            }

            @Override
            public void onSuccess(String code, String body) {
                super.onSuccess(code, body);

                BankcardObj bankcardObj = com.alibaba.fastjson.JSON.parseObject(body, BankcardObj.class);
                bankcard = bankcardObj.getBankcard();
                // No bound card: the card row is swapped for the add-card button, and bankcard
                // stays null, so paying stays disabled.
                if (bankcard == null) {
                    bankcardLinear.setVisibility(View.GONE);
                    addBankcardButton.setVisibility(View.VISIBLE);
                } else {
                    bankcardLinear.setVisibility(View.VISIBLE);
                    addBankcardButton.setVisibility(View.GONE);

                    BankIcons.loadBankIcon(ProductPayActivity.this, bankLogoImage, bankcard.getBankCode());
                    // Shows the bank name with the last four card digits, e.g. "BankName(1234)".
                    bankcardText.setText(String.format("%s(%s)",
                            bankcard.getBankName(),
                            StringUtils.takeLast(bankcard.getCardNumber(), 4)));
                    bankcardLimitText.setText(bankcard.getMaxPayInfo());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                updatePayButton();
            }

        });
    }

    /**
     * 充值并投标
     */
    private void rechargeAndPay(Integer couponType, Long couponId, double payAmount) {
        // Sends only the shortfall as payAmount. The returned HTML goes to the recharge result
        // screen, and a 100 result from it finishes this screen with 100.
        rechargeRequest = BankApi.rechargeAndTender(this, createOrder.getOrderNo(), couponType, couponId, 3,
                payAmount, "", new ApiCallback(this) {

                    @Override
                    public void onStart() {
                        super.onStart();

                        showLoading("订单完成中...");
                    }

                    @Override
                    public void onSuccess(String code, String body) {
                        super.onSuccess(code, body);

                        RechargeFinish rechargeFinish = com.alibaba.fastjson.JSON.parseObject(body, RechargeFinish.class);
                        Intent intent1 = new Intent(ProductPayActivity.this, RechargeFinishOrderResultActivity.class);
                        intent1.putExtra("Html", rechargeFinish.getHtml());
                        intent1.putExtra("OrderNo", createOrder.getOrderNo());
                        if (FinanceUtils.isSnowType(productDetail.getCategory())) {
                            intent1.putExtra("SnowBall", productDetail.getMoney());
                        }
                        startActivityForResult(intent1, REQUEST_RECHARGE_RESULT);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        dismissProgressDialog();
                    }

                });
    }

    /**
     * The request is not stored in a field, so onDestroy does not cancel it.
     */
    private void loadUserInfo() {
        UserApi.getCurrentUserInfo(this, "", new ApiCallback(this) {

            @Override
            public void onSuccess(String code, String body) {
                UserInfoObj userObj = com.alibaba.fastjson.JSON.parseObject(body, UserInfoObj.class);
                UserInfo userInfo = userObj.getUserInfo();
                // Stores the fresh info so that onFinish and later loadPayMethod calls read the
                // updated stage.
                userManager.updateUserInfo(userInfo);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Re-checks the stored stage after the refresh. If it has now reached 3 the card
                // is loaded; otherwise the add-card button is shown and bankcard stays null.
                if (userManager.getUser().getUserInfo().getBfStage() == 3) {
                    loadBankcard();
                } else {
                    bankcardLinear.setVisibility(View.GONE);
                    addBankcardButton.setVisibility(View.VISIBLE);
                }
            }

        });
    }

}
