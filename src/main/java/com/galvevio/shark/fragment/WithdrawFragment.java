/*
 * Withdraws account balance to a bank card: it shows the card, the free withdrawals left or the
 * fee, and the withdrawable balance, then checks an entered amount and submits it after a payment
 * password. Balance, card and limit data come from the arguments in onCreate, and updateViews
 * reads bankcard and limitObj with no null checks, so both arguments are required. A text watcher
 * tidies the amount, refreshes the limit tip and enables the button. A tap on the button runs the
 * checks, may ask the user to confirm the fee, and opens PayPwdDialogFragment, whose password
 * callback calls submitWithdraw.
 */
package com.galvevio.shark.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;

import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.velrenor.xksdk.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankApi;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.Bankcard;
import com.galvevio.shark.entity.WithdrawLimitObj;
import com.galvevio.shark.fragment.base.RefreshFragment;
import com.galvevio.shark.ui.WebActivity;
import com.galvevio.shark.utils.BankIcons;
import com.galvevio.shark.widget.paypwd.PayPwdDialogFragment;

public class WithdrawFragment extends RefreshFragment implements View.OnClickListener {

    private static final String PAGE_NAME = "WithdrawFm(提现)";

    private ImageView bankLogoImage;

    private TextView bankNameText;

    private TextView moneyTipText;

    private EditText moneyEdit;

    private TextView tipText;

    private TextView withdrawFeeText;

    private Button withdrawBtn;

    /**
     * Last submitted withdrawal request, kept so onDestroy can cancel it if the fragment is
     * destroyed while the call is still running.
     */
    private Request request;

    /**
     * Withdrawable balance from the "Balance" argument; Bundle.getDouble gives 0 when the key is
     * absent.
     */
    private double balance;

    private Bankcard bankcard;

    /**
     * Holds the monthly free-withdrawal allowance, the number already used and the fee charged
     * once none are left.
     */
    private WithdrawLimitObj limitObj;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_withdraw, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        // updateViews uses the view fields that initViews assigns, so initViews has to run first.
        updateViews();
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
    public void onDestroy() {
        super.onDestroy();

        if (request != null) {
            request.cancel();
        }
    }

    private void loadArguments() {
        Bundle arguments = getArguments();

        if (arguments != null) {
            balance = arguments.getDouble("Balance");
            bankcard = (Bankcard) arguments.getSerializable("Bankcard");
            limitObj = (WithdrawLimitObj) arguments.getSerializable("WithdrawLimitObj");
        }
    }

    private void initViews() {
        TextView textView = (TextView) getView().findViewById(R.id.changeCardText);

        textView.setOnClickListener(this);

        bankLogoImage = (ImageView) getView().findViewById(R.id.bankLogoImage);
        bankNameText = (TextView) getView().findViewById(R.id.bankNameText);
        moneyTipText = (TextView) getView().findViewById(R.id.moneyTipText);
        tipText = (TextView) getView().findViewById(R.id.tipText);

        withdrawBtn = (Button) getView().findViewById(R.id.withdrawBtn);

        withdrawBtn.setOnClickListener(this);

        moneyEdit = (EditText) getView().findViewById(R.id.moneyEdit);

        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                int index = content.indexOf(".");

                // A leading dot gets a zero in front, so ".5" becomes "0.5". Changing the Editable
                // here calls this watcher again, and that nested call runs the remaining checks on
                // the new text.
                if (index == 0) {
                    s.insert(0, "0");
                }
                else {
                    // keep at most two decimal places
                    if (index > 0 && content.length()-index-1 > 2) {
                        // Deleting the character at index+3 removes the first surplus digit.
                        // Typing "12.345" puts the dot at index 2 with three decimals, so index 5
                        // is cut and "12.34" remains.
                        s.delete(index +3, index +4);

                        content = s.toString();
                    }

                    // The limit tip is refreshed on every edit, so it follows the amount as it is
                    // typed.
                    updateTipText(content);

                    if (StringUtils.isEmpty(content)) {
                        withdrawBtn.setEnabled(false);
                    }
                    else {
                        // The text may end in a dot, as in "12.", which Double.parseDouble reads
                        // as 12.0.
                        Double money = Double.parseDouble(content);

                        // Any positive amount enables the button; the balance and card-limit
                        // checks wait for the tap.
                        if (money > 0) {
                            withdrawBtn.setEnabled(true);
                        }
                        else {
                            withdrawBtn.setEnabled(false);
                        }
                    }
                }
            }
        });

        withdrawFeeText = (TextView) getView().findViewById(R.id.withdrawFeeText);

        textView = (TextView) getView().findViewById(R.id.allWithdrawText);
        textView.setOnClickListener(this);
    }

    private void updateViews() {
        BankIcons.loadBankIcon(getContext(), bankLogoImage, bankcard.getBankCode());

        // Shows the bank name followed by the last four digits of the card number in parentheses.
        bankNameText.setText(String.format("%s(%s)", bankcard.getBankName(), StringUtils.takeLast(bankcard.getCardNumber(), 4)));

        // Free withdrawals left this month: the total allowance minus the number already used.
        int leftTimes = limitObj.getTotalCashTimes() - limitObj.getCashedTimes();
        SpannableStringBuilder builder;

        if (leftTimes > 0) {
            builder = new SpannableStringBuilder(String.format("免手续费，本月剩余%d次免费提现", leftTimes));
            // The prefix before the count is 9 characters long and the suffix after it 5, so the
            // red span covers only the number. With 3 left, the text has 15 characters and the
            // span runs from 9 to 10.
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.red)), 9, builder.length()-5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            withdrawFeeText.setText(builder);
        }
        else {
            builder = new SpannableStringBuilder(String.format("本次提现手续费%s元，从提现金额中扣除", NumberFormatUtils.formatNumber(limitObj.getCashFee(), "##0.00", null)));
            // Here the prefix is 7 characters and the suffix after the fee is 10, so only the
            // formatted fee is red.
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.red)), 7, builder.length()-10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            withdrawFeeText.setText(builder);
        }

        moneyTipText.setText(String.format("可提现余额%s元", NumberFormatUtils.formatNumber(balance, "##0.00", null)));

        // An empty field counts as an amount of 0 in updateTipText.
        updateTipText(moneyEdit.getText().toString().trim());
    }

    private void updateTipText(String content) {
        // The amount is compared with the card's per-transaction maximum. Within it, the
        // arrival-time notice shows in the tertiary color; above it, a red warning names the limit
        // with thousands grouping.
        double max = bankcard.getMaxCashInfo();
        double money = StringUtils.isEmpty(content) ? 0 : Double.parseDouble(content);

        if (money <= max) {
            tipText.setText("工作日9:00-17:00两小时内到账");
            tipText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
        }
        else {
            tipText.setText(String.format("超过单笔限额，提现限额%s元/笔。", NumberFormatUtils.formatNumber(max, "###,###,##0", null)));
            tipText.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        }
    }

    /**
     * The amount is captured for the dialog's callback, which submits it with the card id, the
     * bank code and the entered password.
     */
    private void showPayPwdDialog(final double money) {
        PayPwdDialogFragment payPwdDialog = new PayPwdDialogFragment();

        payPwdDialog.setResultListener(new PayPwdDialogFragment.ResultListener() {
            @Override
            public void onPasswordEntered(String propPsd) {
                submitWithdraw(money, bankcard.getId(), bankcard.getBankCode(), propPsd);
            }
        });

        // The dialog is shown through the child fragment manager, so it is attached to this
        // fragment.
        payPwdDialog.show(getChildFragmentManager(), "PayPwdDialog");
    }

    @Override
    public void onClick(View view) {
        double money;
        String content;

        switch (view.getId()) {

            // 如何换卡
            case R.id.changeCardText:
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("Title", "如何换卡");
                intent.putExtra("Url", BankApi.getCashTextUrl());
                startActivity(intent);
                break;

            // 全部提现
            case R.id.allWithdrawText:
                // Fills in the smaller of the balance and the card maximum, at two decimals. With
                // a balance of 8000 and a maximum of 5000, the field gets "5000.00"; setText also
                // fires the text watcher.
                double max = bankcard.getMaxCashInfo();

                if (balance <= max) {
                    moneyEdit.setText(NumberFormatUtils.formatNumber(balance, "##0.00", null));
                }
                else {
                    moneyEdit.setText(NumberFormatUtils.formatNumber(max, "##0.00", null));
                }

                updateTipText(moneyEdit.getText().toString().trim());
                break;

            // 提现
            case R.id.withdrawBtn:
                content = moneyEdit.getText().toString().trim();
                // Empty input counts as 0, so it fails the first check.
                money = StringUtils.isEmpty(content) ? 0 : Double.parseDouble(content);

                // The checks run in order: nonzero amount, within the balance, within the card
                // maximum. The first failure shows a toast and stops.
                if (money == 0) {
                    showToast("请输入大于0的提现金额");
                    return;
                }

                if (money > balance) {
                    showToast("提现金额不能超过账户余额");
                    return;
                }

                if (money > bankcard.getMaxCashInfo()) {
                    showToast("提现金额不能超过银行最大提现金额");
                    return;
                }

                // If free withdrawals remain, the password dialog opens at once; otherwise the
                // user confirms the fee first, and choosing cancel ends the flow.
                if (limitObj.getTotalCashTimes() - limitObj.getCashedTimes() > 0) {
                    showPayPwdDialog(money);
                }
                else {
                    final double finalMoney = money;

                    new AlertDialog.Builder(getContext())
                            .setMessage(String.format("提现手续费%s元，将从提现金额中扣除", NumberFormatUtils.formatNumber(limitObj.getCashFee(), "###,###,##0.00", null)))
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showPayPwdDialog(finalMoney);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                }
                break;
        }
    }

    private void submitWithdraw(double money, long cardNo, String bankCode, String propPsd) {
        // The returned request is stored in the field so onDestroy can cancel it.
        request = UserApi.cashWithdraw(getContext(), money, cardNo, bankCode, propPsd, "", new ApiCallback(getContext()) {
            // Set in onSuccess so onFinish can keep the button disabled after a successful
            // withdrawal.
            private boolean succeeded;

            @Override
            public void onStart() {
                super.onStart();
                showLoading(getResources().getString(R.string.commiting));
                // The button stays disabled while the request runs, which blocks a second
                // submission.
                withdrawBtn.setEnabled(false);
            }

            @Override
            public void onSuccess(String msg, String rm) {
                super.onSuccess(msg, rm);
                succeeded = true;
                ToastUtils.show(getContext(), msg, R.mipmap.toast_success);
                // The activity is closed after 1500 ms with result code 100; the null check covers
                // a fragment that has been detached in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().setResult(100);
                        getActivity().finish();
                    }
                }, 1500);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                WithdrawFragment.this.hideLoading();
                // The button is re-enabled only when the call did not succeed, so the user can
                // retry a failure but cannot resubmit a finished withdrawal.
                withdrawBtn.setEnabled(!succeeded);
            }
        });
    }
}
