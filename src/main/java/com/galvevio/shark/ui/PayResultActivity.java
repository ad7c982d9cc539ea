/*
 * Shows the outcome of a purchase order and polls the server until the order settles. onCreate
 * reads the order number and an optional SnowBall from the intent, then calls loadOrder, whose
 * success handler renders the order through showOrder. While the status is STATUS_OVERDUE or
 * STATUS_UNPAY, the spinner stays up and message 0 is posted to handler after 500 ms, which calls
 * loadOrder again; any other status ends the loop. onDestroy clears active, removes queued
 * messages and cancels the current request, so no further poll starts.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankApi;
import com.galvevio.shark.entity.PayResultActivityEvent;
import com.galvevio.shark.entity.PayResultObj;
import com.galvevio.shark.entity.PayResultOrder;
import com.galvevio.shark.entity.PayResultProduct;
import com.galvevio.shark.entity.SnowBall;
import com.galvevio.shark.gesture.FinanceUtils;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.utils.UrlRouter;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.Date;

/**
 * 付款结果
 */
public class PayResultActivity extends BaseActivity {
    private static final String PAGE_NAME = "PayResultActivity(付款结果)";

    /**
     * Order number from the OrderNo extra, sent with every poll.
     */
    private String        orderNo;
    /**
     * Latest poll request; replaced on each loadOrder call, so onDestroy cancels only the current
     * one.
     */
    private Request       request;
    /**
     * Stage details for snowball-type products, read from the SnowBall extra. showOrder
     * dereferences it only for those products, so it must be present whenever such a product is
     * paid.
     */
    private SnowBall      snowBall;
    /**
     * Cleared in onDestroy, so a response handled after that point does not schedule another poll.
     */
    private boolean       active = true;

    private ProgressBar   loadingBar;
    private ImageView     statusImage;
    private TextView      statusText;
    private TextView      extraText;

    private ImageView     bannerImage;
    private LinearLayout  orderLayout;

    private Button  productNameBtn;
    private TextView      interestPerText;
    private TextView      termText;
    private TextView      investAssetText;
    private TextView      incomeTitleText;
    private TextView      incomeText;
    private TextView      dueDateText;
    private TextView      couponText;
    private TextView      commissionText;
    private TextView      payAssetText;

    /**
     * Built while the activity is constructed, so it uses that thread's looper, the main thread.
     * Message 0 is the only one handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 订单未完成时重新查询
                case 0:
                    loadOrder();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        initData();
        initToolbar();
        initViews();
        loadOrder();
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

        active = false;
        // Drops any queued re-poll so loadOrder is not called after destruction.
        handler.removeMessages(0);
        if (request != null) {
            request.cancel();
        }
    }


    private void initData() {
        orderNo = getIntent().getStringExtra("OrderNo");
        snowBall = (SnowBall) getIntent().getSerializableExtra("SnowBall");
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup(null, null, null, "付款结果", null, "完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        loadingBar = (ProgressBar) findViewById(R.id.loadingBar);
        statusImage = (ImageView) findViewById(R.id.statusImage);
        statusText = (TextView) findViewById(R.id.statusText);
        extraText = (TextView) findViewById(R.id.extraText);
        bannerImage = (ImageView) findViewById(R.id.bannerImage);
        orderLayout = (LinearLayout) findViewById(R.id.orderLinear);
        productNameBtn = (Button) findViewById(R.id.productNameBtn);
        interestPerText = (TextView) findViewById(R.id.interestPerText);
        termText = (TextView) findViewById(R.id.termText);
        investAssetText = (TextView) findViewById(R.id.investAssetText);
        incomeTitleText = (TextView) findViewById(R.id.incomeTitleText);
        incomeText = (TextView) findViewById(R.id.incomeText);
        dueDateText = (TextView) findViewById(R.id.dueDateText);
        couponText = (TextView) findViewById(R.id.couponText);
        commissionText = (TextView) findViewById(R.id.commissionText);
        payAssetText = (TextView) findViewById(R.id.payAssetText);
    }

    /**
     * Needs a non-null order, and a paid order must also carry a non-null product. The status is
     * shown as paid, as still pending (overdue or unpaid keep the spinner while polling continues)
     * or as failed.
     */
    public void showOrder(PayResultOrder order) {
        final String status = order.getStatus();

        if ("STATUS_PAID".equals(status)) {
            loadingBar.setVisibility(View.GONE);
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.mipmap.buy_success);
            statusText.setText("购买成功");
            extraText.setText(order.getAdditionInfo());
        } else if ("STATUS_OVERDUE".equals(status) || "STATUS_UNPAY".equals(status)) {
            loadingBar.setVisibility(View.VISIBLE);
            statusImage.setVisibility(View.GONE);
            statusText.setText("");
            extraText.setText("");
        } else {
            loadingBar.setVisibility(View.GONE);
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.mipmap.buy_fail);
            statusText.setText("购买失败");
            extraText.setText("");
        }

        // The banner and order details appear only for paid orders; every other status hides both.
        if ("STATUS_PAID".equals(status)) {
            final PayResultActivityEvent activityEvent = order.getShowActivity();
            // The banner is optional; when present, a tap routes its app link through UrlRouter.
            if (activityEvent == null) {
                bannerImage.setVisibility(View.GONE);
            } else {
                bannerImage.setVisibility(View.VISIBLE);
                Glide.with(this).load(activityEvent.getImage()).into(bannerImage);
                bannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.navigate(PayResultActivity.this, activityEvent.getAppLink(), "活动");
                    }
                });
            }
            orderLayout.setVisibility(View.VISIBLE);

            PayResultProduct product = order.getProduct();

            productNameBtn.setText(product.getName());
            // Tapping the product name closes the screen, like the toolbar's 完成 action.
            productNameBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            investAssetText.setText(NumberFormatUtils.formatNumber(order.getAmount(), "##0.00", null) + "元");
            // Snowball products show a rate range and stage-based income. For example, minRate
            // 0.05 and rate 0.065 give 5.0~6.5%, with %% producing the literal percent sign.
            if (FinanceUtils.isSnowType(product.getCategory())) {
                interestPerText.setText(String.format("%s~%s%%", NumberFormatUtils.formatNumber(product.getMinRate() * 100.0, "##0.0", null), NumberFormatUtils.formatNumber(product.getRate() * 100.0, "##0.0", null)));
                termText.setText(product.getTerm()+"天起");
                // The stage count is the size of snowBall's period list; 4 periods give P4阶段预计收益.
                incomeTitleText.setText(String.format("P%d阶段预计收益", snowBall.getPeriodList().size()));
                incomeText.setText(NumberFormatUtils.formatNumber(order.getIncome(), "##0.00", null) + "元");
                // Fills the window with redeemEndDay first and redeemStartDay second; end 3 and
                // start 7 read 到期日前3-7天.
                dueDateText.setText(String.format("每阶段可赎回一次，P%d后每月可赎回\n赎回期为阶段到期日前%d-%d天", snowBall.getPeriodList().size(), snowBall.getRedeemEndDay(), snowBall.getRedeemStartDay()));
            } else {
                interestPerText.setText(NumberFormatUtils.formatNumber(product.getRate() * 100.0, "##0.0", null) + "%");
                termText.setText(product.getTerm() + "天");
                incomeTitleText.setText("预计收益");
                incomeText.setText(NumberFormatUtils.formatNumber(order.getIncome(), "##0.00", null) + "元");
                // settlementTime is taken as epoch milliseconds by the Date constructor.
                dueDateText.setText(DateUtils.formatDate(new Date(order.getSettlementTime())));
            }
            String couponString = order.getPreferenceName();
            if (StringUtils.isEmpty(couponString)) {
                couponText.setText("无");
            } else {
                couponText.setText(couponString);
            }

            Double commission = order.getCommission();
            // The null check runs first, so unboxing for the zero comparison cannot throw; null
            // and 0 both show 无.
            if (commission == null || commission == 0) {
                commissionText.setText("无");
            } else {
                commissionText.setText(NumberFormatUtils.formatNumber(commission, "##0.00", null) + "元");
            }

            // Amount actually paid, with two decimals after the ¥ sign.
            payAssetText.setText(String.format("¥ %s", NumberFormatUtils.formatNumber(order.getActualMoney(), "##0.00", null)));
        } else {
            bannerImage.setVisibility(View.GONE);
            orderLayout.setVisibility(View.GONE);
        }
    }

    private void loadOrder() {
        request = BankApi.getOrder(this, orderNo, "", new ApiCallback(this) {
            @Override
            public void onApiStart() {
                super.onApiStart();

                // The spinner shows during each poll; showOrder then sets the final visuals.
                loadingBar.setVisibility(View.VISIBLE);
                statusImage.setVisibility(View.GONE);
            }

            @Override
            public void onApiSuccess(String responseCode, String responseBody) {
                super.onApiSuccess(responseCode, responseBody);
                PayResultOrder order = JSON.parseObject(responseBody, PayResultObj.class).getOrder();
                final String status = order.getStatus();

                showOrder(order);

                // Re-polls 500 ms after each response while the order is unpaid or overdue. The
                // loop is re-armed only here, so a poll that never reaches onApiSuccess schedules
                // no further one.
                if (("STATUS_OVERDUE".equals(status) || "STATUS_UNPAY".equals(status)) && active) {
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            }
        });
    }

}
