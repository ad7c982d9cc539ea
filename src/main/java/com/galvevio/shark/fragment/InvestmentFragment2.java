/*
 * Shows the details of one investment: a three-step repayment timeline, product, asset and order
 * sections, a list of contract links and, for snow-type products, a staged redemption panel with
 * its buttons. The InvestmentDetail is read from the fragment arguments in onCreate.
 * onActivityCreated then binds the views and renders them through refreshView, which has to run
 * after bindViews because it writes into the bound fields. The redeem, cancel-redeem and
 * redeem-interest actions each send a request through CenterApi and, on success, call loadDetail.
 * loadDetail fetches the detail again, replaces the stored investmentDetail and runs refreshView
 * once more, and the request field keeps the latest of these calls so onDestroy can cancel it.
 */
package com.galvevio.shark.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.api.ProductApi;
import com.galvevio.shark.entity.InvestmentDetail;
import com.galvevio.shark.entity.InvestmentDetailObj;
import com.galvevio.shark.entity.InvestmentPeriod;
import com.galvevio.shark.entity.Order;
import com.galvevio.shark.entity.Product;
import com.galvevio.shark.entity.Protocol;
import com.galvevio.shark.fragment.base.RefreshFragment;
import com.galvevio.shark.gesture.FinanceUtils;
import com.galvevio.shark.ui.ProductActivity;
import com.galvevio.shark.utils.UrlRouter;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.Error;
import com.velrenor.xksdk.util.ClipboardUtils;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.velrenor.xksdk.util.StringUtils;

import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener so the interest-redeem button, the product row and the
 * order-number row share one onClick that switches on view id. The redeem button and the contract
 * rows get their own anonymous listeners inside refreshView instead.
 */
public class InvestmentFragment2 extends RefreshFragment implements View.OnClickListener{

    /**
     * Passed to both onPageStart and onPageEnd, so the analytics page session opens and closes
     * under the same key.
     */
    private static final String PAGE_NAME = "InvestmentFm(连连投资详情)";

    /**
     * Text views of the timeline and of the amount summary above it; refreshView refills and
     * recolours them according to the investment status on every render.
     */
    private TextView dueDateNameText, payStatusNameText, amountText, buyDateText, currentIncomeText,
            dueTimeText, dueDateText, payFinishDateText;
    private TextView bankPayNameText, bankPayText, bankPayDateText;
    private ImageView payStatusImage;
    /**
     * Dots and connecting lines of the timeline. Each one switches between the grey #d6dce2 and
     * blueThird, so the blue part of the line grows with the status: none in progress, one segment
     * when expired, two when settled, all three when repaid.
     */
    private View dueDatePoint, bankPayPoint, cashLine, bankPayLine, payFinishLine;
    private TextView productText, interestPerText, investmentText, rebateText, commissionText,
            orderNoText, payStatusText, snowballStepText, snowballDuringText, paidIncomeText;
    /**
     * redeemInterestBtn is routed through onClick once in bindViews, while redeemBtn gets a fresh
     * listener, or null, on each refresh depending on phase and redeem status.
     */
    private Button redeemInterestBtn, redeemBtn;
    /**
     * Shown or hidden by refreshView depending on whether the order carries a preference text or a
     * non-zero commission.
     */
    private TableRow rebateRow, commissionRow;
    /**
     * Rebuilt from scratch on each refresh, with one inflated row per contract plus separators
     * between them.
     */
    private TableLayout protocolLayout;
    private LinearLayout snowballLayout;

    /**
     * Single source of everything rendered. It is set from the arguments and replaced by
     * loadDetail after each successful action, and refreshView and the action methods expect it to
     * be present.
     */
    private InvestmentDetail investmentDetail;

    /**
     * Most recent network request. Each action and each reload overwrites it, so onDestroy cancels
     * only the latest one.
     */
    private Request request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the detail here so it is available before onActivityCreated renders it.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fm_investment_ll, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews must come first because it needs getView(), which exists only after
        // onCreateView, and because refreshView writes into the fields it fills.
        bindViews();
        refreshView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period of the page is counted once.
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
        // Cancels the latest outstanding request when the fragment is destroyed, so Volley does
        // not deliver its response to a fragment whose views are gone.
        if (request != null) {
            request.cancel();
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Without arguments investmentDetail stays null. The key must match the one the caller
        // used when putting the serializable.
        if (bundle != null) {
            investmentDetail = (InvestmentDetail) bundle.getSerializable("InvestmentDetail");
        }
    }

    /**
     * Looks up each view once and caches it in a field. The product and order-number rows stay
     * local because, after their listener is set, only onClick refers to them, by id.
     */
    private void bindViews() {
        // 待还款
        dueDateNameText = (TextView) getView().findViewById(R.id.dueDateNameText);
        dueDatePoint = getView().findViewById(R.id.dueDatePoint);
        bankPayNameText = (TextView) getView().findViewById(R.id.bankPayNameText);
        bankPayPoint = getView().findViewById(R.id.bankPayPoint);
        payStatusNameText = (TextView) getView().findViewById(R.id.payStatusNameText);
        payStatusImage = (ImageView) getView().findViewById(R.id.payStatusImage);

        cashLine = getView().findViewById(R.id.cashLine);
        bankPayLine = getView().findViewById(R.id.bankPayLine);
        payFinishLine = getView().findViewById(R.id.payFinishLine);

        amountText = (TextView) getView().findViewById(R.id.amountText);
        buyDateText = (TextView) getView().findViewById(R.id.buyDateText);
        currentIncomeText = (TextView) getView().findViewById(R.id.currentIncomeText);
        redeemInterestBtn = (Button) getView().findViewById(R.id.redeemInterestBtn);
        // Clicks go to onClick, which calls redeemInterest. refreshView decides whether the button
        // is visible and clickable.
        redeemInterestBtn.setOnClickListener(this);
        dueTimeText = (TextView) getView().findViewById(R.id.dueTimeText);
        dueDateText = (TextView) getView().findViewById(R.id.dueDateText);
        bankPayText = (TextView) getView().findViewById(R.id.bankPayText);
        payStatusText = (TextView) getView().findViewById(R.id.payStatusText);
        bankPayDateText = (TextView) getView().findViewById(R.id.bankPayDateText);
        payFinishDateText = (TextView) getView().findViewById(R.id.payFinishDateText);
        paidIncomeText = (TextView) getView().findViewById(R.id.paidIncomeText);
        // 产品信息
        TableRow productRow = (TableRow) getView().findViewById(R.id.productRow);
        // The product row opens the product screen through onClick.
        productRow.setOnClickListener(this);
        productText = (TextView) getView().findViewById(R.id.productText);
        interestPerText = (TextView) getView().findViewById(R.id.interestPerText);
        // 相关资产
        investmentText = (TextView) getView().findViewById(R.id.investmentText);
        rebateRow = (TableRow) getView().findViewById(R.id.rebateRow);
        rebateText = (TextView) getView().findViewById(R.id.rebateText);
        commissionRow = (TableRow) getView().findViewById(R.id.commissionRow);
        commissionText = (TextView) getView().findViewById(R.id.commissionText);
        // 订单信息
        TableRow orderNoRow = (TableRow) getView().findViewById(R.id.orderNoRow);
        // The order-number row copies the order number through onClick.
        orderNoRow.setOnClickListener(this);
        orderNoText = (TextView) getView().findViewById(R.id.orderNoText);
        protocolLayout = (TableLayout) getView().findViewById(R.id.protocolLayout);
        // Snowball
        snowballLayout = (LinearLayout) getView().findViewById(R.id.snowballLayout);
        snowballStepText = (TextView) getView().findViewById(R.id.snowballStepText);
        snowballDuringText = (TextView) getView().findViewById(R.id.snowballDuringText);
        // No listener is set here; refreshView installs one only in the phase and redeem status
        // where the button acts.
        redeemBtn = (Button) getView().findViewById(R.id.redeemBtn);
    }

    /**
     * Renders investmentDetail into the bound views in order: contract rows, amount and purchase
     * date, the timeline chosen by status, the product and asset rows, current interest, the
     * interest-redeem button and the staged redemption panel. Because it runs again after each
     * reload on views still carrying the previous state, branches set text, colour, visibility and
     * listeners explicitly instead of relying on layout defaults.
     */
    private void refreshView() {
        final Order order = investmentDetail.getOrder();
        final Product product = investmentDetail.getProduct();
        final List<Protocol> protocols = investmentDetail.getProtocols();

        // A null or empty list hides the whole contract section.
        if (protocols != null && protocols.size() != 0) {
            // Clears rows from an earlier render so a reload does not append duplicates.
            protocolLayout.removeAllViews();
            protocolLayout.setVisibility(View.VISIBLE);

            int size = protocols.size();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < size; i++) {
                final Protocol protocol = protocols.get(i);

                // Inflated without a parent and added right after, so each row gets its own fresh
                // view.
                View rowView = layoutInflater.inflate(R.layout.item_tablerow_investment_protocol, null);
                protocolLayout.addView(rowView);
                // A separator follows each row except the last, so three contracts produce row,
                // line, row, line, row.
                if (size > 1) {
                    if (i < size - 1) {
                        View lineView = layoutInflater.inflate(R.layout.item_tablerow_line_investment_protocol, null);
                        protocolLayout.addView(lineView);
                    }
                }

                TableRow row = (TableRow) rowView.findViewById(R.id.row);
                TextView titleText = (TextView) rowView.findViewById(R.id.titleText);
                TextView nameText = (TextView) rowView.findViewById(R.id.nameText);

                // Only the first row carries the section title; later rows blank the title column
                // so the names line up beneath it.
                if (i == 0) {
                    titleText.setText("相关合同");
                } else {
                    titleText.setText("");
                }
                nameText.setText(protocol.getTitle());

                // Picks the rounded edge by position. A single row gets top and bottom together,
                // the first row gets the top drawable, the last gets the foot drawable, and middle
                // rows get a plain square.
                if (size == 1) {
                    row.setBackgroundResource(R.drawable.line_top_foot_btn);
                } else if (i == 0) {
                    row.setBackgroundResource(R.drawable.line_top_btn);
                } else if(i == size - 1) {
                    row.setBackgroundResource(R.drawable.line_foot_btn);
                } else {
                    row.setBackgroundResource(R.drawable.square_btn_white);
                }

                // Each listener captures its own protocol, builds the contract URL from the
                // investment id and that protocol's id, and routes to it with the protocol title.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String url = ProductApi.getFinancingUrl(getContext(),
                                investmentDetail.getId(), protocol.getId());
                        UrlRouter.navigate(getContext(), url, protocol.getTitle());
                    }
                });
            }
        } else {
            protocolLayout.removeAllViews();
            protocolLayout.setVisibility(View.GONE);
        }

        // Formatted with the pattern ##0.00, for two decimals; the same pattern is used for every
        // money value on this screen.
        amountText.setText(NumberFormatUtils.formatNumber(investmentDetail.getAmount(), "##0.00", null));
        // new Date takes the purchase date as epoch milliseconds; the other date getters below are
        // handled the same way.
        buyDateText.setText(DateUtils.formatDate(new Date(investmentDetail.getOrder().getPurchaseDate())));

        // 业务节点
        final String status = investmentDetail.getStatus();
        // Repaid: all nodes, dots and lines turn blueThird, and the last node shows the success
        // icon.
        if ("STATUS_REPAID".equals(status)) {
            // 已还款
            dueDateNameText.setText("兑付中");
            dueDateNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            bankPayNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            payStatusNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            dueDatePoint.setBackgroundResource(R.drawable.circle_bluethird);
            bankPayPoint.setBackgroundResource(R.drawable.circle_bluethird);
            payStatusImage.setBackgroundResource(R.mipmap.icon_repay_success);
            cashLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            bankPayLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            payFinishLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueThird));

            dueTimeText.setText("已兑付, 本息合计" +
                    NumberFormatUtils.formatNumber(investmentDetail.getCurrentAmount(), "##0.00", null) + "元");
            dueTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));

            bankPayText.setText("已处理");
            bankPayText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));

            // For snow-type products the total-income line is prefixed with the current stage. For
            // example, stage 2 and income 30 give "P2赎回, 总收益30.00元".
            if (FinanceUtils.isSnowType(product.getCategory())) {
                InvestmentPeriod snowball = investmentDetail.getPeriod();
                int currentStage = snowball.getCurrentStage();
                payStatusText.setText(String.format("P%d赎回, 总收益%s元",
                        currentStage, NumberFormatUtils.formatNumber(investmentDetail.getIncome(), "##0.00", null)));
                payStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            } else {
                payStatusText.setText(String.format("总收益%s元",
                        NumberFormatUtils.formatNumber(investmentDetail.getIncome(), "##0.00", null)));
                payStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            }

            dueDateText.setText(DateUtils.formatDate(new Date(investmentDetail.getSettlementDate())));
            // The bank-pay node and the final node both show the repay date.
            bankPayDateText.setText(DateUtils.formatDate(new Date(investmentDetail.getRepayDate())));
            payFinishDateText.setText(DateUtils.formatDate(new Date(investmentDetail.getRepayDate())));
        } else if ("STATUS_PAYBACK".equals(status)) {
            // 已结算
            dueDateNameText.setText("兑付中");
            dueDateNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            bankPayNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            payStatusNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            dueDatePoint.setBackgroundResource(R.drawable.circle_bluethird);
            bankPayPoint.setBackgroundResource(R.drawable.circle_bluethird);
            payStatusImage.setBackgroundResource(R.mipmap.icon_repay_no);
            cashLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            bankPayLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            payFinishLine.setBackgroundColor(Color.parseColor("#d6dce2"));

            dueTimeText.setText("已兑付, 本息合计" +
                    NumberFormatUtils.formatNumber(investmentDetail.getCurrentAmount(), "##0.00", null) + "元");
            dueTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));

            bankPayText.setText("等待银行处理...");
            bankPayText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));

            dueDateText.setText(DateUtils.formatDate(new Date(investmentDetail.getSettlementDate())));
            bankPayDateText.setText("");
            // Snow-type products blank the final node here; other products show the expected due
            // income and the processing-time note.
            if (FinanceUtils.isSnowType(product.getCategory())) {
                payStatusText.setText("");
                payStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
                payFinishDateText.setText("");
            } else {
                payStatusText.setText("预计收益" +
                        NumberFormatUtils.formatNumber(investmentDetail.getDueIncome(), "##0.00", null) + "元");
                payStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
                payFinishDateText.setText("到期后两个工作日内完成，节假日顺延");
            }
        } else if ("STATUS_EXPIRED".equals(status)
                || "STATUS_PAYAPPLY".equals(status)) {
            // 已到期, 等待核算
            dueDateNameText.setText("兑付中");
            dueDateNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            bankPayNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            payStatusNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            dueDatePoint.setBackgroundResource(R.drawable.circle_bluethird);
            bankPayPoint.setBackgroundResource(R.drawable.circle_gray);
            payStatusImage.setBackgroundResource(R.mipmap.icon_repay_no);
            cashLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            bankPayLine.setBackgroundColor(Color.parseColor("#d6dce2"));
            payFinishLine.setBackgroundColor(Color.parseColor("#d6dce2"));

            dueTimeText.setText("等待系统核算...");
            dueTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));

            bankPayText.setText("");
            bankPayText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));

            dueDateText.setText("");
            bankPayDateText.setText("");
            if (FinanceUtils.isSnowType(product.getCategory())) {
                payStatusText.setText("");
                payStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
                payFinishDateText.setText("");
            } else {
                payStatusText.setText("预计收益" +
                        NumberFormatUtils.formatNumber(investmentDetail.getDueIncome(), "##0.00", null) + "元");
                payStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
                payFinishDateText.setText("到期后两个工作日内完成，节假日顺延");
            }
        } else {
            // 进行中
            dueDateNameText.setText("到期兑付");
            dueDateNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            bankPayNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            payStatusNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            dueDatePoint.setBackgroundResource(R.drawable.circle_gray);
            bankPayPoint.setBackgroundResource(R.drawable.circle_gray);
            payStatusImage.setBackgroundResource(R.mipmap.icon_repay_no);
            cashLine.setBackgroundColor(Color.parseColor("#d6dce2"));
            bankPayLine.setBackgroundColor(Color.parseColor("#d6dce2"));
            payFinishLine.setBackgroundColor(Color.parseColor("#d6dce2"));

            dueTimeText.setText(investmentDetail.getStatusStr());
            dueTimeText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));

            bankPayText.setText("");
            bankPayText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));

            // Snow-type products describe the stage instead of a single expiry. The period object
            // is used without a check, so snow-type details are expected to carry one.
            if (FinanceUtils.isSnowType(product.getCategory())) {
                InvestmentPeriod snowball = investmentDetail.getPeriod();
                int count = snowball.getNumberOfStage();
                int currentStage = snowball.getCurrentStage();

                // Redeem status 1 makes the first node show the expiry date, as a fixed-term
                // product would.
                if (snowball.getRedeemStatus() == 1) { // 已赎回
                    dueDateText.setText(DateUtils.formatShortDate(
                            new Date(investmentDetail.getExpiredDate())) + "到期");
                    payStatusText.setText("到期后两个工作日内完成，节假日顺延");
                    payStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));

                    payFinishDateText.setText("");
                } else {
                    // Past the stage count there is no next stage to name. Otherwise the next
                    // stage is current + 1; for example, count 3 and current 2 give "…后进入P3阶段".
                    if (currentStage > count) {
                        dueDateText.setText("若未赎回本金, 最长延期至资产包到期");
                    } else {
                        dueDateText.setText(String.format("%s后进入P%d阶段",
                                DateUtils.formatShortDate(new Date(investmentDetail.getExpiredDate())),
                                currentStage + 1));
                    }
                    payStatusText.setText("需客户赎回本息");
                    payStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));

                    // The stage count printed here is the same count that gates the
                    // interest-redeem button further down.
                    payFinishDateText.setText(String.format("每月可赎回一次, P%d阶段后可只赎利息", count));
                }
            } else {
                // Non-snow products show the expiry date, the expected income and the
                // processing-time note.
                dueDateText.setText(DateUtils.formatShortDate(
                        new Date(investmentDetail.getExpiredDate())) + "到期");
                payStatusText.setText("预计收益" +
                        NumberFormatUtils.formatNumber(investmentDetail.getDueIncome(), "##0.00", null) + "元");
                payStatusText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
                payFinishDateText.setText("到期后两个工作日内完成，节假日顺延");
            }
            // The bank-pay date is cleared in all in-progress cases.
            bankPayDateText.setText("");
        }

        // For a term of 30 days, a snow-type product shows "30天起" in the brackets and other
        // products show "30天".
        productText.setText(String.format("%s(%d天%s)", product.getName(), product.getTerm(),
                FinanceUtils.isSnowType(product.getCategory()) ? "起" : ""));
        // The rate is stored as a fraction. For example, 0.085 × 100 = 8.5 gives "当前8.5%" with the
        // ##0.0 pattern.
        interestPerText.setText(String.format("当前%s",
                NumberFormatUtils.formatNumber(product.getFinalRate() * 100, "##0.0", null) + "%"));
        // Shows the bank name, the card tail number and the actually paid amount, separated by a
        // space.
        investmentText.setText(String.format("%s(%s) %s", order.getBankName(), order.getBankCardTailerNumber(),
                NumberFormatUtils.formatNumber(order.getActualMoney(), "##0.00", null)));

        final String preference = order.getPreference();
        final Double commission = order.getCommission();
        // A non-empty preference is shown verbatim; an empty or null one hides the row.
        if (!StringUtils.isEmpty(preference)) {
            rebateRow.setVisibility(View.VISIBLE);
            rebateText.setText(preference);
        } else {
            rebateRow.setVisibility(View.GONE);
        }
        // A null or zero commission hides the row. The null check comes first so the unboxing in
        // the zero comparison cannot fail; for example, 12.3 shows "提现12.30".
        if (commission == null || commission == 0) {
            commissionRow.setVisibility(View.GONE);
        } else {
            commissionRow.setVisibility(View.VISIBLE);
            commissionText.setText("提现" + NumberFormatUtils.formatNumber(commission, "##0.00", null));
        }

        orderNoText.setText(order.getOrderNo());

        // Snow-type products show the residual income, other products the total income.
        double currentIncome = FinanceUtils.isSnowType(product.getCategory()) ? investmentDetail.getResidualIncome() :
                investmentDetail.getIncome();
        String incomeStr = NumberFormatUtils.formatNumber(currentIncome, "##0.00", null);
        SpannableStringBuilder incomeSpanSB = new SpannableStringBuilder(String.format("当前利息%s元", incomeStr));
        ForegroundColorSpan weatherOrangeFCS = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.red));
        // The span relies on the four-character prefix and the one-character suffix. For example,
        // 12.5 gives "当前利息12.50元", length 10, and span 4 to 9 colours just "12.50" red; changing
        // the wording means changing these indices.
        incomeSpanSB.setSpan(weatherOrangeFCS, 4, incomeSpanSB.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentIncomeText.setText(incomeSpanSB);

        // 赎回利息
        if (FinanceUtils.isSnowType(product.getCategory()) &&
                investmentDetail.getPeriod().getCurrentStage() >= investmentDetail.getPeriod().getNumberOfStage()) {
            // Reached only for snow-type products whose current stage has reached or passed the
            // stage count.
            InvestmentPeriod snowball = investmentDetail.getPeriod();
            int phase = snowball.getPhase();
            // Once the stage is redeemed, the interest button is hidden, emptied and made
            // unclickable.
            if (snowball.getRedeemStatus() == 1) { // 已赎回
                redeemInterestBtn.setVisibility(View.GONE);
                redeemInterestBtn.setText("");
                redeemInterestBtn.setClickable(false);
            } else  {
                redeemInterestBtn.setVisibility(View.VISIBLE);
                int interestRedeemStatus = snowball.getInterestRedeemStatus();
                // Only phase 1 with interest status 0 gives a clickable button with the normal
                // background. Other combinations get the disabled background: status 0 shows
                // "赎回利息" in phase 0 and "未赎回" otherwise, and a non-zero status shows "已赎回".
                if (phase == 1) {
                    if (interestRedeemStatus == 0) {
                        redeemInterestBtn.setText("赎回利息");
                        redeemInterestBtn.setBackgroundResource(R.drawable.btn_redeem_nor);
                        redeemInterestBtn.setClickable(true);
                    } else {
                        redeemInterestBtn.setText("已赎回");
                        redeemInterestBtn.setBackgroundResource(R.drawable.btn_redeem_dis);
                        redeemInterestBtn.setClickable(false);
                    }
                } else {
                    if (interestRedeemStatus == 0) {
                        redeemInterestBtn.setText(phase == 0 ? "赎回利息" : "未赎回");
                        redeemInterestBtn.setBackgroundResource(R.drawable.btn_redeem_dis);
                        redeemInterestBtn.setClickable(false);
                    } else {
                        redeemInterestBtn.setText("已赎回");
                        redeemInterestBtn.setBackgroundResource(R.drawable.btn_redeem_dis);
                        redeemInterestBtn.setClickable(false);
                    }
                }
            }
            // The amount of interest already withdrawn is shown only together with the
            // interest-redeem section.
            paidIncomeText.setVisibility(View.VISIBLE);
            paidIncomeText.setText(String.format("已提取利息%s元",
                    NumberFormatUtils.formatNumber(investmentDetail.getPaidIncome(), "##0.00", null)));
        } else {
            // INVISIBLE rather than GONE keeps the space of the paid-income line in the layout.
            redeemInterestBtn.setVisibility(View.GONE);
            paidIncomeText.setVisibility(View.INVISIBLE);
        }

        // snowball 赎回周期
        if (FinanceUtils.isSnowType(product.getCategory()) &&
                ("STATUS_DEFAULT".equals(status)
                || "STATUS_INTEREST".equals(status))) {
            // The panel appears only for snow-type products in STATUS_DEFAULT or STATUS_INTEREST.
            // The phase picks the layout and the redeem status picks the button; a phase outside 0
            // to 2 leaves the panel as the previous render set it.
            snowballLayout.setVisibility(View.VISIBLE);
            InvestmentPeriod snowball = investmentDetail.getPeriod();
            int stageCount = snowball.getNumberOfStage();
            int stageCurrent = snowball.getCurrentStage();
            int phase = snowball.getPhase();
            int redeemStatus = snowball.getRedeemStatus();
            // Phase 0 shows the current stage's window and a disabled countdown button; for
            // example, redeem days 5 gives "5天后可赎回". The stage label is "P" + current, for example
            // "P2赎回期:", or "本阶段" once current exceeds the count.
            if (phase == 0) {
                snowballDuringText.setVisibility(View.VISIBLE);
                snowballDuringText.setText(DateUtils.formatShortDate(new Date(snowball.getDisplayRedeemStartDate()))
                        + "至" + DateUtils.formatShortDate(new Date(snowball.getDisplayRedeemEndDate())));
                snowballStepText.setText(String.format("%s赎回期:", stageCurrent > stageCount ? "本阶段" : "P" + stageCurrent));
                redeemBtn.setVisibility(View.VISIBLE);
                redeemBtn.setText(String.format("%d天后可赎回", snowball.getRedeemDays()));
                redeemBtn.setBackgroundResource(R.drawable.btn_redeem_dis);
                // The disabled look comes only from the background, so the listener is cleared to
                // drop any redeem listener left by an earlier render.
                redeemBtn.setOnClickListener(null);
            } else if (phase == 1) {
                snowballDuringText.setVisibility(View.VISIBLE);
                redeemBtn.setVisibility(View.VISIBLE);

                snowballDuringText.setText(DateUtils.formatShortDate(new Date(snowball.getDisplayRedeemStartDate()))
                        + "至" + DateUtils.formatShortDate(new Date(snowball.getDisplayRedeemEndDate())));
                if (redeemStatus == 0) { // 0 : 未赎回
                    snowballStepText.setText(String.format("%s赎回期:", stageCurrent > stageCount ? "本阶段" : "P" + stageCurrent));
                    redeemBtn.setText("我要赎回");
                    redeemBtn.setBackgroundResource(R.drawable.btn_redeem_nor);
                    redeemBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A non-null cooperator id only shows a dialog directing the user
                            // elsewhere to redeem. Id 1 names one specific app and any other id a
                            // generic one, and only a null id reaches the confirmation that calls
                            // redeem.
                            final Long cooperatorId = investmentDetail.getCooperator_id();
                            if (cooperatorId != null) {
                                final String cooperatorName = cooperatorId == 1 ? "财贵人" : "原购买的App";
                                new AlertDialog.Builder(getContext())
                                        .setMessage(String.format("请前往%s进行赎回操作!", cooperatorName))
                                        .setNegativeButton("确定", null)
                                        .create().show();
                            } else {
                                new AlertDialog.Builder(getContext())
                                        .setMessage("确认赎回吗, 每阶段只有一次赎回机会!")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // redeem runs only after the user confirms in this
                                                // dialog.
                                                redeem();
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .create().show();
                            }
                        }
                    });
                } else if (redeemStatus == 1) { // 1 : 已赎回,
                    snowballStepText.setText(String.format("%s赎回期:", stageCurrent > stageCount ? "本阶段" : "P" + stageCurrent));
                    // The label carries the current stage, for example "P2放弃赎回".
                    redeemBtn.setText(String.format("P%d放弃赎回", snowball.getCurrentStage()));
                    redeemBtn.setBackgroundResource(R.drawable.btn_redeem_nor);
                    redeemBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new AlertDialog.Builder(getContext())
                                    .setMessage("放弃赎回后, 本阶段无法再赎回")
                                    .setPositiveButton("确定放弃", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // cancelRedeem runs only after the user confirms
                                            // giving up.
                                            cancelRedeem();
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .create().show();
                        }
                    });
                } else if (redeemStatus == -1) { // -1 : 已放弃
                    // After giving up, the label refers to the following stage, "P" + (current +
                    // 1), or "下一个" once current exceeds the count.
                    snowballStepText.setText(String.format("%s赎回期:", stageCurrent > stageCount ? "下一个" : "P" + (stageCurrent + 1)));
                    redeemBtn.setText(String.format("P%d已放弃赎回", stageCurrent));
                    redeemBtn.setBackgroundResource(R.drawable.btn_redeem_dis);
                    redeemBtn.setOnClickListener(null);
                }
            } else if (phase == 2) {
                if (redeemStatus == 0) {
                    snowballDuringText.setVisibility(View.VISIBLE);
                    snowballDuringText.setText(DateUtils.formatShortDate(new Date(snowball.getDisplayRedeemStartDate()))
                            + "至" + DateUtils.formatShortDate(new Date(snowball.getDisplayRedeemEndDate())));
                    snowballStepText.setText(String.format("%s赎回期:",stageCurrent > stageCount ? "下一个" : "P" + (stageCurrent + 1)));
                    redeemBtn.setVisibility(View.VISIBLE);
                    redeemBtn.setText(String.format("%d天后可赎回", snowball.getRedeemDays()));
                    redeemBtn.setBackgroundResource(R.drawable.btn_redeem_dis);
                    redeemBtn.setOnClickListener(null);
                } else if (redeemStatus == 1) {
                    snowballDuringText.setVisibility(View.GONE);
                    snowballStepText.setText(DateUtils.formatShortDate(
                            new Date(investmentDetail.getExpiredDate())) + "到期");
                    redeemBtn.setVisibility(View.VISIBLE);
                    redeemBtn.setText(String.format("P%d已赎回", snowball.getCurrentStage()));
                    redeemBtn.setBackgroundResource(R.drawable.btn_redeem_dis);
                    redeemBtn.setOnClickListener(null);
                } else if (redeemStatus == -1) {
                    snowballDuringText.setVisibility(View.VISIBLE);
                    snowballDuringText.setText(DateUtils.formatShortDate(new Date(snowball.getDisplayRedeemStartDate()))
                            + "至" + DateUtils.formatShortDate(new Date(snowball.getDisplayRedeemEndDate())));
                    snowballStepText.setText(String.format("%s赎回期:",stageCurrent > stageCount ? "下一个" : "P" + (stageCurrent + 1)));
                    redeemBtn.setVisibility(View.VISIBLE);
                    redeemBtn.setText(String.format("%d天后可赎回", snowball.getRedeemDays()));
                    redeemBtn.setBackgroundResource(R.drawable.btn_redeem_dis);
                    redeemBtn.setOnClickListener(null);
                }
            }
        } else {
            snowballLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the three views registered in bindViews. The product and order rows check
     * investmentDetail before using it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.redeemInterestBtn: // 赎回利息
                redeemInterest();
                break;
            case R.id.productRow: // 产品详情
                if (investmentDetail != null) {
                    final Intent intent = new Intent(getContext(), ProductActivity.class);
                    // The product screen is opened by the product serial, not by passing the
                    // product object.
                    intent.putExtra("Serial", investmentDetail.getProduct().getSerial());
                    startActivity(intent);
                }
                break;
            case R.id.orderNoRow: // 订单号复制
                if (investmentDetail != null) {
                    // Copies the raw order number, then confirms with a toast.
                    ClipboardUtils.copy(getContext(), investmentDetail.getOrder().getOrderNo());
                    showToast("订单号复制成功");
                }
                break;
        }
    }

    /**
     * Sends the redeem request for this investment. Loading starts in onStart; on success a toast
     * shows the returned code and loadDetail reloads, whose onFinish hides the loading. On failure
     * the loading is hidden here because no reload follows.
     */
    private void redeem() {
        request = CenterApi.redeemInvestment(getContext(), investmentDetail.getId(),  "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                InvestmentFragment2.this.showLoading("赎回中...");
            }

            @Override
            public void onSuccess(String code, String message) {
                super.onSuccess(code, message);
                // The toast shows the code string as returned by the callback.
                InvestmentFragment2.this.showToast(code);

                loadDetail();
            }

            @Override
            public void onFailure(Error error, String exception, String code, String message) {
                super.onFailure(error, exception, code, message);
                InvestmentFragment2.this.hideLoading();
            }
        });
    }

    /**
     * Same start, toast, reload and failure sequence as redeem, against the unredeem endpoint.
     */
    private void cancelRedeem() {
        request = CenterApi.unredeemInvestment(getContext(), investmentDetail.getId(), "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                InvestmentFragment2.this.showLoading("取消赎回中...");
            }

            @Override
            public void onSuccess(String code, String message) {
                super.onSuccess(code, message);
                InvestmentFragment2.this.showToast(code);
                loadDetail();
            }

            @Override
            public void onFailure(Error error, String exception, String code, String message) {
                super.onFailure(error, exception, code, message);
                InvestmentFragment2.this.hideLoading();
            }
        });
    }

    /*** 赎回利息 ***/
    private void redeemInterest() {
        // Same start, toast, reload and failure sequence as redeem, against the interest-redeem
        // endpoint. It is reached through onClick, and refreshView makes its button clickable only
        // in phase 1 with interest not yet redeemed.
        request = CenterApi.redeemInterests(getContext(), investmentDetail.getId(), "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                InvestmentFragment2.this.showLoading("赎回利息中...");
            }

            @Override
            public void onSuccess(String code, String message) {
                super.onSuccess(code, message);
                InvestmentFragment2.this.showToast(code);
                loadDetail();
            }

            @Override
            public void onFailure(Error error, String exception, String code, String message) {
                super.onFailure(error, exception, code, message);
                InvestmentFragment2.this.hideLoading();
            }
        });
    }

    /*** 重新加载投资详情 ***/
    private void loadDetail() {
        // Refetches this investment by id, parses the response body as JSON into
        // InvestmentDetailObj, swaps in its investment and renders again.
        request = CenterApi.getInvestment(getContext(), investmentDetail.getId(), "",
                new ApiCallback(getContext()) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Hides the interest button while the reload runs so it cannot be tapped
                        // again; refreshView sets its visibility anew.
                        redeemInterestBtn.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String code, String message) {
                        super.onSuccess(code, message);
                        InvestmentDetailObj investmentDetailObj = JSON.parseObject(
                                message, InvestmentDetailObj.class);
                        // Replaces the stored detail, so later actions and the contract links use
                        // the refreshed data.
                        investmentDetail = investmentDetailObj.getInvestment();
                        refreshView();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes the loading indicator that redeem, cancelRedeem or redeemInterest
                        // opened before starting this reload.
                        InvestmentFragment2.this.hideLoading();
                    }
                });
    }
}
