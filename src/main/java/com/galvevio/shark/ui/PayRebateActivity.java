/*
 * Lets the user withdraw part of an unredeemed rebate in whole multiples of a configured unit, but
 * only after sharing to WeChat Moments. initData derives the largest withdrawable multiple from
 * the balance passed in the intent, and the text watcher caps input at that value. onClick checks
 * the amount, fetches share content once (kept in shareGroup) and opens the share. Only the share
 * SDK's success callback submits the withdrawal, and a successful submit ends the screen with
 * result code 100. A pending share-content request is cancelled in onDestroy.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.KeyboardUtils;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.galvevio.shark.R;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.api.SystemApi;
import com.galvevio.shark.entity.Share;
import com.galvevio.shark.entity.ShareGroup;
import com.galvevio.shark.entity.ShareGroupObj;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.ConfigStorage;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

/**
 * 提成提现
 *
 */
public class PayRebateActivity extends BaseActivity implements View.OnClickListener {
    private static final String PAGE_NAME = "PayRebateActivity(提成提现)";

    /**
     * Withdrawal step in yuan from ConfigStorage; every accepted amount must be a whole multiple
     * of it.
     */
    private int rebateUnit;
    /**
     * Balance parsed from the RemainRebate extra; it may carry cents, while entered amounts are
     * whole numbers.
     */
    private double remainRebate;
    /**
     * remainRebate rounded down to a multiple of rebateUnit; this is the upper bound the text
     * watcher enforces.
     */
    private long maxWithdrawAmount;

    /**
     * Held so onDestroy can cancel an in-flight share-content request.
     */
    private com.android.volley.Request request;

    /**
     * Share content from the first successful fetch; while null, each valid tap triggers a fetch,
     * and afterwards the cached group is reused.
     */
    private ShareGroup shareGroup;

    private EditText  amountEdit;
    private TextView  tipText;
    private TextView  amountText;
    private Button    payBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_rebate);

        initData();
        initToolbar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the Umeng share SDK, which needs them to deliver share
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    private void initData() {
        rebateUnit = new ConfigStorage(this).getRebateMultiple();
        // Throws if the RemainRebate extra is missing or not numeric, so callers must pass the
        // balance as a decimal string.
        remainRebate = Double.parseDouble(getIntent().getStringExtra("RemainRebate"));
        // Rounds down to a multiple of the unit: 257.5 with unit 50 gives 257.5 - 7.5 = 250. If
        // the unit were 0, the double remainder is NaN and the cast yields 0, which onClick
        // rejects before any integer division by the unit.
        maxWithdrawAmount = (long) (remainRebate - remainRebate % rebateUnit);
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("提成提现", backClickListener);
    }

    private void initViews() {
        amountEdit = (EditText) findViewById(R.id.amountEdit);
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-numeric or overflowing text maps to Long.MAX_VALUE, so it is capped as well.
                // With a max of 250, typing 300 replaces the text with 250; that setText re-enters
                // this method, but 250 is not greater than the max, so it does not loop.
                if (s != null && s.length() != 0) {
                    long value;
                    try {
                        value = Long.parseLong(s.toString());
                    } catch (NumberFormatException e) {
                        value = Long.MAX_VALUE;
                    }
                    if (value > maxWithdrawAmount) {
                        amountEdit.setText(maxWithdrawAmount + "");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tipText = (TextView) findViewById(R.id.tipText);
        tipText.setText("提现仅支持" + rebateUnit + "元的倍数");
        amountText = (TextView) findViewById(R.id.amountText);
        String amount = NumberFormatUtils.formatNumber(remainRebate, "###,###,##0.00", null);
        SpannableStringBuilder  builder = new SpannableStringBuilder("可提现金额: " + amount + "元");
        // The prefix 可提现金额: plus its space is seven characters, so the red span starts at the
        // space (index 6) and stops before 元. For 1,234.50 it covers indices 6 to 14.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(PayRebateActivity.this, R.color.red)), 6, 7 + amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountText.setText(builder);
        payBtn = (Button) findViewById(R.id.payBtn);
        payBtn.setOnClickListener(this);
    }

    /**
     * Shares to WeChat Moments. Only onResult submits the withdrawal of amount; error or cancel
     * just show a toast, so nothing is withdrawn.
     */
    private void shareToWechatCircle(final long amount, Share share) {
        ShareAction action = new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA shareMedia) {
                        showToast("分享成功");

                        applyWithdraw(amount);
                    }

                    @Override
                    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                        showToast("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA shareMedia) {
                        showToast("分享被取消");
                    }
                })
                .withTitle(share.getTitle())
                .withText(share.getText())
                .withTargetUrl(share.getUrl());


        String image = share.getImage();
        // The image is optional; without it the share carries only the title, text and link.
        if (!StringUtils.isEmpty(image)) {
            action.withMedia(new UMImage(this, image));
        }
        action.share();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payBtn:
                KeyboardUtils.hideKeyboard(this);

                // Checked first because it catches a balance below one unit and, when the unit is
                // 0, keeps the modulo below from dividing by zero.
                if (maxWithdrawAmount <= 0) {
                    showToast("未兑现提成达到" + rebateUnit + "元才可提现");
                    return;
                }

                String amountString = amountEdit.getText().toString().trim();
                if (StringUtils.isEmpty(amountString) || "0".equals(amountString)) {
                    showToast("提现金额需要大于零才能提成");
                    return;
                }

                long amount = Long.parseLong(amountString);
                // Compared against the raw balance; the text watcher already holds the input at or
                // below maxWithdrawAmount.
                if (amount > remainRebate) {
                    showToast("输入的金额大于可提现金额");
                    return;
                }

                // With unit 50, an amount of 120 is rejected and 100 passes.
                if (amount % rebateUnit != 0) {
                    showToast("请输入" + rebateUnit + "的整数倍");
                    return;
                }


                // The first valid tap fetches share content, and the fetch then opens the share
                // itself; later taps reuse the cached group.
                if (shareGroup == null) {
                    loadShareContent(amount);
                } else {
                    shareToWechatCircle(amount, shareGroup.getWechat_timeline());
                }
                break;

            default:
                break;
        }
    }


    private void applyWithdraw(long amount) {
        // Reached only from the share success callback, so a withdrawal always follows a completed
        // share.
        CenterApi.submitCashRebate(this, amount, "", new ApiCallback(this) {
            @Override
            public void onApiStart() {
                super.onApiStart();
                showLoading("提现申请中...");
            }

            @Override
            public void onApiSuccess(String responseCode, String responseBody) {
                super.onApiSuccess(responseCode, responseBody);

                // Shows the response code as the toast, then finishes with result code 100.
                showToast(responseCode);

                setResult(100);
                finish();
            }

            @Override
            public void onApiFinish() {
                super.onApiFinish();
                dismissProgressDialog();
            }
        });
    }

    private void loadShareContent(final long amount) {
        request = SystemApi.getShare(this, "withdraw", "", new ApiCallback(this) {
            @Override
            public void onApiStart() {
                super.onApiStart();
                showLoading("获取分享内容...");

                // Disabling the button and field blocks repeat taps or edits while the fetch is
                // pending; onApiFinish re-enables both.
                payBtn.setClickable(false);
                amountEdit.setEnabled(false);
            }

            @Override
            public void onApiSuccess(String responseCode, String responseBody) {
                super.onApiSuccess(responseCode, responseBody);
                // Cached so later taps skip the fetch; the share then uses the amount captured
                // when the button was tapped.
                shareGroup = JSON.parseObject(responseBody, ShareGroupObj.class).getShares();

                shareToWechatCircle(amount, shareGroup.getWechat_timeline());
            }

            @Override
            public void onApiFinish() {
                super.onApiFinish();
                dismissProgressDialog();

                payBtn.setClickable(true);
                amountEdit.setEnabled(true);
            }
        });
    }

}
