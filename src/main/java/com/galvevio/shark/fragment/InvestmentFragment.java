/*
 * Shows the details of one investment, passed in as a serialized argument, and lets the user
 * redeem principal, cancel that redemption, or redeem interest. onCreate reads the argument,
 * onActivityCreated looks up every view, and then refreshViews draws the screen. refreshViews
 * picks a staged renderer for snow-type products or a simple one for the rest, then fills in the
 * order info, the contract list and the staged redemption panel. Each redeem action sends a
 * CenterApi request; on success it calls fetchDetail, which replaces investmentDetail and runs
 * refreshViews again. The field request holds the latest call so onDestroy can cancel it.
 */
package com.galvevio.shark.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.velrenor.xksdk.util.ClipboardUtils;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.Error;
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

import java.util.Date;
import java.util.List;

public class InvestmentFragment extends RefreshFragment implements View.OnClickListener {

    /**
     * Page label sent to MobclickAgent when the page starts and ends, in onResume and onPause.
     */
    private static final String PAGE_NAME = "InvestmentFm(投资详情)";

    /**
     * Comes from the fragment arguments and is replaced after every successful fetchDetail. When
     * it is null, refreshViews draws nothing and the product and order-number rows ignore clicks.
     */
    private InvestmentDetail investmentDetail;
    /**
     * Each new API call overwrites this field, so only the most recent call can be cancelled in
     * onDestroy.
     */
    private Request request;

    /**
     * Header pair: the amount with its purchase time, and the income with a second income line.
     */
    private TextView amount1Text;
    private TextView amount2Text;
    private TextView income1Text;
    private TextView income2Text;
    private Button redeemInterestButton;
    /**
     * Each of the three timeline steps (due date, cash settlement, repayment) has a title, a
     * marker, a connecting line and two text lines. The bind methods recolour these to show which
     * steps are done.
     */
    private TextView dueDateTitleText;
    private View dueDatePoint;
    private View dueDateLine;
    private TextView dueDate1Text;
    private TextView dueDate2Text;
    private TextView cashTitleText;
    private View cashPoint;
    private View cashLine;
    private TextView cash1Text;
    private TextView cash2Text;
    private TextView payStatusTitleText;
    private ImageView payStatusImage;
    private View payStatusLine;
    private TextView payStatus1Text;
    private TextView payStatus2Text;
    private TextView productText;
    private TextView interestPerText;
    private TextView investmentText;
    /**
     * The rebate and commission rows are shown or hidden per order in bindOrderInfo.
     */
    private TableRow rebateRow;
    private TextView rebateText;
    private TableRow commissionRow;
    private TextView commissionText;
    private TextView orderNoText;
    /**
     * Filled at runtime with one row per contract, plus separator rows between them.
     */
    private TableLayout protocolLayout;
    /**
     * The staged redemption panel, used only for snow-type products. Its button listener is set in
     * bindSnowballLayout.
     */
    private LinearLayout snowballLayout;
    private TextView snowballStepText;
    private TextView snowballDuringText;
    private Button redeemButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any view exists, so it only stores the data; drawing waits for
        // onActivityCreated.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fm_investment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null only after onCreateView has returned, so bindViews runs here, and
        // it must run before refreshViews touches any view field.
        bindViews();

        refreshViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with onPageEnd in onPause, so analytics records the time the page is visible.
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

        // Stops a pending redeem or fetch callback from updating views after the fragment is
        // destroyed.
        if (request != null) {
            request.cancel();
        }
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Expects the serialized object under the key "InvestmentDetail". If the key is
            // missing, the field stays null and nothing is drawn.
            investmentDetail = (InvestmentDetail) args.getSerializable("InvestmentDetail");
        }
    }

    /**
     * Caches view references once per view creation. The interest-redeem button, product row and
     * order-number row send clicks to this fragment's onClick. The principal redeem button gets
     * its listener later, depending on state.
     */
    private void bindViews() {
        amount1Text = (TextView) getView().findViewById(R.id.amount1Text);
        amount2Text = (TextView) getView().findViewById(R.id.amount2Text);
        income1Text = (TextView) getView().findViewById(R.id.income1Text);
        income2Text = (TextView) getView().findViewById(R.id.income2Text);

        redeemInterestButton = (Button) getView().findViewById(R.id.redeemInterestBtn);
        redeemInterestButton.setOnClickListener(this);

        dueDateTitleText = (TextView) getView().findViewById(R.id.dueDateTitleText);
        dueDatePoint = getView().findViewById(R.id.dueDatePoint);
        dueDateLine = getView().findViewById(R.id.dueDateLine);
        dueDate1Text = (TextView) getView().findViewById(R.id.dueDate1Text);
        dueDate2Text = (TextView) getView().findViewById(R.id.dueDate2Text);

        cashTitleText = (TextView) getView().findViewById(R.id.cashTitleText);
        cashPoint = getView().findViewById(R.id.cashPoint);
        cashLine = getView().findViewById(R.id.cashLine);
        cash1Text = (TextView) getView().findViewById(R.id.cash1Text);
        cash2Text = (TextView) getView().findViewById(R.id.cash2Text);

        payStatusTitleText = (TextView) getView().findViewById(R.id.payStatusTitleText);
        payStatusImage = (ImageView) getView().findViewById(R.id.payStatusImage);
        payStatusLine = getView().findViewById(R.id.payStatusLine);
        payStatus1Text = (TextView) getView().findViewById(R.id.payStatus1Text);
        payStatus2Text = (TextView) getView().findViewById(R.id.payStatus2Text);

        // Kept as a local because it is only needed to attach the click listener.
        TableRow productRow = (TableRow) getView().findViewById(R.id.productRow);
        productRow.setOnClickListener(this);
        productText = (TextView) getView().findViewById(R.id.productText);
        interestPerText = (TextView) getView().findViewById(R.id.interestPerText);
        investmentText = (TextView) getView().findViewById(R.id.investmentText);
        rebateRow = (TableRow) getView().findViewById(R.id.rebateRow);
        rebateText = (TextView) getView().findViewById(R.id.rebateText);
        commissionRow = (TableRow) getView().findViewById(R.id.commissionRow);
        commissionText = (TextView) getView().findViewById(R.id.commissionText);

        TableRow orderNoRow = (TableRow) getView().findViewById(R.id.orderNoRow);
        orderNoRow.setOnClickListener(this);
        orderNoText = (TextView) getView().findViewById(R.id.orderNoText);

        protocolLayout = (TableLayout) getView().findViewById(R.id.protocolLayout);

        snowballLayout = (LinearLayout) getView().findViewById(R.id.snowballLayout);
        snowballStepText = (TextView) getView().findViewById(R.id.snowballStepText);
        snowballDuringText = (TextView) getView().findViewById(R.id.snowballDuringText);
        redeemButton = (Button) getView().findViewById(R.id.redeemBtn);
    }

    /**
     * Draws the header and timeline for non-staged products. The status string picks one of three
     * states: fully repaid, waiting for payout, or still running. The interest-redeem button is
     * always hidden here.
     */
    private void bindSimpleDetail() {
        String status = investmentDetail.getStatus();

        // The grouping pattern renders, for example, 1234567.5 as "1,234,567.50".
        amount1Text.setText(NumberFormatUtils.formatNumber(investmentDetail.getAmount(), "###,###,##0.00", null));
        amount2Text.setText(DateUtils.formatDateTime(new Date(investmentDetail.getOrder().getPurchaseDate())));

        String income = NumberFormatUtils.formatNumber(investmentDetail.getIncome(), "##0.00", null);
        // The prefix before the number is four characters, so the span from 4 to length-1 colours
        // only the number. For income 12.50 the text "当前利息12.50元" has length 10, and the span
        // covers indices 4..9, which is "12.50".
        SpannableStringBuilder income1SpannableStringBuilder = new SpannableStringBuilder(String.format("当前利息%s元", income));
        income1SpannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                        getContext(), R.color.red)), 4, income1SpannableStringBuilder.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        income1Text.setText(income1SpannableStringBuilder);
        // Simple products have no interest-only redemption, and the second income line is cleared
        // in case a previous render filled it.
        redeemInterestButton.setVisibility(View.GONE);
        income2Text.setText("");

        // Repaid: all three steps are highlighted, with the expiry date, settlement time, total
        // principal plus interest, and repayment time.
        if ("STATUS_REPAID".equals(status)) {
            dueDateTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            dueDatePoint.setBackgroundResource(R.drawable.circle_bluethird);
            dueDateLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            dueDate1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            dueDate1Text.setText("已到期");
            dueDate2Text.setText(DateUtils.formatDate(new Date(investmentDetail.getExpiredDate())));

            cashTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            cashPoint.setBackgroundResource(R.drawable.circle_bluethird);
            cashLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            cash1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            cash1Text.setText("已兑付");
            cash2Text.setText(DateUtils.formatDateTime(new Date(investmentDetail.getSettlementDate())));

            payStatusTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            payStatusImage.setBackgroundResource(R.mipmap.icon_repay_success);
            payStatusLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            payStatus1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            payStatus1Text.setText(
                    String.format("本息合计%s元", NumberFormatUtils.formatNumber(investmentDetail.getTotalAmount(), "##0.00", null)));
            payStatus2Text.setText(DateUtils.formatDateTime(new Date(investmentDetail.getRepayDate())));
        } else if ("STATUS_PAYBACK".equals(status)
                || "STATUS_EXPIRED".equals(status)
                || "STATUS_PAYAPPLY".equals(status)) {
            // Payback, expired or pay-apply: the due and cash steps are highlighted while cash
            // waits for calculation, and the payment step stays grey with the expected amount due.
            dueDateTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            dueDatePoint.setBackgroundResource(R.drawable.circle_bluethird);
            dueDateLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            dueDate1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            dueDate1Text.setText("已到期");
            dueDate2Text.setText(DateUtils.formatDate(new Date(investmentDetail.getExpiredDate())));

            cashTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            cashPoint.setBackgroundResource(R.drawable.circle_bluethird);
            cashLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            cash1Text.setText("等待系统核算...");
            cash1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            cash2Text.setText("");

            payStatusTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            payStatusImage.setBackgroundResource(R.mipmap.icon_repay_no);
            payStatusLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.investment_line_disable));
            payStatus1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            payStatus1Text.setText(
                    String.format("预计收款%s元", NumberFormatUtils.formatNumber(investmentDetail.getDueAmount(), "##0.00", null)));

            payStatus2Text.setText("到期后两个工作日内完成，节假日顺延");
        } else {
            // Any other status, including null, greys out the whole timeline and shows the
            // server-supplied status text on the due-date step.
            dueDateTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            dueDatePoint.setBackgroundResource(R.drawable.circle_gray);
            dueDateLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.investment_line_disable));
            dueDate1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            dueDate1Text.setText(investmentDetail.getStatusStr());
            dueDate2Text.setText("");

            cashTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            cashPoint.setBackgroundResource(R.drawable.circle_gray);
            cashLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.investment_line_disable));
            cash1Text.setText("");
            cash2Text.setText("");

            payStatusTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            payStatusImage.setBackgroundResource(R.mipmap.icon_repay_no);
            payStatusLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.investment_line_disable));
            payStatus1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            payStatus1Text.setText(
                    String.format("预计收款%s元", NumberFormatUtils.formatNumber(investmentDetail.getDueAmount(), "##0.00", null)));
            payStatus2Text.setText("到期后两个工作日内完成，节假日顺延");
        }
    }

    /**
     * Draws the header and timeline for staged products using the period's stage counters.
     * currentStage is compared against numberOfStage, phase is treated as 0, 1 or 2, and
     * redeemStatus as 0 (not redeemed), 1 (redeemed) or -1. These choose both the labels and the
     * interest-redeem button state.
     */
    private void bindPeriodDetail() {
        String status = investmentDetail.getStatus();
        InvestmentPeriod period = investmentDetail.getPeriod();
        int currentStage = period.getCurrentStage();
        int numberOfStage = period.getNumberOfStage();
        int phase = period.getPhase();
        int redeemStatus = period.getRedeemStatus();

        amount1Text.setText(NumberFormatUtils.formatNumber(investmentDetail.getAmount(), "###,###,##0.00", null));
        amount2Text.setText(DateUtils.formatDateTime(new Date(investmentDetail.getOrder().getPurchaseDate())));

        // Staged products show the residual income in the header, while the repaid branch below
        // reports the full income.
        String income = NumberFormatUtils.formatNumber(investmentDetail.getResidualIncome(), "##0.00", null);
        SpannableStringBuilder income1SpannableStringBuilder = new SpannableStringBuilder(String.format("当前利息%s元", income));
        income1SpannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                        getContext(), R.color.red)), 4, income1SpannableStringBuilder.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        income1Text.setText(income1SpannableStringBuilder);

        // The interest-redeem button appears only once the last stage is reached, e.g. stage 3 of
        // 3, and only if the principal has not been redeemed.
        if (currentStage >= numberOfStage) {
            if (redeemStatus == 1) {
                // 已赎回
                redeemInterestButton.setVisibility(View.GONE);
            } else {
                // 未赎回
                redeemInterestButton.setVisibility(View.VISIBLE);

                // 然后判断是否允许赎回利息
                int interestRedeemStatus = period.getInterestRedeemStatus();
                // The button is clickable only in phase 1 with interest not yet redeemed. For
                // example, stage 3 of 3, redeemStatus 0, phase 1 and interestRedeemStatus 0 gives
                // an enabled button.
                if (phase == 1) {
                    if (interestRedeemStatus == 0) {
                        // 未赎回
                        redeemInterestButton.setText("赎回利息");
                        redeemInterestButton.setEnabled(true);
                    } else {
                        // 已赎回
                        redeemInterestButton.setText("已赎回");
                        redeemInterestButton.setEnabled(false);
                    }
                } else {
                    // Outside phase 1 the button is shown but always disabled; only its label
                    // reflects whether interest was redeemed.
                    if (interestRedeemStatus == 0) {
                        redeemInterestButton.setText("赎回利息");
                        redeemInterestButton.setEnabled(false);
                    } else {
                        redeemInterestButton.setText("已赎回");
                        redeemInterestButton.setEnabled(false);
                    }
                }
            }
        } else {
            // 隐藏赎回按钮
            redeemInterestButton.setVisibility(View.GONE);
        }

        // Uses the same last-stage test as the button, so the paid-interest line appears exactly
        // when the button block is reached.
        if (currentStage >= numberOfStage) {
            // 已经提取
            income2Text.setText(String.format("已提取利息%s元",
                    NumberFormatUtils.formatNumber(investmentDetail.getPaidIncome(), "##0.00", null)));
        } else {
            income2Text.setText("");
        }

        if ("STATUS_REPAID".equals(status)) {
            dueDateTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            dueDatePoint.setBackgroundResource(R.drawable.circle_bluethird);
            dueDateLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            dueDate1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            // The stage number is prefixed with P, so currentStage 3 gives "P3已到期".
            dueDate1Text.setText(String.format("P%d已到期", currentStage));
            dueDate2Text.setText(DateUtils.formatDate(new Date(investmentDetail.getExpiredDate())));

            cashTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            cashPoint.setBackgroundResource(R.drawable.circle_bluethird);
            cashLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            cash1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            cash1Text.setText("已兑付");
            cash2Text.setText(DateUtils.formatDateTime(new Date(investmentDetail.getSettlementDate())));

            payStatusTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            payStatusImage.setBackgroundResource(R.mipmap.icon_repay_success);
            payStatusLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            payStatus1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            // Shows the stage at which the principal was redeemed, with the total income rather
            // than the residual income shown in the header.
            payStatus1Text.setText(String.format("P%d赎回, 总收益%s元",
                    currentStage,
                    NumberFormatUtils.formatNumber(investmentDetail.getIncome(), "##0.00", null)));
            payStatus2Text.setText(DateUtils.formatDateTime(new Date(investmentDetail.getRepayDate())));
        } else if ("STATUS_PAYBACK".equals(status)
                || "STATUS_EXPIRED".equals(status)
                || "STATUS_PAYAPPLY".equals(status)) {
            // Waiting for payout: same highlighting as the simple renderer.
            dueDateTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            dueDatePoint.setBackgroundResource(R.drawable.circle_bluethird);
            dueDateLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            dueDate1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            dueDate1Text.setText(String.format("P%d已到期", currentStage));
            dueDate2Text.setText(DateUtils.formatDate(new Date(investmentDetail.getExpiredDate())));

            cashTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            cashPoint.setBackgroundResource(R.drawable.circle_bluethird);
            cashLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.blueThird));
            cash1Text.setText("等待系统核算...");
            cash1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
            cash2Text.setText("");

            payStatusTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            payStatusImage.setBackgroundResource(R.mipmap.icon_repay_no);
            payStatusLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.investment_line_disable));
            // Unlike the simple renderer, the payout notice goes on the first payment line and the
            // second line is cleared; no expected amount is shown.
            payStatus1Text.setText("到期后两个工作日内完成，节假日顺延");

            payStatus1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            payStatus2Text.setText("");
        } else {
            // Still running: every step is greyed, and the labels describe the current stage and
            // redemption state.
            dueDateTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            dueDatePoint.setBackgroundResource(R.drawable.circle_gray);
            dueDateLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.investment_line_disable));
            dueDate1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            // Phase 0 shows the plain stage label. In phase 1 the label depends on redeemStatus.
            // In phase 2 a redeemed investment shows the server status text. A phase or
            // redeemStatus outside these values leaves the label with its previous text.
            if (phase == 0) {
                dueDate1Text.setText(String.format("P%d阶段", currentStage));
            } else if (phase == 1) {
                if (redeemStatus == 0) {
                    // 未赎回
                    dueDate1Text.setText(String.format("P%d赎回期", currentStage));
                } else if (redeemStatus == 1) {
                    // 已赎回
                    dueDate1Text.setText(String.format("P%d已赎回", currentStage));
                } else if (redeemStatus == -1) {
                    dueDate1Text.setText(String.format("P%d阶段", currentStage));
                }
            } else if (phase == 2) {
                if (redeemStatus == 0) {
                    dueDate1Text.setText(String.format("P%d阶段", currentStage));
                } else if (redeemStatus == 1) {
                    dueDate1Text.setText(investmentDetail.getStatusStr());
                } else if (redeemStatus == -1) {
                    dueDate1Text.setText(String.format("P%d阶段", currentStage));
                }
            }
            // This branch greys the second due-date line; the other branches change its text but
            // not its colour.
            dueDate2Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            // Past the last stage (e.g. stage 4 of 3), an unredeemed investment shows a notice
            // instead of a next-stage date.
            if (currentStage > numberOfStage) {
                if (redeemStatus == 1) {
                    dueDate2Text.setText(String.format("%s到期",
                            DateUtils.formatDate(new Date(investmentDetail.getExpiredDate()))));
                } else {
                    // 未赎回
                    dueDate2Text.setText("若未赎回本金，最长投资至资产包到期");
                }
            } else {
                // Within the stages, an unredeemed investment names the next stage. For example,
                // stage 2 of 3 with expiry date D gives "D后进入P3阶段".
                if (redeemStatus == 1) {
                    dueDate2Text.setText(String.format("%s到期",
                            DateUtils.formatDate(new Date(investmentDetail.getExpiredDate()))));
                } else {
                    // 未赎回
                    dueDate2Text.setText(String.format("%s后进入P%d阶段",
                            DateUtils.formatDate(new Date(investmentDetail.getExpiredDate())),
                            currentStage + 1));
                }
            }

            cashTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            cashPoint.setBackgroundResource(R.drawable.circle_gray);
            cashLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.investment_line_disable));
            cash1Text.setText("");
            cash2Text.setText("");

            payStatusTitleText.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            payStatusImage.setBackgroundResource(R.mipmap.icon_repay_no);
            payStatusLine.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.investment_line_disable));
            payStatus1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));

            // Once redeemed, the payout timing notice is shown; otherwise the user is told
            // redemption must be requested.
            if (redeemStatus == 1) {
                payStatus1Text.setText("到期后两个工作日内完成，节假日顺延");
            } else {
                payStatus1Text.setText("需客户赎回本息");
            }
            payStatus2Text.setTextColor(ContextCompat.getColor(getContext(), R.color.textThird));
            if (redeemStatus == 1) {
                payStatus2Text.setText("");
            } else {
                // Names the stage count after which interest alone may be redeemed, which matches
                // the last-stage test used for the interest-redeem button.
                payStatus2Text.setText(String.format("每月可赎回一次, P%d阶段后可只赎利息", numberOfStage));
            }
        }
    }

    /**
     * 绑定协议表
     */
    private void bindProtocols() {
        // Both branches clear the table first, so re-rendering after fetchDetail does not
        // duplicate rows. A null or empty list hides the section.
        List<Protocol> protocols = investmentDetail.getProtocols();
        if (protocols == null || protocols.size() == 0) {
            protocolLayout.removeAllViews();
            protocolLayout.setVisibility(View.GONE);
        } else {
            protocolLayout.removeAllViews();
            protocolLayout.setVisibility(View.VISIBLE);

            int size = protocols.size();

            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < size; i++) {
                final Protocol protocol = protocols.get(i);

                // Inflated with no parent, then added to the table.
                View protocolRowView = inflater.inflate(R.layout.item_tablerow_investment_protocol, null);
                protocolLayout.addView(protocolRowView);

                // A separator follows every row except the last, so three contracts give row,
                // line, row, line, row.
                if (size > 1 && i < size - 1) {
                    View lineView = inflater.inflate(R.layout.item_tablerow_line_investment_protocol, null);
                    protocolLayout.addView(lineView);
                }

                TableRow ptRow = (TableRow) protocolRowView.findViewById(R.id.row);
                TextView titleText = (TextView) protocolRowView.findViewById(R.id.titleText);
                TextView nameText = (TextView) protocolRowView.findViewById(R.id.nameText);

                // Only the first row carries the section title, so the titles read as one block.
                titleText.setText(i == 0 ? "相关合同" : "");
                nameText.setText(protocol.getTitle());

                // Background by position: a lone row gets top and bottom edges, the first gets the
                // top edge, the last gets the bottom edge, and middle rows get a plain square.
                if (size == 1) {
                    ptRow.setBackgroundResource(R.drawable.line_top_foot_btn);
                } else {
                    if (i == 0) {
                        ptRow.setBackgroundResource(R.drawable.line_top_btn);
                    } else if (i == size - 1) {
                        ptRow.setBackgroundResource(R.drawable.line_foot_btn);
                    } else {
                        ptRow.setBackgroundResource(R.drawable.square_btn_white);
                    }
                }

                // protocol is final so the listener can capture it. investmentDetail is read when
                // the row is clicked, so it uses whatever object the fields hold at that moment.
                ptRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The contract URL is built from the investment id and the protocol id,
                        // then opened by UrlRouter with the contract title.
                        String url = ProductApi.getFinancingUrl(getContext(),
                                investmentDetail.getId(),
                                protocol.getId());
                        UrlRouter.navigate(getContext(), url, protocol.getTitle());
                    }
                });
            }
        }
    }

    /**
     * Fills the product, rate, paid amount, optional rebate and commission, and order number. It
     * assumes the product and order are both present.
     */
    private void bindOrderInfo() {
        Product product = investmentDetail.getProduct();
        Order order = investmentDetail.getOrder();
        // Snow-type products add a qualifier after the term because their term is a minimum.
        if (FinanceUtils.isSnowType(product.getCategory())) {
            productText.setText(String.format("%s(%d天起)", product.getName(), product.getTerm()));
        } else {
            productText.setText(String.format("%s(%d天)", product.getName(), product.getTerm()));
        }
        // The rate is stored as a fraction; multiplying by 100 with one decimal turns 0.085 into
        // "8.5%".
        interestPerText.setText(String.format("当前%s",
                NumberFormatUtils.formatNumber(product.getFinalRate() * 100, "##0.0", null) + "%"));
        investmentText.setText(NumberFormatUtils.formatNumber(order.getActualMoney(), "##0.00", null));

        String rebate = order.getPreference();
        Double commission = order.getCommission();

        // The rebate row is shown only when the preference string is non-empty.
        if (!StringUtils.isEmpty(rebate)) {
            rebateRow.setVisibility(View.VISIBLE);
            rebateText.setText(rebate);
        } else {
            rebateRow.setVisibility(View.GONE);
        }

        // The null check comes first so the unboxing in the zero comparison cannot throw. A
        // commission of 0 hides the row just like a missing one.
        if (commission == null || commission == 0) {
            commissionRow.setVisibility(View.GONE);
        } else {
            commissionRow.setVisibility(View.VISIBLE);
            commissionText.setText("提现" + NumberFormatUtils.formatNumber(commission, "##0.00", null));
        }

        // Long-press is not used; tapping orderNoRow copies this value through onClick.
        orderNoText.setText(order.getOrderNo());
    }

    /**
     * Draws the staged redemption panel: which stage's redemption window applies, the window
     * dates, and the redeem button. The panel is drawn only for DEFAULT or INTEREST status, and
     * not when phase 2 is already redeemed. In every other case it is set to GONE.
     */
    private void bindSnowballLayout() {
        String status = investmentDetail.getStatus();
        if ("STATUS_DEFAULT".equals(status)
                || "STATUS_INTEREST".equals(status)) {

            InvestmentPeriod period = investmentDetail.getPeriod();

            int phase = period.getPhase();
            int redeemStatus = period.getRedeemStatus();
            // In phase 2 a completed redemption leaves nothing actionable, so the panel is hidden.
            if (phase == 2 && redeemStatus == 1) {
                // 已赎回, 则不显示赎回布局
                snowballLayout.setVisibility(View.GONE);
            } else {
                int numberOfStage = period.getNumberOfStage();
                int currentStage = period.getCurrentStage();

                // Phase 0 labels the current stage. Phase 1 with redeemStatus -1, and phase 2,
                // label the next stage unless already past the last one. For example, phase 2 at
                // stage 2 of 3 gives "P3", and at stage 4 of 3 gives "P4".
                if (phase == 0) {
                    snowballStepText.setText(String.format("P%d赎回期:", currentStage));
                } else if (phase == 1) {
                    if (redeemStatus == -1) {
                        if (currentStage > numberOfStage) {
                            snowballStepText.setText(String.format("P%d赎回期:", currentStage));
                        } else {
                            snowballStepText.setText(String.format("P%d赎回期:", currentStage + 1));
                        }
                    } else {
                        snowballStepText.setText(String.format("P%d赎回期:", currentStage));
                    }
                } else {
                    if (currentStage > numberOfStage) {
                        snowballStepText.setText(String.format("P%d赎回期:", currentStage));
                    } else {
                        snowballStepText.setText(String.format("P%d赎回期:", currentStage + 1));
                    }
                }

                // The displayed window comes from the period's display start and end dates, joined
                // by a separator character.
                snowballDuringText.setText(DateUtils.formatDate(new Date(period.getDisplayRedeemStartDate()))
                        + "至"
                        + DateUtils.formatDate(new Date(period.getDisplayRedeemEndDate())));

                // Phase 0, phase 1 with redeemStatus -1, and phase 2 all show a disabled countdown
                // button. Clearing the listener stops a listener left over from an earlier render
                // from firing.
                if (phase == 0) {
                    redeemButton.setText(String.format("%d天后可赎回", period.getRedeemDays()));
                    redeemButton.setEnabled(false);
                    redeemButton.setOnClickListener(null);
                } else if (phase == 1) {
                    // Phase 1 and not redeemed: the button is enabled and opens a confirmation
                    // before redeeming principal and interest.
                    if (redeemStatus == 0) {
                        // 未赎回
                        redeemButton.setText("赎回本息");
                        redeemButton.setEnabled(true);
                        redeemButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When a cooperator id is present, only an information dialog is
                                // shown and no request is sent. Id 1 selects one destination text,
                                // and any other id selects the generic one.
                                Long cooperatorId = investmentDetail.getCooperator_id();
                                if (cooperatorId != null) {
                                    new AlertDialog.Builder(getContext())
                                            .setMessage(String.format("请前往%s进行赎回操作!", cooperatorId == 1 ? "财贵人" : "原购买的App"))
                                            .setNegativeButton("确定", null)
                                            .create()
                                            .show();
                                } else {
                                    // A confirmation is required because each stage allows only
                                    // one redemption; confirming calls repayInterest.
                                    new AlertDialog.Builder(getContext())
                                            .setMessage("确认赎回吗, 每阶段只有一次赎回机会!")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    repayInterest();
                                                }
                                            })
                                            .setNegativeButton("取消", null)
                                            .create().show();
                                }
                            }
                        });
                    } else if (redeemStatus == 1) {
                        // 已赎回
                        redeemButton.setText("取消赎回");
                        // Phase 1 and already redeemed: the button offers cancellation behind a
                        // warning, and confirming calls cancelRepay.
                        redeemButton.setEnabled(true);

                        redeemButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AlertDialog.Builder(getContext())
                                        .setMessage("放弃赎回后, 本阶段无法再赎回")
                                        .setPositiveButton("确定放弃", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                cancelRepay();
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .create()
                                        .show();
                            }
                        });
                    } else if (redeemStatus == -1) {
                        redeemButton.setText(String.format("%d天后可赎回", period.getRedeemDays()));
                        redeemButton.setEnabled(false);
                        redeemButton.setOnClickListener(null);
                    }
                } else {
                    redeemButton.setText(String.format("%d天后可赎回", period.getRedeemDays()));
                    redeemButton.setEnabled(false);
                    redeemButton.setOnClickListener(null);
                }
            }
        } else {
            // Statuses other than DEFAULT and INTEREST, including null, never show the redemption
            // panel.
            snowballLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for drawing, used both at startup and after each fetch. The product category
     * decides between the staged and simple renderers, and then whether the redemption panel
     * applies. A null investmentDetail leaves every view untouched.
     */
    private void refreshViews() {
        if (investmentDetail != null) {
            Product product = investmentDetail.getProduct();
            if (FinanceUtils.isSnowType(product.getCategory())) {
                bindPeriodDetail();
            } else {
                bindSimpleDetail();
            }
            bindOrderInfo();

            bindProtocols();

            if (FinanceUtils.isSnowType(product.getCategory())) {
                bindSnowballLayout();
            } else {
                // Non-staged products never use the redemption panel.
                snowballLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 赎回本息
     */
    private void repayInterest() {
        // Asks the server to redeem principal and interest. On success the loading indicator stays
        // up and fetchDetail reloads the data; its onFinish hides the indicator. On failure the
        // indicator is hidden here. Each override calls super first so ApiCallback's own handling
        // still runs.
        request = CenterApi.redeemInvestment(getContext(), investmentDetail.getId(), "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                InvestmentFragment.this.showLoading("赎回中...");
            }

            @Override
            public void onSuccess(String message, String jsonString) {
                super.onSuccess(message, jsonString);
                InvestmentFragment.this.showToast(message);

                fetchDetail();
            }

            @Override
            public void onFailure(Error error, String url, String errorMessage, String errorKey) {
                super.onFailure(error, url, errorMessage, errorKey);
                InvestmentFragment.this.hideLoading();
            }
        });
    }

    /**
     * 取消赎回本息
     */
    private void cancelRepay() {
        // Undoes a principal redemption with the same loading, toast and reload sequence as
        // repayInterest.
        request = CenterApi.unredeemInvestment(getContext(), investmentDetail.getId(), "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                InvestmentFragment.this.showLoading("取消赎回中...");
            }

            @Override
            public void onSuccess(String message, String jsonString) {
                super.onSuccess(message, jsonString);
                InvestmentFragment.this.showToast(message);

                fetchDetail();
            }

            @Override
            public void onFailure(Error error, String url, String errorMessage, String errorKey) {
                super.onFailure(error, url, errorMessage, errorKey);
                InvestmentFragment.this.hideLoading();
            }
        });
    }

    /**
     * 赎回利息
     */
    private void redeemInterest() {
        // Reached from the interest-redeem button. It sends the request straight away with no
        // confirmation dialog, then follows the same reload sequence.
        request = CenterApi.redeemInterests(getContext(), investmentDetail.getId(), "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                InvestmentFragment.this.showLoading("赎回利息中...");
            }

            @Override
            public void onSuccess(String message, String jsonString) {
                super.onSuccess(message, jsonString);
                InvestmentFragment.this.showToast(message);

                fetchDetail();
            }

            @Override
            public void onFailure(Error error, String url, String errorMessage, String errorKey) {
                super.onFailure(error, url, errorMessage, errorKey);
                InvestmentFragment.this.hideLoading();
            }
        });
    }

    /**
     * Reloads the investment and redraws the whole screen. It also ends the loading indicator
     * started by any of the redeem calls, because hideLoading runs in onFinish.
     */
    private void fetchDetail() {
        request = CenterApi.getInvestment(getContext(), investmentDetail.getId(), "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                // Hidden while reloading so the interest-redeem button cannot be tapped again.
                // refreshViews shows it again if the new data allows.
                redeemInterestButton.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String message, String jsonString) {
                super.onSuccess(message, jsonString);
                // fastjson parses the response into the wrapper, and only its investment is kept.
                InvestmentDetailObj obj = JSON.parseObject(jsonString, InvestmentDetailObj.class);
                // If the response has no investment, the field becomes null. refreshViews then
                // draws nothing and the row clicks in onClick stop responding.
                investmentDetail = obj.getInvestment();

                refreshViews();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                InvestmentFragment.this.hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Click handler for the three views registered in bindViews; the principal redeem button
        // uses its own listeners.
        switch (v.getId()) {
            case R.id.redeemInterestBtn:
                redeemInterest();
                break;

            case R.id.productRow:
                // The null guard matters because the product row stays clickable even when no
                // detail was loaded.
                if (investmentDetail != null) {
                    Intent intent = new Intent(getContext(), ProductActivity.class);
                    intent.putExtra("Serial", investmentDetail.getProduct().getSerial());
                    startActivity(intent);
                }
                break;

            case R.id.orderNoRow:
                if (investmentDetail != null) {
                    // Copies the order number to the clipboard and confirms with a toast.
                    ClipboardUtils.copy(getContext(), investmentDetail.getOrder().getOrderNo());
                    showToast("订单号复制成功");
                }
                break;
        }
    }
}
