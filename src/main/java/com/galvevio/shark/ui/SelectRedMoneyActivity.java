/*
 * Lists the red-money rewards for a product serial and returns the one the user taps. The list
 * refreshes on open, loading through ProductApi with RedMoneyListCallback. RedMoneyAdapter draws
 * rows straight from the shared redMoneyList and marks items whose selected flag is set. Tapping a
 * row puts that RedMoney under RED_MONEY_KEY in a result intent with code 1 and closes the page.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.util.DateUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.ProductApi;
import com.galvevio.shark.entity.RedMoney;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择奖励（红包）页面
 * 
 */
public class SelectRedMoneyActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.XListViewListener {

	public static final String SERIAL_KEY = "Serial";
	/**
	 * The same key receives the current choice from the launching intent and returns the new
	 * choice in the result.
	 */
	public static final String RED_MONEY_KEY = "RedMoney";
	
	private static final String TAG = "SelectRedMoneyActivity";

	private static final String PAGE_NAME = "SelectRedMoneyActivity(选择奖励页面)";

	private AbView_t_t_t actionBar;

	ImageView emptyImage;
	XListView listView;
	RedMoneyAdapter adapter;
	
	RedMoney selectedRedMoney;

	private String serial;
	/**
	 * Shared by the adapter and onItemClick; after its contents change, the adapter must be
	 * notified for the rows to update.
	 */
	List<RedMoney> redMoneyList=new ArrayList<RedMoney>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_redmoney);

		serial=getIntent().getStringExtra(SERIAL_KEY);
		// Null when the caller passes no current choice.
		selectedRedMoney=(RedMoney)getIntent().getSerializableExtra(RED_MONEY_KEY);
		
		initViews();
		listView.autoRefresh();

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

	private void initViews() {
		actionBar = (AbView_t_t_t) findViewById(R.id.abView);
		actionBar.setBackAction(this);

		emptyImage = (ImageView) findViewById(R.id.emptyImage);

		listView = (XListView) findViewById(R.id.listView);
		// With the footer off and onLoadMore ending at once, only pull-to-refresh loads data.
		listView.setFooterEnabled(false);
		listView.setOnXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new RedMoneyAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
		// The list's position counts header views, so the pull header is subtracted first. The
		// bounds check then ignores taps on the header or past the last item.
		position -= listView.getHeaderViewsCount();
		if (position >= 0 && position < redMoneyList.size()) {
			selectedRedMoney = redMoneyList.get(position);
			Intent intent=new Intent();
			intent.putExtra(RED_MONEY_KEY, selectedRedMoney);
			setResult(1,intent);
			finish();
		}
	}

	// 下拉刷新时加载奖励列表
	@Override
	public void onRefresh(XListView view) {
		loadRedMoneyList();
	}

	// 不支持加载更多，直接结束
	@Override
	public void onLoadMore(XListView view) {
		listView.stopLoadMore();
	}

	@Override
	public void onTipClick(XListView view) {
	}

	private void loadRedMoneyList() {
		ProductApi.getRedMoneyList(this, serial, new RedMoneyListCallback(this,this));
	}

	/**
	 * Reference time for each row's days-until-expiry text; getView compares it against every
	 * item's end date.
	 */
	Date now;
	class RedMoneyAdapter extends BaseAdapter {

		/**
		 * Reassigned on every getView call; it holds the holder of the row being filled.
		 */
		ViewHolder holder;

		@Override
		public Object getItem(int position) {
			return getRedMoney(position);
		}

		@Override
		public int getCount() {
			return redMoneyList.size();
		}

		public RedMoney getRedMoney(int position) {
			return redMoneyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a fresh row is inflated and its views cached once in a ViewHolder
			// tag, and later calls reuse that tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_select_redmoney_listview, null);
				holder = new ViewHolder();
				holder.titleText=(TextView)convertView.findViewById(R.id.titleText);
				holder.tipText=(TextView)convertView.findViewById(R.id.tipText);
				holder.selectImage=(ImageView)convertView.findViewById(R.id.selectImage);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 设置每个项目的显示
			RedMoney redMoney = getRedMoney(position);
			String name=redMoney.getRedName();
			// The amount keeps its fraction without trailing zeros; 10.9 shows as "10.9", 10 as "10".
			String money=BigDecimal.valueOf(redMoney.getRedMoney()).stripTrailingZeros().toPlainString();
			Spannable sp=new SpannableString(String.format("%s%s元", name,money));
			// Only the amount is coloured. With name "红包" and money "10.9", the span covers
			// characters 2 to 6, leaving the name and "元" in the default colour.
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_num)), name.length(), name.length()+money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.titleText.setText(sp);
			
			long daysDiff=DateUtils.daysBetween(now, redMoney.getRedEnd());
			// For example, "3天后过期" when daysBetween returns 3.
			holder.tipText.setText(String.format("%d天后过期", daysDiff));
			// INVISIBLE rather than GONE keeps the check mark's space, so rows line up whether or
			// not they are selected.
			holder.selectImage.setVisibility(redMoney.getIsSelected()?View.VISIBLE:View.INVISIBLE);
			return convertView;
		}

		class ViewHolder {
			TextView titleText;
			TextView tipText;
			ImageView selectImage;
		}
	}
}
