/*
 * Shows the user's investment history as a pull-to-refresh list of orders. onCreate builds the
 * views and starts one refresh, and each refresh calls loadOrders. Its success callback replaces
 * the shared orders list, asks OrderAdapter to redraw and toggles the empty image. OrderAdapter
 * reads that same list for its count and rows, and the list is changed only inside onSuccess, just
 * before notifyDataSetChanged. onResume and onPause pair the analytics page and session calls.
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
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;
import com.galvevio.shark.widget.textview.NumberText;

import java.util.ArrayList;
import java.util.List;

public class TotalInvestActivity extends BaseActivity implements XListView.XListViewListener {
	private static final String TAG = "TotalInvestActivity";
	private static final String PAGE_TITLE = "TotalInvestActivity(累计投资页面)";
	private AbView_t_t_t actionBar;
	ImageView emptyImage;
	XListView listView;

	OrderAdapter adapter;
	/**
	 * Backing data for OrderAdapter. It is created up front so getCount returns 0 before the first
	 * response arrives.
	 */
	List<Order> orders = new ArrayList<Order>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_total_invest);

		initViews();
		// autoRefresh() is called only after initViews has set the listener, so its refresh
		// reaches onRefresh() and loads the first page.
		listView.autoRefresh();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same fixed PAGE_TITLE, so the time between them is
        // counted for this page. onResume and onPause are the matching session-level calls.
        MobclickAgent.onPageStart(PAGE_TITLE);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_TITLE);
        MobclickAgent.onPause(this);
    }
	
	// 初始化界面
	private void initViews() {
		actionBar = (AbView_t_t_t) findViewById(R.id.abView);
		actionBar.setBackAction(this);

		emptyImage = (ImageView) findViewById(R.id.emptyImage);
		listView = (XListView) findViewById(R.id.listView);
		// Load-more is off because loadOrders always replaces the whole list, and onLoadMore() only ends
		// the footer state.
		listView.setFooterEnabled(false);//禁止加载更多
		listView.setOnXListViewListener(this);
		// The header is added before setAdapter and sits above the order rows, so list row
		// positions differ from the adapter positions that getView receives.
		View headView = getLayoutInflater().inflate(R.layout.head_total_invest_listview, null);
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
       listView.stopLoadMore();
    }

    @Override
    public void onTipClick(XListView xListView) {
    }

	// 获取投资列表列表
	private void loadOrders() {
		DataApi.getTotalInvestList(this, new HttpProcessor<List<Order>>(this) {

			@Override
			public void onSuccess(List<Order> obj) {
				// Clearing first makes each refresh a full replacement. A null response leaves the
				// list empty instead of keeping the old orders.
				TotalInvestActivity.this.orders.clear();
				if (obj != null) {
					TotalInvestActivity.this.orders.addAll(obj);
				}
				adapter.notifyDataSetChanged();

				// Zero orders, including after a null response, shows the empty image. For
				// example, 3 orders hide it with GONE.
				emptyImage.setVisibility(TotalInvestActivity.this.orders.size() > 0 ? View.GONE : View.VISIBLE);

				// stopRefresh() is called on both success and failure so the pull-to-refresh header always
				// leaves its loading state.
				listView.stopRefresh();
			}

			@Override
			public void onFailure(int errcode, String errmsg) {
				// The base handler runs first, then the server message appears as a toast. The
				// orders already shown stay as they are, because the list is not touched here.
				super.onFailure(errcode, errmsg);
				showToast(errmsg);
				listView.stopRefresh();
			}
		});
	}


	class OrderAdapter extends BaseAdapter {

		/**
		 * Holds the row being bound. It is reassigned on every getView call, so it only means
		 * something within that call.
		 */
		OrderViewHolder viewHolder;

		@Override
		public Object getItem(int position) {
			return getOrder(position);
		}

		@Override
		public int getCount() {
			return orders.size();
		}

		public Order getOrder(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so an id can point to a different order after a refresh.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Only new rows are inflated and have their views looked up. Recycled rows get the
			// cached holder back from their tag, which skips findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_total_invest_listview, null);
				viewHolder = new OrderViewHolder();

				viewHolder.dateText = ((TextView) convertView.findViewById(R.id.dateText));
				viewHolder.nameText = ((TextView) convertView.findViewById(R.id.nameText));
				viewHolder.moneyText = (NumberText)convertView.findViewById(R.id.moneyText);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (OrderViewHolder) convertView.getTag();
			}

			Order order = getOrder(position);

			// The pattern has a newline, so the date and the time show on two lines.
			viewHolder.dateText.setText(DateUtils.format(order.getCreateDate(), "yyyy-MM-dd\nHH:mm:ss"));
			// All spaces are removed from the product name, so "Plan A 3" shows as "PlanA3".
			viewHolder.nameText.setText(order.getProduct().getName().replace(" ", ""));
			// A plus sign goes in front, and the pattern groups thousands and keeps two decimals.
			// For example, 1234.5 becomes "+1,234.50" and 0 becomes "+0.00".
			viewHolder.moneyText.setText("+"+NumberFormatUtils.formatNumber(order.getAmount(), "###,##0.00", null));

			return convertView;
		}

		class OrderViewHolder {
			TextView dateText;
			TextView nameText;
			NumberText moneyText;
		}
	}
}
