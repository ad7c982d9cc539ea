/*
 * Lists transaction orders fetched through DataApi below a fixed header row, showing each order's
 * time, product name, amount and a colored status. onCreate builds the views and calls autoRefresh
 * on the list, and the onRefresh callback starts loadOrders. OnOrdersLoadedListener then replaces
 * orderList with the full loaded list and redraws OrderAdapter. The adapter reads orderList on
 * every call, so that field is the only state shared between loading and display. Paging is off,
 * so onLoadMore only stops the load-more state.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.DataApi;
import com.galvevio.shark.entity.Order;
import com.galvevio.shark.ui.base.BaseActivity;
import com.velrenor.xksdk.util.DateUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;
import com.galvevio.shark.widget.textview.NumberText;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单页面
 */
public class OrderActivity extends BaseActivity implements XListView.XListViewListener {
    private static final String pageName = "OrderActivity(交易订单页面)";
    private static final String TAG = "OrderActivity";

    OrderAdapter adapter;
    /**
     * Starts empty, so the list draws no order rows until the first load finishes.
     */
    List<Order> orderList = new ArrayList<Order>();
    XListView listView;
    ImageView emptyImage;
    private AbView_t_t_t actionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        initViews();
        // Must follow initViews, which assigns listView.
        listView.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page and session tracking. The onPageStart here pairs with the onPageEnd in
        // onPause under the same pageName.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        actionBar = (AbView_t_t_t) findViewById(R.id.abView);
        actionBar.setBackAction(this);

        emptyImage = (ImageView) findViewById(R.id.emptyImage);
        listView = (XListView) findViewById(R.id.listView);
        listView.setFooterEnabled(false);
        listView.setOnXListViewListener(this);
        // The header is inflated without a parent and added before the adapter is set; it stays
        // above the order rows.
        View headView = getLayoutInflater().inflate(R.layout.head_order_listview, null);
        listView.addHeaderView(headView);
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(XListView xListView) {
        loadOrders();
    }

    @Override
    public void onLoadMore(XListView xListView) {
        // Ends any load-more state at once; no further page is requested.
        listView.stopLoadMore();
    }

    @Override
    public void onTipClick(XListView xListView) {
    }

    private void loadOrders() {
        // Asynchronous. The result is handled in OnOrdersLoadedListener.
        DataApi.getOrders(this, new OnOrdersLoadedListener());
    }

    class OnOrdersLoadedListener extends OnListLoadedListener<Order> {

        public OnOrdersLoadedListener() {
            // Same base listener as the other list screens, here with the empty message 没有交易信息.
            super(listView, emptyImage, TAG, 1, "没有交易信息", R.mipmap.empty_empty);
        }

        @Override
        public List<Order> getList(BaseListResult r) {
            return r.getData().getOrders();
        }

        @Override
        public void updateDataUI(List<Order> allList, List<Order> currentList) {
            // Uses allList, so every loaded order is shown and not just the last batch.
            orderList = allList;
            adapter.notifyDataSetChanged();
        }
    }

    class OrderAdapter extends BaseAdapter {

        /**
         * Shared across getView calls and reassigned near the top of each call.
         */
        OrderViewHolder holder;

        @Override
        public Object getItem(int position) {
            return getOrder(position);
        }

        @Override
        public int getCount() {
            return orderList.size();
        }

        public Order getOrder(int position) {
            return orderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled view is given. The holder is stored as the tag so
            // reused rows skip the lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_order_listview, null);
                holder = new OrderViewHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
                holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                holder.statusText = (TextView) convertView.findViewById(R.id.statusText);
                holder.amountText = (NumberText) convertView.findViewById(R.id.moneyText);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }
            Order order = getOrder(position);
            // The newline splits the cell into two lines: the date on top and HH:mm:ss below.
            holder.dateText.setText(DateUtils.format(order.getCreateDate(), "yyyy-MM-dd\nHH:mm:ss"));
            // replaceAll treats the single space as a regex, so every space in the product name is
            // removed, not just the first.
            holder.nameText.setText(order.getProduct().getName().replaceAll(" ",""));
            holder.amountText.setTextWithInteger(order.getAmount());
            holder.statusText.setText(order.getStatusStr());
            // The label text comes from getStatusStr, but the color is chosen from the raw status
            // code.
            holder.statusText.setTextColor(getStatusColor(order.getStatus()));

            return convertView;
        }

        private int getStatusColor(String status) {
            // The default dark gray covers null and unknown codes; calling equals on the literal
            // never throws on null. STATUS_OVERDUE and STATUS_EXCESS end with this same gray. PAID
            // gets 0xFF149454, FAILED 0xFFFF0000 and CONFIRM 0xFFE08002.
            int statusColor = 0xFF505050;
            if ("STATUS_OVERDUE".equals(status)) {
                statusColor = 0xFF505050;
            } else if ("STATUS_PAID".equals(status)) {
                statusColor = 0xFF149454;
            } else if ("STATUS_FAILED".equals(status)) {
                statusColor = 0xFFFF0000;
            } else if ("STATUS_EXCESS".equals(status)) {
                // keeps the default color
            } else if ("STATUS_CONFIRM".equals(status)) {
                statusColor = 0xFFE08002;
            }
            return statusColor;
        }

        class OrderViewHolder {
            TextView dateText;
            TextView nameText;
            TextView statusText;
            NumberText amountText;
        }

    }
}
