/*
 * Product list screen that loads all "hot" products and an optional credit prize banner into a
 * pull-to-refresh list. Data is reloaded on pull, on tip click, when the logged-in user differs
 * from the one seen at the last load, or after ten minutes without a successful load. When a
 * presell product has not started yet, a one-second Timer posts messages to a main-thread Handler
 * that redraws the rows. loadProducts shares products, hasPresell, lastUserId and lastRefreshTime
 * with onResume and the timer methods.
 */
package com.galvevio.shark.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.ScreenUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.ProductApi;
import com.galvevio.shark.api.SystemApi;
import com.galvevio.shark.entity.CreditPrize;
import com.galvevio.shark.entity.CreditPrizeObj;
import com.galvevio.shark.entity.Product;
import com.galvevio.shark.entity.Products;
import com.galvevio.shark.fragment.base.BaseFragment;
import com.galvevio.shark.ui.LoginActivity;
import com.galvevio.shark.ui.MyCreditsActivity;
import com.galvevio.shark.ui.OldProductsActivity;
import com.galvevio.shark.ui.ProductActivity;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.widget.ProductRowView;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 产品
 */
public class FinanceFragment extends BaseFragment implements OnClickListener, OnItemClickListener, XListView.XListViewListener {

	private static final String logTag = "FinanceFm(产品)";

	private XListView listView;
	private FrameLayout headerContainer;
	private View headerView;
	private ImageView headerImage;
	private TextView oldProductText;

	private XToolbar toolbar;
	/**
	 * Boxed, so it stays null when no arguments are passed, and setupToolbar treats null as show.
	 */
	private Boolean showToolbar;

	private ProductAdapter adapter;
	private List<Product> products = new ArrayList<Product>();
	private UserStorage userHelper;

	private Timer refreshTimer;
	/**
	 * Starts at creation time, so before the first successful load the ten-minute staleness check
	 * counts from fragment creation.
	 */
	private long lastRefreshTime = System.currentTimeMillis();
	/**
	 * True when any PRESELL product's start time is still in the future; it decides whether the
	 * once-a-second redraw timer runs.
	 */
	private boolean hasPresell = false;

	/**
	 * User key at the last successful product load, or null if logged out then; onResume compares
	 * it with the current login state.
	 */
	private String lastUserId = null;

	private static final int REQUEST_CODE_LOGIN = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fm_finance, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setupToolbar();
		setupListView();
		loadProducts(true);
		loadCreditPrize();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(logTag);

		// The first resume skips the checks because onActivityCreated has just started both loads.
		if (isFirstResume) {
			isFirstResume = false;
		} else {
			if (hasPresell) {
				startRefreshTimer();
			}

			// 用户情况有变动时
			if ((userHelper.isLoggedIn() ? !userHelper.getUserKey().equals(lastUserId) : !StringUtils.isEmpty(lastUserId))) {
				loadProducts(true);
				loadCreditPrize();
			}
			// 超过10分钟没有请求产品数据时
			else if (System.currentTimeMillis() - lastRefreshTime > 10 * 60 * 1000) {
				loadProducts(false);
				loadCreditPrize();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(logTag);
		// The timer is stopped while paused so no redraw messages are posted; onResume restarts it
		// when hasPresell is still set.
		stopRefreshTimer();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_LOGIN:
			// Only result code 100 from the login screen opens the credits screen; other results
			// do nothing.
			if (resultCode == 100) {
				startActivity(new Intent(getContext(), MyCreditsActivity.class));
			}
			break;
		}
	}

	/**
	 * 读取传过来的参数
	 */
	private void readArguments() {
		// Created in onCreate because onResume, the load callbacks and the banner click all read
		// login state from it.
		userHelper = new UserStorage(getContext());

		Bundle bundle = getArguments();
		if (bundle != null) {
			showToolbar = bundle.getBoolean("IsShowToolbar", true);
		}
	}

	/**
	 * 配置Toolbar
	 */
	private void setupToolbar() {
		toolbar = (XToolbar) getView().findViewById(R.id.toolbar);

		if (showToolbar == null || showToolbar)

		{
			toolbar.setVisibility(View.VISIBLE);
			toolbar.setup(null, null, null, "产品", null, null, null);

			// On KitKat and later the toolbar is pushed below the status bar through its top
			// margin; the cast requires the toolbar's parent to be a LinearLayout.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
				layoutParams.topMargin = statusBarHeight;
			}
		} else {
			toolbar.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置ListView
	 */
	private void setupListView() {
		// The banner is inflated but not attached; loadCreditPrize puts it into headerContainer
		// only when a prize exists, and headerContainer is the list header that is actually added.
		headerView = getLayoutInflater(getArguments()).inflate(R.layout.head_list_finance, null);
		headerImage = (ImageView) headerView.findViewById(R.id.indianaImage);

		listView = (XListView) getView().findViewById(R.id.listView);
		// All products come in one request, so only pull-to-refresh is used and onLoadMore does
		// nothing.
		listView.setFooterEnabled(false);
		listView.setOnXListViewListener(this);
		listView.setOnItemClickListener(this);

		headerContainer = new FrameLayout(getContext());
		headerContainer.setPadding(0, 0, 0, ScreenUtils.dp2px(getContext(), 3f));
		listView.addHeaderView(headerContainer, null, false);

		View footerView = getLayoutInflater(getArguments()).inflate(R.layout.foot_list_finance, null);
		listView.addFooterView(footerView, null, false);

		oldProductText = (TextView) footerView.findViewById(R.id.oldProductText);
		oldProductText.setOnClickListener(this);

		adapter = new ProductAdapter();
		listView.setAdapter(adapter);
	}

	private void startRefreshTimer() {
		// Any earlier timer is cancelled first, so at most one timer posts messages, starting
		// immediately and then once per second.
		stopRefreshTimer();

		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on a background thread, so the redraw is passed through the
				// Handler instead of touching the adapter directly.
				handler.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}

	private void stopRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	@Override
	public void onRefresh(XListView view) {
		loadProducts(false);
		loadCreditPrize();
	}

	@Override
	public void onLoadMore(XListView view) {
	}

	@Override
	public void onTipClick(XListView view) {
		loadProducts(true);
		loadCreditPrize();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.oldProductText:
			startActivity(new Intent(getContext(), OldProductsActivity.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// List positions count the header views, so subtracting them gives the index in products;
		// taps on the footer fall outside the range and are ignored.
		position -= listView.getHeaderViewsCount();

		if (position >= 0 && position < products.size()) {
			Product product = products.get(position);

			Intent intent = new Intent(getContext(), ProductActivity.class);
			intent.putExtra("Serial", product.getSerial());
			startActivity(intent);

		}
	}

	/**
	 * Created as a field on the thread that builds the fragment, so handleMessage runs there;
	 * message 0 only redraws the rows.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	class ProductAdapter extends BaseAdapter {

		class ViewHolder {
			ProductRowView rowView;
		}

		/**
		 * Reset on every getView call from either a new row or the recycled row's tag.
		 */
		ViewHolder holder;

		@Override
		public Object getItem(int position) {
			return getProduct(position);
		}

		@Override
		public int getCount() {
			return products.size();
		}

		public Product getProduct(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater(getArguments()).inflate(R.layout.item_list_finance, null);

				holder = new ViewHolder();
				holder.rowView = (ProductRowView) convertView.findViewById(R.id.productRowView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Product product = getProduct(position);
			holder.rowView.bindProduct(product, null);

			return convertView;
		}

	}

	/**
	 * 加载产品列表
	 * 
	 * @param showWaitingLayout 是否显示等待界面
	 */
	private void loadProducts(final boolean showWaitingLayout) {
		// Page 1 with a page size of Integer.MAX_VALUE asks for every hot product in one response.
		ProductApi.getProducts(getContext(), "hot", null, null, 1, Integer.MAX_VALUE, "", new ApiCallback(getContext()) {

			@Override
			public void onStart() {
				super.onStart();
				if (showWaitingLayout) {
					FinanceFragment.this.showLoading();
				}
			}

			@Override
			public void onSuccess(String code, String obj) {
				super.onSuccess(code, obj);
				// Only a successful response resets the staleness clock, so after a failure the
				// next resume may retry.
				lastRefreshTime = System.currentTimeMillis();

				// The list, presell flag and user key are all rebuilt from this response.
				products.clear();

				hasPresell = false;
				lastUserId = userHelper.isLoggedIn() ? userHelper.getUserKey() : null;

				Products productsObj = JSON.parseObject(obj, Products.class);
				List<Product> list = productsObj.getList();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						Product product = list.get(i);

						if ("PRESELL".equals(product.getStatus())) {
							Date now = new Date();
							// The start time is read as epoch milliseconds; a PRESELL product
							// whose start has already passed does not set the flag.
							if (now.before(new Date(product.getStartTime()))) {
								hasPresell = true;
							}
						}

						products.add(product);
					}
				}

				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFinish() {
				// Runs after success or failure, ending pull-to-refresh and loading; after a
				// failure hasPresell keeps its previous value, so the timer state stays as before.
				super.onFinish();
				listView.stopRefresh();
				FinanceFragment.this.hideLoading();

				if (hasPresell) {
					startRefreshTimer();
				} else {
					stopRefreshTimer();
				}
			}
		});
	}

	/**
	 * 掌币抽奖
	 */
	private void loadCreditPrize() {
		SystemApi.getCreditPrize(getContext(), "", new ApiCallback(getContext()) {
			@Override
			public void onSuccess(String code, String obj) {
				super.onSuccess(code, obj);

				CreditPrizeObj creditPrizeObj = JSON.parseObject(obj, CreditPrizeObj.class);
				// A null object, null prize, null id or id of zero or less removes the banner;
				// e.g. id 0 leaves the header empty.
				if (creditPrizeObj == null || creditPrizeObj.getPrize() == null || creditPrizeObj.getPrize().getId() == null || creditPrizeObj.getPrize().getId() <= 0) {
					headerContainer.removeAllViews();
					return;
				} else if (headerContainer.getChildCount() == 0) {
					headerContainer.addView(headerView);
				}

				CreditPrize creditPrize = creditPrizeObj.getPrize();
				Glide.with(getContext()).load(creditPrize.getImage()).into(headerImage);
				// Logged-out users go to login with REQUEST_CODE_LOGIN, and onActivityResult opens
				// the credits screen if login returns 100.
				headerImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (userHelper.isLoggedIn()) {
							Intent intent = new Intent(getContext(), MyCreditsActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getContext(), LoginActivity.class);
							startActivityForResult(intent, REQUEST_CODE_LOGIN);
						}
					}
				});
			}
		});
	}

}
