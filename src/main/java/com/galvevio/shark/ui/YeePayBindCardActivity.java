/*
 * Shows the masked holder name, certificate type and number, and the bank card details passed in
 * through the intent, then lets the user request an SMS code for a phone number and submit that
 * code to bind the card. The "from" extra picks how the code is submitted: a plain bind keyed by
 * the card id, or a bind-and-pay keyed by the order number. Starting a countdown disables the send
 * button and posts a one-second handler tick from a 60-second count. onDestroy cancels the stored
 * send-code request and unregisters the SMS observer that initViews put on the code field.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankCardApi;
import com.galvevio.shark.entity.BankCard;
import com.galvevio.shark.helper.ProgressHelper;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.widget.textview.AutoInCodeEditText;
import com.velrenor.xksdk.util.StringUtils;

/**
 * 银行卡绑定
 */
public class YeePayBindCardActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 绑定银行卡的银行卡信息对象
     */
    public static final String KEY_BANDCARD = "Key_Bandcard";

    /**
     * 真实姓名
     */
    public static final String KEY_REAL_NAME = "Key_RealName";

    /**
     * 身份证号码
     */
    public static final String KEY_IDCARD_NUM = "Key_IdcardNum";

    /**
     * From 用来区分从哪发来的请求
     */
    public static final String KEY_FROM = "Key_From";

    /**
     * 绑定银行卡流程来源
     */
    public static final String FROM_BIND = "From_Bind";

    /**
     * 绑定银行卡购买商品来源
     */
    public static final String FROM_BIND_PAY = "From_BindPay";

    /**
     * 订单号
     */
    public static final String KEY_ORDER_NUMBER = "Key_OrderNumber";
    /**
     * 订单对象
     */
    public static final String KEY_ORDER = "Key_Order";

    private Button backButton;
    Button sendCodeButton;
    Button nextButton;

    /**
     * Read from the intent in onCreate; initViews reads from it at once, so the extra must be
     * present before the views are filled.
     */
    BankCard bankCard;

    String realName;

    String idcardNum;

    /**
     * Holds FROM_BIND or FROM_BIND_PAY; any other value, including null, makes the next button do
     * nothing after its code check.
     */
    private String from;

    /**
     * Used only by the bind-and-pay path.
     */
    private String orderNumber;

    private TextView businessNameText;

    private TextView nameText;

    private TextView cardTypeText;

    private TextView idcardText;

    private TextView bankCardNumText;

    private TextView bankNameText;

    private TextView protocolText;

    /**
     * Starting value of the countdown, shown on the send button as "60秒" once the countdown
     * starts.
     */
    private static final long COUNTDOWN_SECONDS = 60;

    EditText phoneEdit;

    private AutoInCodeEditText codeEdit;

    ImageButton clearButton;

    ProgressBar sendCodeLoadingBar;

    /**
     * Seconds left in the send-code countdown; set to 60 by startCountdown, zeroed in onDestroy,
     * and read by updateSendCodeButton for the disabled label.
     */
    long remainingSeconds = 0;

    /**
     * Receives the delayed tick messages posted by scheduleCountdownTick.
     */
    private Handler countdownHandler = new CountdownHandler(this);
    /**
     * Kept so onDestroy can cancel an in-flight send-code request; null until a code is first
     * requested.
     */
    private Request sendCodeRequest;

    ProgressHelper progressHelper;

    TextWatcher codeWatcher = new CodeTextWatcher(this);

    TextWatcher phoneWatcher = new PhoneTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yeepay_bindcard);
        Intent intent = getIntent();
        bankCard = (BankCard) intent.getSerializableExtra(KEY_BANDCARD);
        realName = intent.getStringExtra(KEY_REAL_NAME);
        idcardNum = intent.getStringExtra(KEY_IDCARD_NUM);
        from = intent.getStringExtra(KEY_FROM);
        orderNumber = intent.getStringExtra(KEY_ORDER_NUMBER);
        // Must come after the extras are read, since initViews fills the labels from bankCard.
        initViews();

    }

    /** 初始化视图 */
    private void initViews() {
        progressHelper = new ProgressHelper(this);
        backButton = (Button) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        sendCodeButton = (Button) findViewById(R.id.sendCodeBtn);
        sendCodeButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.nextBtn);
        nextButton.setOnClickListener(this);
        businessNameText = (TextView) findViewById(R.id.businessNameText);
        SpannableStringBuilder stylableString = new SpannableStringBuilder(
                "商户名称: 示例商户");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.black));
        // The span starts at index 5, so the label and colon (indices 0 to 4) keep the default
        // color while the space and merchant name after them are drawn black.
        stylableString.setSpan(foregroundColorSpan, 5, stylableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        businessNameText.setText(stylableString);
        nameText = (TextView)findViewById(R.id.nameText);
        // Name and certificate number go through the masking helpers; the card number and bank
        // name are shown as stored.
        nameText.setText(StringUtils.maskName(bankCard.getUserName()));
        cardTypeText = (TextView)findViewById(R.id.cardTypeText);
        cardTypeText.setText(bankCard.getCertTypeValue());
        idcardText = (TextView)findViewById(R.id.idcardText);
        idcardText.setText(StringUtils.maskIdCard(bankCard.getCertId()));
        bankCardNumText = (TextView)findViewById(R.id.bankCardNumText);
        bankCardNumText.setText(bankCard.getCardNumber());
        bankNameText = (TextView)findViewById(R.id.bankNameText);
        bankNameText.setText(bankCard.getBankName());
        protocolText = (TextView)findViewById(R.id.protocolText);
        protocolText.setOnClickListener(this);
        phoneEdit = (EditText)findViewById(R.id.phoneNumEdit);
        phoneEdit.addTextChangedListener(phoneWatcher);
        codeEdit = (AutoInCodeEditText)findViewById(R.id.codeEdit);
        codeEdit.setType(1);
        // Paired with unregisterSmsObserver in onDestroy.
        codeEdit.registerSmsObserver();
        codeEdit.addTextChangedListener(codeWatcher);
        clearButton = (ImageButton)findViewById(R.id.clearEditBtn);
        clearButton.setOnClickListener(this);
        sendCodeLoadingBar = (ProgressBar)findViewById(R.id.sendCodeLoadingBar);
    }

    /**
     * 开始 计时器
     */
    final void startCountdown() {
        // Reset to the full 60 before the button redraws, so the first disabled label reads "60秒".
        remainingSeconds = COUNTDOWN_SECONDS;
        updateSendCodeButton(false);
        scheduleCountdownTick();
    }

    /**
     * 定时更新界面
     */
    final void scheduleCountdownTick() {
        // Posts message 1 once, after 1000 ms; each call schedules a single tick.
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 更新发送验证码按钮
     * @param isClickable 是否可用
     */
    void updateSendCodeButton(Boolean isClickable) {
        // The Boolean is unboxed here, so null throws; true restores the orange clickable button,
        // false shows the remaining seconds on grey and blocks clicks.
        if (isClickable) {
            sendCodeButton.setText("获取");
            sendCodeButton.setBackgroundColor(getResources().getColor(
                    R.color.orange));
            sendCodeButton.setClickable(true);
        } else {
            sendCodeButton.setText(remainingSeconds + "秒");
            sendCodeButton
                    .setBackgroundColor(Color.parseColor("#d6d6d6"));
            sendCodeButton.setClickable(false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        remainingSeconds = 0;
        codeEdit.unregisterSmsObserver();
        if (sendCodeRequest != null) {
            sendCodeRequest.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 绑定银行卡
            case R.id.nextBtn:
                String code = codeEdit.getText().toString();
                // An empty code stops here with a toast, before either API call is made.
                if (StringUtils.isEmpty(code)) {
                    this.showToast("请输入验证码");
                    return;
                }
                // 绑定银行卡
                if (FROM_BIND.equals(from)) {
                    bindCard(code);
                } else if (FROM_BIND_PAY.equals(from)) {
                    bindCardAndPay(code);
                }
                break;
            case R.id.backBtn:
                // The analytics event fires only in the bind-and-pay flow; both flows then close
                // the screen.
                if (FROM_BIND_PAY.equals(from)) {
                    MobclickAgent.onEvent(this, "Product_Buy_Cancel_YeePay");
                }
                finish();
                break;
            // 打开易宝认证协议
            case R.id.protocolText:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("Url", "http://www.app.example/yeePay/appagreement");
                intent.putExtra("Title", "易宝支付");
                this.startActivity(intent);
                break;
            case R.id.sendCodeBtn:
                String phone = phoneEdit.getText().toString();
                // An empty phone shows a toast and sends nothing; no format check is made here.
                if (StringUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    return;
                }
                sendCode(phone);
                break;
            case R.id.clearEditBtn:
                // Clears only the code field, then falls through to default, which just breaks.
                codeEdit.setText("");
            default:
                break;
        }
    }

    /**
     * 发送验证码
     * @param phone
     */
    private void sendCode(String phone) {
        // The returned request replaces any earlier one, so onDestroy can cancel only the latest.
        sendCodeRequest = BankCardApi.sendBindCode(this, bankCard.getId(), phone,
                new SendCodeCallback(this, this));
    }

    /**
     * 绑定银行卡
     * @param code
     */
    private void bindCard(String code) {
        // Plain bind keyed by the card id and the entered code.
        BankCardApi.bindCard(this, bankCard.getId(), code,
                new BindCardCallback(this, this));
    }

    /**
     * 购买商品流程中绑定银行卡
     * @param code
     */
    private void bindCardAndPay(String code) {
        // Keyed by the order number from the intent rather than by the card id.
        BankCardApi.bindCardAndPay(this, orderNumber, code,
                new BindCardPayCallback(this, this));
    }
}
