/*
 * Shows the user's cumulative income as a header total above a paged list of income records, and
 * each record opens IncomeActivity when tapped. The header total comes from the Income passed in
 * the intent. The list is fetched from CenterApi fifteen records per page into the shared incomes
 * list that IncomeAdapter renders. Pull-to-refresh and the tip tap reload page one, and load-more
 * requests nextPage. Each response either replaces or extends the list, depending on whether its
 * pager reports a first page. The pending request is kept so onDestroy can cancel it.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.entity.Income;
import com.galvevio.shark.entity.IncomePager;
import com.galvevio.shark.entity.IncomePagerObj;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TotalIncomeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.XListViewListener {

    private static final String PAGE_NAME = "TotalIncomeActivity(累计收益)";

    private XListView listView;
    private IncomeAdapter adapter;
    private FrameLayout headerContainer;
    private View headerView;
    private TextView totalText;

    private List<Income> incomes = new ArrayList<>();

    private Income income;
    private Request request;
    /**
     * This is the page requested on load-more, updated from each response whose pager reports a
     * next page.
     */
    private int nextPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_income);

        readIncome();
        setupToolbar();
        initListView();
        // updateTotal needs the header views from initListView and the Income from readIncome, so
        // it runs after both.
        updateTotal();

        loadIncomes(true, 1);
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

    private void readIncome() {
        income = (Income) getIntent().getSerializableExtra("Income");
    }

    private void setupToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("累计收益", backClickListener);
    }

    private void initListView() {
        headerView = getLayoutInflater().inflate(R.layout.head_list_total_income, null);
        totalText = (TextView) headerView.findViewById(R.id.totalIncomeText);

        listView = (XListView) findViewById(R.id.listView);
        listView.setOnXListViewListener(this);
        listView.setOnItemClickListener(this);

        headerContainer = new FrameLayout(this);
        // An empty container is added as the header once, with selection turned off, so the header
        // count stays fixed while updateTotal adds or removes the real header inside it.
        listView.addHeaderView(headerContainer, null, false);

        adapter = new IncomeAdapter();
        listView.setAdapter(adapter);
    }

    private void updateTotal() {
        // Sums the four income parts; for example, 12.5 interest, 0 bonus, 3 commission and 0.25
        // rebate make the header show 15.75.
        double totalIncome = income.getInterestIncome() + income.getBonusIncome() +
                income.getCommissionIncome() + income.getRebateIncome();

        totalText.setText(NumberFormatUtils.formatNumber(totalIncome, "###,###,##0.00", null));

        // The header appears only for a positive total; a zero or negative total removes it, and
        // the child-count check stops the same view being added twice.
        if (totalIncome > 0) {
            if (headerContainer.getChildCount() == 0) {
                headerContainer.addView(headerView);
            }
        } else {
            headerContainer.removeAllViews();
        }
    }

    @Override
    public void onRefresh(XListView listView) {
        // Refresh and load-more pass showProgress false, so only the first load and the tip tap
        // show the default loading dialog.
        loadIncomes(false, 1);
    }

    @Override
    public void onLoadMore(XListView listView) {
        loadIncomes(false, nextPage);
    }

    @Override
    public void onTipClick(XListView listView) {
        loadIncomes(true, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include the header rows, so the header count is subtracted. With one
        // header, a tap at position 1 opens incomes.get(0), and a tap on the header itself falls
        // outside the range check.
        int index = position - listView.getHeaderViewsCount();
        if (index >= 0 && index < incomes.size()) {
            Income income = incomes.get(index);

            Intent intent = new Intent(this, IncomeActivity.class);
            intent.putExtra("Income", income);
            startActivity(intent);
        }
    }

    private void loadIncomes(final boolean showProgress, int page) {
        request = CenterApi.getIncomes(this, page, 15, "", new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();
                if (showProgress) {
                    showDefaultLoading();
                }
            }

            @Override
            public void onSuccess(String code, String result) {
                super.onSuccess(code, result);
                IncomePager incomePager = JSON.parseObject(result, IncomePagerObj.class).getPager();
                // A first page replaces the list and later pages append to it, so a refresh after
                // scrolling starts the list over instead of duplicating rows.
                if (incomePager.isFirst()) {
                    incomes.clear();
                }
                if (incomePager.getList() != null) {
                    incomes.addAll(incomePager.getList());
                }
                // The footer is enabled only while the pager reports a next page; otherwise
                // nextPage keeps its last value.
                if (incomePager.isNext()) {
                    nextPage = incomePager.getNextNumber();
                    listView.setFooterEnabled(true);
                } else {
                    listView.setFooterEnabled(false);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This stops the list's pending refresh or load-more state and closes the dialog
                // that onStart may have shown.
                listView.stopAll();
                dismissProgressDialog();
            }
        });
    }

    /**
     * The adapter reads the activity's incomes list directly and holds no copy, so
     * notifyDataSetChanged after each response is what makes changes appear.
     */
    class IncomeAdapter extends BaseAdapter {

        IncomeViewHolder holder;

        @Override
        public Object getItem(int position) {
            return getIncome(position);
        }

        @Override
        public int getCount() {
            return incomes.size();
        }

        public Income getIncome(int position) {
            return incomes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated and its text views are cached in a holder stored as the
                // view's tag, so recycled rows skip findViewById.
                convertView = getLayoutInflater().inflate(R.layout.item_listview_total_income, null);

                holder = new IncomeViewHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
                holder.valueText = (TextView) convertView.findViewById(R.id.valueText);

                convertView.setTag(holder);
            } else {
                holder = (IncomeViewHolder) convertView.getTag();
            }

            Income income = getIncome(position);

            String date = DateUtils.format(new Date(income.getDate()));
            holder.dateText.setText(date);

            double interestIncome = income.getInterestIncome();
            double bonusIncome = income.getBonusIncome();
            double commissionIncome = income.getCommissionIncome();
            double rebateIncome = income.getRebateIncome();
            // Each row shows the same four-part sum as the header, formatted with two decimals and
            // no grouping.
            double totalIncome = interestIncome + bonusIncome + commissionIncome + rebateIncome;

            holder.valueText.setText(NumberFormatUtils.formatNumber(totalIncome, "##0.00", null));

            return convertView;
        }

        class IncomeViewHolder {
            TextView dateText;
            TextView valueText;
        }

    }

}
