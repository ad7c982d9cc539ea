/*
 * Lets the user top up the account balance from a bound bank card, taking the card and current
 * balance from the fragment arguments. Each edit of the amount field re-renders the current and
 * after-recharge balance line and enables the button only when a card exists and the amount is at
 * least 100. Without a card, a blue "去绑卡" row and a dialog both lead to AddBankcardActivity, and
 * its result code 100 triggers refresh(). A valid recharge goes through BankApi, the returned HTML
 * is shown in RechargeResultActivity, and result code 100 from there closes this screen with the
 * same code.
 */
package com.galvevio.shark.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankApi;
import com.galvevio.shark.entity.Bankcard;
import com.galvevio.shark.entity.Recharge;
import com.galvevio.shark.fragment.base.RefreshFragment;
import com.galvevio.shark.ui.AddBankcardActivity;
import com.galvevio.shark.ui.RechargeResultActivity;
import com.galvevio.shark.utils.BankIcons;

/**
 * 充值页面
 * 根据银行卡对象更新 余额的显示
 * <p/>
 * 根据金额设置是否能使用充值功能
 * 温馨提示
 */
public class RechargeFragment extends RefreshFragment implements View.OnClickListener {
    private static final String PAGE_NAME = "RechargeFm(充值页面)";

    private static final int REQUEST_ADD_BANKCARD = 1;
    private static final int REQUEST_RECHARGE_RESULT = 2;

    /**
     * Null when no card is bound; it gates the button state, the bind dialog, the bank row text
     * and the submit check.
     */
    private Bankcard bankcard;
    /**
     * Available balance from the "BalanceAssest" argument, defaulting to 0.0; showBalance adds the
     * typed amount to it.
     */
    private double balance;

    //显示当前可用余额
    private TextView balanceTipText;
    //充值金额输入框
    private EditText rechargeAmountEdit;
    //银行卡logo
    private ImageView bankLogoImage;
    //银行卡的文字描述
    private TextView bankcardText;
    //提示信息
    private TextView tipText;
    //充值的按钮
    private Button rechargeBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取数据
        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_recharge, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //与界面组件进行关联 并监听（事件）
        bindViews();

        // 显示银行卡信息
        showBankcardInfo();
        // 显示绑卡对话框
        showBindCardDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            //请求添加银行卡
            case REQUEST_ADD_BANKCARD:
                if (resultCode == 100) {
                    refresh();
                }
                break;
            //充值结果页面
            case REQUEST_RECHARGE_RESULT:
                // Result code 100 from the result page is forwarded to this activity's caller, and
                // the activity closes.
                if (resultCode == 100) {
                    getActivity().setResult(100);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取bundle数据
     * 银行卡绑定信息
     * 账号可用余额
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            bankcard = (Bankcard) arguments.getSerializable("Bankcard");
            balance = arguments.getDouble("BalanceAssest", 0.0);
        }
    }

    //与界面组件进行关联 并监听（事件）
    private void bindViews() {
        balanceTipText = (TextView) getView().findViewById(R.id.moneyTipText);
        rechargeAmountEdit = (EditText) getView().findViewById(R.id.rechargeMoneyEdit);
        //充值的金额设置一个监听
        rechargeAmountEdit.addTextChangedListener(amountWatcher);
        LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.bankcardLinear);
        linearLayout.setOnClickListener(this);
        bankLogoImage = (ImageView) getView().findViewById(R.id.bankLogoImage);
        bankcardText = (TextView) getView().findViewById(R.id.bankcardText);
        rechargeBtn = (Button) getView().findViewById(R.id.rechargeBtn);
        rechargeBtn.setOnClickListener(this);
        tipText = (TextView) getView().findViewById(R.id.tipText);
    }

    // 显示银行卡信息
    private void showBankcardInfo() {
        // The card's max payment info becomes the input hint only when a card exists.
        if (bankcard != null) {
            //银行卡的信息
            rechargeAmountEdit.setHint(bankcard.getMaxPayInfo());
        }
        //获取金额
        String amountText = rechargeAmountEdit.getText().toString().trim();
        //获取金额的信息
        double amount = 0;
        //判断输入金额是否为空
        if (!StringUtils.isEmpty(amountText)) {
            // On a fresh screen the field is empty, so amount stays 0 and both balances shown are
            // equal.
            amount = Double.parseDouble(amountText);
        }
        //设置余额显示
        showBalance(amount);
        // Without a card, the row becomes a blue "去绑卡" link. With a card, it shows the bank icon
        // and the bank name with the last four card digits, e.g. "BankName(1234)".
        if (bankcard == null) {
            //移除图标
            bankLogoImage.setVisibility(View.GONE);
            //设置文字颜色
            bankcardText.setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
            //设置文字
            bankcardText.setText("去绑卡");
        } else {
            //显示图标
            bankLogoImage.setVisibility(View.VISIBLE);
            //setting icon
            BankIcons.loadBankIcon(getContext(), bankLogoImage, bankcard.getBankCode());
            //setting text color
            bankcardText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            //setting bankcard info
            String bankcardInfo = String.format("%s(%s)", bankcard.getBankName(), StringUtils.takeLast(bankcard.getCardNumber(), 4));
            bankcardText.setText(bankcardInfo);
        }

        //处理温馨提示
        String text =
                "温馨提示：\n" +
                        "1.您的账户资金将由第三方平台托管；\n" +
                        "2.每笔充值金额不低于100.00元；\n" +
                        "3.如果超出支付限额或多张银行卡，可以使用电脑端进行网银充值；\n" +
                        "4.使用浦发银行、上海银行或邮政储蓄请先开通银联在线支付；\n" +
                        "5.如果在充值过程中遇到问题请致电400-000-0000，我们的客服竭诚为您服务。";

        // priceText must match one line of text exactly. indexOf locates it and that line is
        // coloured red; a mismatch would make index -1 and give setSpan an invalid range.
        String priceText = "3.如果超出支付限额或多张银行卡，可以使用电脑端进行网银充值；\n";
        int textColor = ContextCompat.getColor(getContext(), R.color.red);
        //获取priceText第一次出现的位置
        int index = text.indexOf(priceText);

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(textColor), index, index + priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(builder);
    }

    /**
     * Runs after every edit of the amount field; only afterTextChanged does any work.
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
            //获取金额数
            String amountText = s.toString().trim();
            // A negative value is replaced with "0", which fires this watcher again with 0. In
            // that second pass the balance line and button are updated.
            if (!StringUtils.isEmpty(amountText) && Double.parseDouble(amountText) < 0) {
                //获取金额不为空 且小于0
                rechargeAmountEdit.setText("0");
            } else {
                //获取金额 默认为0
                double amount = 0;
                if (!StringUtils.isEmpty(amountText)) {
                    //金额转为double
                    amount = Double.parseDouble(amountText);
                }
                //设置余额显示
                showBalance(amount);
                // The button is enabled only with a bound card and an amount of at least 100. For
                // example, 150 enables it, while 99.5, or any amount with no card, leaves it
                // disabled.
                if (bankcard == null || amount < 100) {
                    //设置充值按钮不可用
                    rechargeBtn.setEnabled(false);
                } else {
                    //设置充值按钮可用
                    rechargeBtn.setEnabled(true);
                }
            }
        }
    };

    // 显示绑卡对话框
    private void showBindCardDialog() {
        // Called once from onActivityCreated. Cancelling just closes the dialog, while the
        // positive button opens the add-card screen.
        if (bankcard == null) {
            //弹出绑卡提示框
            new AlertDialog.Builder(getContext()).setTitle("请您先绑定提现银行卡")
                    .setMessage("充值、提现等资金相关操作时使用")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("添加银行卡", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAddBankcard();
                        }
                    }).create().show();
        }
    }

    // 显示余额信息
    private void showBalance(double rechargeAmount) {
        //当前可用余额
        String balanceText = NumberFormatUtils.formatNumber(balance, "###,###,##0.00", null);
        //充值后的金额
        String afterText = NumberFormatUtils.formatNumber(balance + rechargeAmount, "###,###,##0.00", null);
        // The after-recharge value is last in the string, so the blue span covers the final
        // afterText.length() characters. For example, a balance of 1234.5 plus 100 colours
        // "1,334.50".
        String info = String.format("当前可用余额 %s, 充值后余额 %s", balanceText, afterText);

        SpannableStringBuilder builder = new SpannableStringBuilder(info);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)), builder.length() - afterText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        balanceTipText.setText(builder);
    }

    private void openAddBankcard() {
        Intent intent = new Intent(getContext(), AddBankcardActivity.class);
        startActivityForResult(intent, REQUEST_ADD_BANKCARD);
    }

    @Override
    public void onClick(View v) {
        // amount stays 0 when the text is empty or not a whole number, since Long.parseLong
        // rejects input such as "150.5". The check below then shows the ≥100 toast.
        long amount = 0;
        String amountText;
        switch (v.getId()) {
            case R.id.rechargeBtn:
                //判断银行卡是否绑定
                if (bankcard == null) {
                    showToast("尚未绑卡");
                    return;
                }
                amountText = rechargeAmountEdit.getText().toString().trim();
                if (!StringUtils.isEmpty(amountText)) {
                    try {
                        amount = Long.parseLong(amountText);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                //重新获取充值金额
                if (amount < 100) {
                    showToast("请输入≥100的整数金额");
                    return;
                }
                //提交数据
                submitRecharge(amount);
                break;
            case R.id.bankcardLinear:
                // The bank row only acts when no card is bound; with a card, tapping it does
                // nothing.
                if (bankcard == null) {
                    openAddBankcard();
                }
                break;
            default:
                break;
        }
    }
    //提交 充值信息
    private void submitRecharge(double amount) {
        // The whole-number amount from onClick is widened to double for the request.
        BankApi.recharge(getContext(), 3, amount, null, "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                RechargeFragment.this.showLoading(getResources().getString(R.string.commiting));
            }

            @Override
            public void onSuccess(String code, String data) {
                super.onSuccess(code, data);
                // The response HTML is handed to RechargeResultActivity, which is started for a
                // result so its code 100 can close this screen.
                Recharge recharge = JSON.parseObject(data, Recharge.class);
                Intent intent = new Intent(getContext(), RechargeResultActivity.class);
                intent.putExtra("Html", recharge.getHtml());
                startActivityForResult(intent, REQUEST_RECHARGE_RESULT);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the loading dialog that onStart opened with the "committing" text.
                RechargeFragment.this.hideLoading();
            }
        });
    }

}
