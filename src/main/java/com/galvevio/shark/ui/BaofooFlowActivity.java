/*
 * Shows a paged list of fund flows, each with a type, a time and a signed, colored amount. Page 1
 * is loaded on create and on refresh, and load-more asks for the next page number that the last
 * response stored. Every response goes through loadFlows. It clears the shared flows list when the
 * pager says this is the first page, appends the rows, and turns the list footer on or off from
 * the pager's next flag. It then notifies FlowAdapter to redraw. The latest request is kept so
 * onDestroy can cancel it.
 */
package com.galvevio.shark.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankApi;
import com.galvevio.shark.entity.BaofooFlow;
import com.galvevio.shark.entity.BaofooFlowPager;
import com.galvevio.shark.entity.BaofooFlowPagerObj;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 *描述: 资金流水
 */
public class BaofooFlowActivity extends BaseActivity implements XListView.XListViewListener {

    private final static String PAGE_NAME = "BaofooFlowActivity(资金流水)";

    /**
     * Last flow request started; each load replaces it, and onDestroy cancels it.
     */
    private Request request;
    private XListView listView;
    private FlowAdapter adapter;
    /**
     * Next page to request on load-more; only a response whose pager reports a next page updates
     * it.
     */
    private int pageNumber = 1;
    /**
     * Rows shown by FlowAdapter; a first-page response clears it and later pages are appended.
     */
    private List<BaofooFlow> flows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baofoo_flow);

        initToolbar();
        initViews();
        loadFlows(true, 1);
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

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("资金流水", backClickListener);
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.xListView);
        listView.setOnXListViewListener(this);

        adapter = new FlowAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(XListView listView) {
        // Refresh always asks for page 1; the first-page flag in the response then clears the old
        // rows.
        loadFlows(false, 1);
    }

    @Override
    public void onLoadMore(XListView listView) {
        // Uses the page number stored from the last response, so a second call before a reply
        // arrives asks for the same page again.
        loadFlows(false, pageNumber);
    }

    @Override
    public void onTipClick(XListView listView) {
        loadFlows(true, 1);
    }

    /**
     * The pageNumber parameter shadows the field, so the callback writes the field through
     * BaofooFlowActivity.this; the page size is fixed at 15 rows.
     */
    private void loadFlows(final boolean showProgress, int pageNumber) {
        request = BankApi.getFlow(this, pageNumber, 15, "", new ApiCallback(this) {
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

                BaofooFlowPagerObj pagerObj = JSON.parseObject(data, BaofooFlowPagerObj.class);
                BaofooFlowPager pager = pagerObj.getPager();

                // The clear depends on the server's first-page flag, not on the page number that
                // was requested.
                if (pager.isFirst()) {
                    flows.clear();
                }

                if (pager.getList() != null) {
                    flows.addAll(pager.getList());
                }

                // Only a response with a next page turns the footer on and moves the stored page
                // number; otherwise the footer is hidden, which ends load-more.
                if (pager.isNext()) {
                    BaofooFlowActivity.this.pageNumber = pager.getNextNumber();
                    listView.setFooterEnabled(true);
                } else {
                    listView.setFooterEnabled(false);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Stops the refresh animation and closes the dialog whether or not onStart showed
                // it.
                listView.stopRefresh();
                dismissProgressDialog();
            }
        });
    }

    class FlowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return flows.size();
        }

        @Override
        public Object getItem(int i) {
            return flowAt(i);
        }

        public BaofooFlow flowAt(int i) {
            return flows.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflates a row only when no recycled view is given; the type text goes into the
                // view with id productNameText.
                convertView = getLayoutInflater().inflate(R.layout.item_listview_baofoo_flow, null);

                holder = new ViewHolder();
                holder.typeView = (TextView) convertView.findViewById(R.id.productNameText);
                holder.dateView = (TextView) convertView.findViewById(R.id.dateText);
                holder.amountView = (TextView) convertView.findViewById(R.id.amountText);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BaofooFlow flow = flowAt(i);
            holder.typeView.setText(flow.getType());
            // The flow date is passed to java.util.Date as epoch milliseconds and shown in
            // "yyyy-MM-dd HH:mm:ss" form.
            holder.dateView.setText(DateUtils.format(new Date(flow.getDate()), "yyyy-MM-dd HH:mm:ss"));

            double amount = flow.getAmount();
            // Zero and positive amounts show a "+" and a green color; negative amounts keep their
            // own minus sign and show in orange. For example 12.5 becomes "+12.50" and -3 becomes
            // "-3.00".
            if (amount >= 0) {
                // Math.abs turns -0.0, which passes the >= 0 test, into 0.0, so it shows as
                // "+0.00" instead of a signed zero.
                holder.amountView.setText("+" + NumberFormatUtils.formatNumber(Math.abs(amount), "##0.00", null));
                holder.amountView.setTextColor(Color.parseColor("#00c5b0"));
            } else {
                holder.amountView.setText(NumberFormatUtils.formatNumber(amount, "##0.00", null));
                holder.amountView.setTextColor(Color.parseColor("#ff714b"));
            }

            return convertView;
        }

        class ViewHolder {
            TextView typeView;
            TextView dateView;
            TextView amountView;
        }
    }
}
