/*
 * Shows a product's summary (risk level and description, total amount, term, yield and purchase
 * amounts) from a ProductDetail passed in the fragment arguments. onCreate reads the arguments,
 * and onActivityCreated binds the views and then fills them, so productDetail must be set before
 * any view is filled. Snow-type categories, as decided by FinanceUtils.isSnowType, show an
 * open-ended term and a yield range instead of a single rate. Two tappable views open an insurance
 * web page or the bank list, and resume/pause report page timing under PAGE_NAME.
 */
package com.galvevio.shark.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velrenor.xksdk.util.NumberFormatUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.SystemApi;
import com.galvevio.shark.entity.ProductDetail;
import com.galvevio.shark.entity.SnowBall;
import com.galvevio.shark.fragment.base.BaseFragment;
import com.galvevio.shark.gesture.FinanceUtils;
import com.galvevio.shark.ui.BanksActivity;
import com.galvevio.shark.ui.WebActivity;
import com.galvevio.shark.widget.RiskDesView;
import com.galvevio.shark.widget.RiskLevelView;

/**
 * 产品信息
 */
public class ProductInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Page key passed to MobclickAgent in both onResume and onPause, so start and end events pair
     * up under the same name.
     */
    private static final String PAGE_NAME = "ProductInfoFm(产品信息)";

    //获取传过来的产品信息实体类
    private ProductDetail productDetail;

    private RiskLevelView riskLevelView;    //风险等级显示
    private RiskDesView riskDesView;        //风险描述
    //产品总额度
    private TextView totalAmountText;
    //产品期限
    private TextView termText;
    //利率
    private TextView interestText;
    //起购金额和追加起点描述
    private TextView minAmountText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传过来的产品详情
        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_product_info, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //与控件建立联系
        bindViews();
        //填充产品内容
        fillData();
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

    /**
     * 获取传过来的产品详情
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // fillData dereferences this without a check, so callers must put the detail under the
            // key "ProductDetail".
            productDetail = (ProductDetail) arguments.getSerializable("ProductDetail");
        }
    }

    private void bindViews() {
        // getView() is only non-null after onCreateView has returned, which is why binding runs
        // from onActivityCreated rather than onCreate.
        riskLevelView = (RiskLevelView) getView().findViewById(R.id.riskLevelView);
        riskDesView = (RiskDesView) getView().findViewById(R.id.riskDesView);
        totalAmountText = (TextView) getView().findViewById(R.id.totalAmountText);
        termText = (TextView) getView().findViewById(R.id.termText);
        interestText = (TextView) getView().findViewById(R.id.interestText);
        minAmountText = (TextView) getView().findViewById(R.id.minAmountText);
        ((TextView) getView().findViewById(R.id.safeText)).setOnClickListener(this);
        ((Button) getView().findViewById(R.id.banksBtn)).setOnClickListener(this);
    }

    private void fillData() {
        // The same risk level string drives both the level indicator and its description view.
        String riskLevel = productDetail.getRiskLevel();
        riskLevelView.setData(riskLevel);
        riskDesView.setData(riskLevel);

        // The total is shown as a whole number with grouping, e.g. 1234567 becomes "1,234,567元".
        totalAmountText.setText(NumberFormatUtils.formatNumber(productDetail.getTotalAmount().doubleValue(), "###,###,##0", null) + "元");
        // Snow-type products show the term as a minimum ("30天起"), while other products show a
        // fixed term ("30天").
        if (FinanceUtils.isSnowType(productDetail.getCategory())) {
            termText.setText(productDetail.getTerm() + "天起");
        } else {
            termText.setText(productDetail.getTerm() + "天");
        }
        if (FinanceUtils.isSnowType(productDetail.getCategory())) {
            SnowBall snowball = productDetail.getMoney();
            // Each bound is base rate plus bonus rate, held as fractions and multiplied by 100 for
            // display, e.g. min 0.05 + 0.01 and max 0.08 + 0.02 give "6.0%-10.0%".
            double min = snowball.getMinInterestRate() + snowball.getMinBonusRate();
            double max = snowball.getMaxInterestRate() + snowball.getMaxBonusRate();
            interestText.setText(NumberFormatUtils.formatNumber(min * 100, "##0.0", null) + "%-" + NumberFormatUtils.formatNumber(max * 100, "##0.0", null) + "%");
        } else {
            // Non-snow products show only the single final rate, e.g. 0.065 becomes "6.5%".
            interestText.setText(NumberFormatUtils.formatNumber(productDetail.getFinalRate().doubleValue() * 100, "##0.0", null) + "%");
        }
        // Minimum and step amounts are formatted without decimals, so 100 and 100 produce "100元起购
        // 每100元累加".
        String minAmount = NumberFormatUtils.formatNumber(productDetail.getMinAmount().doubleValue(), "#####0", null);
        String stepAmount = NumberFormatUtils.formatNumber(productDetail.getStepAmount().doubleValue(), "#####0", null);
        minAmountText.setText(String.format("%s元起购 每%s元累加", minAmount, stepAmount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.safeText:
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("Title", "保险");
                intent.putExtra("Url", SystemApi.getYgbxUrl());
                startActivity(intent);
                break;
            case R.id.banksBtn:
                intent = new Intent(getContext(), BanksActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
