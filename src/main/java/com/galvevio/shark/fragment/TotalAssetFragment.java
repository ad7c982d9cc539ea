/*
 * Draws three pie charts, for assets, investments and income, from one TotalAssetsObj passed in
 * the arguments. onCreate unpacks the object's three sections into fields. After the activity is
 * created, initCharts finds the chart views and bindChartData builds one slice list per chart, so
 * the lookup has to run first. A missing section still gets a setData call, with an empty list.
 */
package com.galvevio.shark.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvavel.chart.PieChart;
import com.norvavel.chart.PieSlice;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.TotalAssetsObj;
import com.galvevio.shark.fragment.base.RefreshFragment;

import java.util.ArrayList;
import java.util.List;

public class TotalAssetFragment extends RefreshFragment {

    private static final String PAGE_NAME = "TotalAssetFm(资产统计)";

    /**
     * These three fields stay null when the arguments or the TotalAssetsObj are missing, and
     * bindChartData checks each one on its own.
     */
    private TotalAssetsObj.TotalAssets totalAssets;

    private TotalAssetsObj.TotalInvestment totalInvestment;

    private TotalAssetsObj.TotalIncomes totalIncomes;

    private PieChart assetChart;

    private PieChart investmentChart;

    private PieChart incomeChart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_total_asset, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initCharts must run before bindChartData, which calls setData on the chart fields that
        // initCharts assigns.
        initCharts();

        bindChartData();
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

    private void loadArguments() {
        Bundle arguments = getArguments();

        if (arguments != null) {
            TotalAssetsObj totalAssetsObj = (TotalAssetsObj) arguments.getSerializable("TotalAssetsObj");

            if (totalAssetsObj != null) {
                totalAssets = totalAssetsObj.getTotalAssets();
                totalIncomes = totalAssetsObj.getTotalIncomes();
                totalInvestment = totalAssetsObj.getTotalInvestment();
            }
        }
    }

    private void initCharts() {
        assetChart = (PieChart) getView().findViewById(R.id.assetChart);
        investmentChart = (PieChart) getView().findViewById(R.id.investmentChart);
        incomeChart = (PieChart) getView().findViewById(R.id.incomeChart);
    }

    /**
     * The asset chart gets slices for the fixed amount and the balance, the investment chart a
     * single fixed-investment slice, and the income chart four slices: fixed interest, bonus,
     * commission and rebate.
     */
    private void bindChartData() {
        List<PieSlice> datas;
        PieSlice dataItem;

        // A fresh list is built for each chart so no two charts share a slice list.
        datas = new ArrayList<>();

        if (totalAssets != null) {
            dataItem = new PieSlice();
            dataItem.setColor(Color.parseColor("#4dccec"));
            dataItem.setLabel("定期资产");
            // Each amount is read with doubleValue, so every getter used here must return a
            // non-null number once its section is present.
            dataItem.setValue(totalAssets.getFixed().doubleValue());
            datas.add(dataItem);
            dataItem = new PieSlice();
            dataItem.setColor(Color.parseColor("#ff7668"));
            dataItem.setLabel("账户余额");
            dataItem.setValue(totalAssets.getBalance().doubleValue());
            datas.add(dataItem);
        }

        // setData is called even when totalAssets is null, which leaves this chart with an empty
        // list.
        assetChart.setData(datas);

        datas = new ArrayList<>();

        if (totalInvestment != null) {
            dataItem = new PieSlice();
            dataItem.setColor(Color.parseColor("#ffc834"));
            dataItem.setLabel("定期投资");
            dataItem.setValue(totalInvestment.getFixed().doubleValue());
            datas.add(dataItem);
        }

        investmentChart.setData(datas);

        datas = new ArrayList<>();

        if (totalIncomes != null) {
            dataItem = new PieSlice();
            // The income chart's first two slices reuse the colors of the asset chart's two
            // slices, in the same order.
            dataItem.setColor(Color.parseColor("#4dccec"));
            dataItem.setLabel("定期利息");
            dataItem.setValue(totalIncomes.getFixedInterest().doubleValue());
            datas.add(dataItem);
            dataItem = new PieSlice();
            dataItem.setColor(Color.parseColor("#ff7668"));
            dataItem.setLabel("红包收益");
            dataItem.setValue(totalIncomes.getBonus().doubleValue());
            datas.add(dataItem);
            dataItem = new PieSlice();
            dataItem.setColor(Color.parseColor("#ffc834"));
            dataItem.setLabel("邀请佣金");
            dataItem.setValue(totalIncomes.getCommission().doubleValue());
            datas.add(dataItem);
            dataItem = new PieSlice();
            dataItem.setColor(Color.parseColor("#58d961"));
            dataItem.setLabel("理财提成");
            dataItem.setValue(totalIncomes.getRebate().doubleValue());
            datas.add(dataItem);
        }

        incomeChart.setData(datas);
    }
}
