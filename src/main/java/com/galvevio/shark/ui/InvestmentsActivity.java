/*
 * Lists past investments in pages of 15, fetched through CenterApi.getInvestments with 4 as the
 * second filter argument. onCreate creates the backing list, builds the toolbar and XListView,
 * then loads page 1 with a loading indicator. Refresh, load-more and the tip tap all go through
 * loadInvestments, whose callback merges each server page into the list shared with the adapter. A
 * row tap opens InvestmentActivity for that item. Analytics timing brackets onResume and onPause,
 * and onDestroy cancels the latest request.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.adapter.InvestmentAdapter;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.entity.Investment;
import com.galvevio.shark.entity.InvestmentPager;
import com.galvevio.shark.entity.InvestmentPagerObj;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 往期投资
 * 列表
 */

public class InvestmentsActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    private static final String pageName = "InvestmentsActivity(往期投资)";

    private XListView listView;
    /**
     * Page requested by load-more. It starts at 1 and changes only when a response says another
     * page exists.
     */
    private int pageNumber = 1;
    /**
     * Shared with the adapter, so it is only ever modified in place and never replaced after
     * initListView.
     */
    private List<Investment> investments;
    private InvestmentAdapter adapter;

    /**
     * Only the latest request is kept here; each load overwrites it before onDestroy cancels it.
     */
    private Request request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investments);
        // Must run before initListView, which hands this same reference to the adapter.
        investments = new ArrayList<>();
        initToolbar();
        initListView();
        loadInvestments(true, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        ((XToolbar) findViewById(R.id.toolbar)).setup("往期投资", backClickListener);
    }

    private void initListView() {
        listView = (XListView) findViewById(R.id.xListView);
        listView.setOnItemClickListener(this);
        listView.setOnXListViewListener(this);
        adapter = new InvestmentAdapter(this, investments);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(XListView view) {
        loadInvestments(false, 1);
    }

    @Override
    public void onLoadMore(XListView view) {
        // Continues from the page number the last response supplied. onRefresh always restarts at
        // 1.
        loadInvestments(false, pageNumber);
    }

    @Override
    public void onTipClick(XListView view) {
        // The tip tap reloads page 1 with the dialog shown, like the first load.
        loadInvestments(true, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows count in position, so they are subtracted first. With one header, position 1
        // becomes index 0; header taps go negative and are skipped.
        int index = position - listView.getHeaderViewsCount();
        if (index >= 0 && index < investments.size()) {
            Investment entity = investments.get(index);
            Intent intent = new Intent(InvestmentsActivity.this, InvestmentActivity.class);
            intent.putExtra("InvestmentId", "" + entity.getId());
            startActivity(intent);
        }
    }

    /**
     * 获取往期投资列表
     */
    private void loadInvestments(final boolean showProgress, final int page) {
        // Differs from the record list only in passing 4 as the second filter argument. The page
        // size stays 15, and the null and empty string are passed through unchanged.
        request = CenterApi.getInvestments(this, null, 4, page, 15, "", new ApiCallback(this) {

            @Override
            public void onStart() {
                super.onStart();
                if (showProgress) {
                    showDefaultLoading();
                }
            }

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                InvestmentPagerObj obj = JSON.parseObject(data, InvestmentPagerObj.class);
                InvestmentPager pager = obj.getPager();
                // The list is cleared only when the server marks this page as the first, so a
                // refresh replaces rows while load-more appends.
                if (pager.isFirst()) {
                    investments.clear();
                }
                // A null list in the response leaves the current rows untouched.
                if (pager.getList() != null) {
                    investments.addAll(pager.getList());
                }
                // The footer is enabled only while a next page exists. pageNumber then takes the
                // server's next number, for example 2 after loading page 1.
                if (pager.isNext()) {
                    pageNumber = pager.getNextNumber();
                    listView.setFooterEnabled(true);
                } else {
                    listView.setFooterEnabled(false);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the list's loading states and dismisses the dialog even when none was
                // shown.
                listView.stopAll();
                dismissProgressDialog();
            }
        });
    }
}
