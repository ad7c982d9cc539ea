/*
 * Lists the user's financing holdings, filtered by a status chosen in the action bar popup, and
 * opens AssetDetailActivity for a tapped row. XListView's onRefresh and onLoadMore callbacks load pages through
 * DataApi with the current statusFilter and an AssetListCallback. assets is the adapter's only
 * data, and changing the filter empties it and starts a fresh load. A header view sits above the
 * rows, so list positions are offset before indexing.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.DataApi;
import com.galvevio.shark.entity.Financing;
import com.galvevio.shark.ui.base.BaseActivity;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_p;
import com.galvevio.shark.widget.popup.SelectPopupView;
import com.galvevio.shark.widget.textview.NumberText;

import java.util.ArrayList;
import java.util.List;

public class AssetActivity extends BaseActivity 
		implements AdapterView.OnItemClickListener, XListView.XListViewListener, SelectPopupView.OnPopupViewSelectListener{
	
	private static final String TAG = "AssetActivity";
	private static final String PAGE_NAME = "AssetActivity(资产明细页面)";
	
	private AbView_t_t_p actionBar;
	private SelectPopupView statusPopup; 
	
	ImageView emptyImage;
	XListView listView;
	AssetAdapter adapter;
	
	private int statusFilter = 0; //0：全部，1：未到期，2：兑付中，3:已兑付
	
	int page = 1;
	List<Financing> assets = new ArrayList<Financing>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asset);
		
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
		actionBar = (AbView_t_t_p) findViewById(R.id.abView);
		actionBar.setBackAction(this);
		
		statusPopup = actionBar.getAbRightView();
		// The entry order matches the statusFilter codes, since onSelect stores the chosen
		// position directly.
		statusPopup.setData(new String[]{"全部","未到期","兑付中","已兑付"});
		statusPopup.setOnPopupViewSelectListener(this);
		
		emptyImage = (ImageView) findViewById(R.id.emptyImage);
		
		listView = (XListView) findViewById(R.id.listView);
		listView.setOnXListViewListener(this);
		listView.setOnItemClickListener(this);
		
		View head = getLayoutInflater().inflate(R.layout.head_asset_listview, null);
		// Added before setAdapter, which older Android versions require for ListView headers.
		listView.addHeaderView(head);
		
		adapter = new AssetAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onSelect(SelectPopupView view, int position) {
		// Clearing and notifying before the reload blanks the list at once, so rows from the old
		// filter are not shown in the meantime.
		statusFilter = position;
		page = 1;
		assets.clear();
		adapter.notifyDataSetChanged();
		listView.autoRefresh();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts every header, including the one added in initViews, so the first data row maps
		// to 0; taps on a header or out of range are ignored.
		int index = position - listView.getHeaderViewsCount();
		if(index < 0 || index >= assets.size()){
			return;
		}
		
		Financing financing = assets.get(index);
		Intent intent = new Intent(this,AssetDetailActivity.class);
		intent.putExtra("KEY_AssetId", financing.getId());
		String colorValue = financing.getColor();
		// The colour extra is optional: a blank value is skipped; otherwise the hex string gets a
		// # prefix and the parsed int is passed as KEY_Color.
		if(!StringUtils.isBlank(colorValue)){
			intent.putExtra("KEY_Color", Color.parseColor("#" + colorValue));
		}
		startActivity(intent);
	}

	@Override
	public void onRefresh(XListView xListView) {
		loadAssets(1);
	}

	@Override
	public void onLoadMore(XListView xListView) {
		loadAssets(page);
	}

	@Override
	public void onTipClick(XListView xListView) {
	}
	
	private void loadAssets(int page){
		// Requests 20 rows per page, using the filter value current at the time of the call.
		DataApi.getAssetList(this, statusFilter, page, 20, new AssetListCallback(this, this));
	}

	class AssetAdapter extends BaseAdapter{
		
		AssetViewHolder holder;

		@Override
		public Object getItem(int position) {
			return getFinancing(position);
		}
		
		@Override
		public int getCount() {
			return assets.size();
		}
		
		public Financing getFinancing(int position) {
			return assets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.item_asset_listview, null);
				holder = new AssetViewHolder();
				
				holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
				holder.statusText = (TextView) convertView.findViewById(R.id.statusText);
				holder.statusColors = holder.statusText.getTextColors();
				holder.principalText = (NumberText) convertView.findViewById(R.id.principalText);
				holder.incomeText = (NumberText) convertView.findViewById(R.id.incomeText);
				
				convertView.setTag(holder);
			}else{
				holder = (AssetViewHolder) convertView.getTag();
			}
			
			Financing financing = getFinancing(position);
			holder.nameText.setText(financing.getName());
			// Principal is shown as a whole number and income with decimals, through NumberText's
			// two formatting calls.
			holder.principalText.setTextWithInteger(financing.getAmount());
			holder.incomeText.setTextWithDecimals(financing.getIncome());
			
			holder.statusText.setText(financing.getStatus());
			// The row colour arrives as a hex string without #, so one is prepended before
			// Color.parseColor; a blank value keeps the layout's own colour.
			if(!StringUtils.isBlank(financing.getColor())){
				holder.statusText.setTextColor(Color.parseColor("#" + financing.getColor()));
			}else{
				holder.statusText.setTextColor(holder.statusColors);
			}
			return convertView;
		}

		class AssetViewHolder{
			TextView nameText;
			TextView statusText;
			ColorStateList statusColors;
			NumberText principalText;
			NumberText incomeText;
		}
		
	}

}
