/*
 * Shows one asset's detail screen: the asset id and a status color arrive as intent extras, a
 * header view holds the asset's fields, and the list below it shows the asset's protocols.
 * onCreate reads the extras before initViews so the color can be applied to the status text, then
 * asks DataApi for the asset detail with a callback built from this activity. ProtocolAdapter
 * draws rows from the shared protocols list. Tapping a row opens that protocol in WebActivity, and
 * tapping the product row opens the product page.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.DataApi;
import com.galvevio.shark.entity.Protocol;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.UserStorage;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;
import com.galvevio.shark.widget.textview.NumberText;

import java.util.ArrayList;
import java.util.List;

public class AssetDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "AssetDetailActivity";
	private static final String PAGE_NAME = "AssetDetailActivity(资产详情页面)";

	/**
	 * 所需参数为 资产Id
	 */
	public static final String EXTRA_ASSET_ID = "KEY_AssetId", EXTRA_COLOR = "KEY_Color";

	private long assetId;
	private int color;

	private AbView_t_t_t actionBar;
	private ListView listView;
	private TableRow productNameRow;
	String serial;
	TextView productNameText, buyDateText, bankNameText, startDateText, statusText, endDateText;
	NumberText moneyText, incomeText;

	List<Protocol> protocols = new ArrayList<Protocol>();
	ProtocolAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asset_detail);

		// A missing id extra falls back to 0 and a missing color falls back to black.
		assetId = this.getIntent().getLongExtra(EXTRA_ASSET_ID, 0);
		color = this.getIntent().getIntExtra(EXTRA_COLOR, Color.BLACK);
		initViews();
		loadProtocols();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start and page end calls for PAGE_NAME are paired across onResume and onPause
		// so the analytics agent times each visit.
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
		actionBar = (AbView_t_t_t) this.findViewById(R.id.abView);
		actionBar.setBackAction(this);
		listView = (ListView) this.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		View head = this.getLayoutInflater().inflate(R.layout.head_asset_detail_listview, null);
		// The header is added before setAdapter, so it scrolls with the list and shifts every
		// protocol row down by the header count.
		listView.addHeaderView(head);
		productNameRow = (TableRow) head.findViewById(R.id.productNameRow);
		productNameRow.setOnClickListener(this);
		productNameText = (TextView) head.findViewById(R.id.productNameText);
		buyDateText = (TextView) head.findViewById(R.id.buyDateText);
		bankNameText = (TextView) head.findViewById(R.id.bankNameText);
		startDateText = (TextView) head.findViewById(R.id.startDateText);
		statusText = (TextView) head.findViewById(R.id.statusText);
		statusText.setTextColor(color);
		endDateText = (TextView) head.findViewById(R.id.endDateText);
		moneyText = (NumberText) head.findViewById(R.id.moneyText);
		incomeText = (NumberText) head.findViewById(R.id.incomeText);

		adapter = new ProtocolAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.productNameRow:
			// The product page opens only when serial has text; otherwise the tap does nothing.
			if (!StringUtils.isEmpty(serial)) {
				Intent intent = new Intent(this, ProductDetailActivity.class);
				intent.putExtra("Serial", serial);
				this.startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions include the header. With one header, tapping position 1 gives index 0,
		// the first protocol, while tapping the header gives -1 and the range check skips it.
		position -= listView.getHeaderViewsCount();
		if (position >= 0 && position < protocols.size()) {
			Protocol protocol = protocols.get(position);
			Intent intent = new Intent(this, WebActivity.class);
			UserStorage help = new UserStorage(this);
			// The page address is built from the asset id, the tapped protocol's id and the user
			// key kept by UserStorage, in that order.
			String url = String.format("https://www.finance.example/center/financing/%d/%d?userKey=%s", Long.valueOf(assetId), Long.valueOf(protocol.getId()), help.getUserKey());
			intent.putExtra("Url", url);
			intent.putExtra("Title", protocol.getTitle());
			this.startActivity(intent);
		}
	}

	private void loadProtocols() {
		// Runs once, from onCreate, after the adapter has been attached in initViews.
		DataApi.getAssetDetail(this, assetId, new ProtocolLoadCallback(this, this));
	}

	/**
	 * Reads the activity's protocols list directly, so changes to that list appear only after this
	 * adapter is notified. Item ids are simply row positions.
	 */
	class ProtocolAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getProtocol(position);
		}

		@Override
		public int getCount() {
			return protocols.size();
		}

		public Protocol getProtocol(int position) {
			return protocols.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView titleText, contentText;
		}

		ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Recycled row views keep their ViewHolder in the tag, so findViewById runs only when
			// a row is first inflated.
			if (view == null) {
				view = AssetDetailActivity.this.getLayoutInflater().inflate(R.layout.item_asset_detail_listview, null);
				holder = new ViewHolder();
				holder.titleText = (TextView) view.findViewById(R.id.titleText);
				holder.contentText = (TextView) view.findViewById(R.id.contentText);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			Protocol protocol = getProtocol(position);
			// Only the first protocol row carries the heading label. Later rows blank it, which
			// also clears a label left on a recycled view.
			if (position == 0)
				holder.titleText.setText("相关合同:");
			else
				holder.titleText.setText("");
			holder.contentText.setText(protocol.getTitle());
			return view;
		}

	}
}
