/*
 * Shows a refreshable list of promotional activities, each with a banner, a name and an optional
 * END or HOT badge, and opens the tapped one's URL in WebActivity. XListView drives loading
 * through the onRefresh and onLoadMore callbacks, which both call loadActivities to hand the request to RegisterApi
 * with an ActivityListCallback. The activities list is the adapter's only data source, so whatever
 * fills it must then notify the adapter. Umeng page tracking runs between onResume and onPause.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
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
import com.galvevio.shark.api.RegisterApi;
import com.galvevio.shark.entity.Activity;
import com.galvevio.shark.ui.base.BaseActivity;
import com.velrenor.xksdk.util.ScreenUtils;
import com.galvevio.shark.utils.ImageLoaderUtil;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;

import java.util.ArrayList;
import java.util.List;

public class ActivityCenterActivity extends BaseActivity 
	implements AdapterView.OnItemClickListener, XListView.XListViewListener{
	
	private static final String TAG = "ActivityCenterActivity";
	private static final String PAGE_NAME = "ActivityCenterActivity(活动中心页面)";
	
	private AbView_t_t_t actionBar;
	ImageView emptyImage;
	XListView listView;
	ActivityAdapter adapter;
	
	/**
	 * Page number sent by onLoadMore(), while onRefresh() always asks for page 1.
	 */
	int page = 1;
	List<Activity> activities = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_center);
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
		listView.setOnXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new ActivityAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include XListView header rows, so those are subtracted first; taps on a header
		// or past the data give an out-of-range index and are ignored.
		int index = position - listView.getHeaderViewsCount();
		if(index < 0 || index >= activities.size()){
			return;
		}
		
		Activity activity = activities.get(index);
		Intent intent = new Intent(this,WebActivity.class);
		intent.putExtra("Url", activity.getUrl());
        intent.putExtra("Title", activity.getName());
        startActivity(intent);
	}

	@Override
	public void onRefresh(XListView xListView) {
		loadActivities(1);
	}

	@Override
	public void onLoadMore(XListView xListView) {
		loadActivities(page);
	}

	@Override
	public void onTipClick(XListView xListView) {
	}
	
	private void loadActivities(int page){
		// Requests 15 items per page; the activity is passed to the callback twice, as both of its
		// constructor arguments.
		RegisterApi.getActivities(this, page, 15, new ActivityListCallback(this, this));
	}

	class ActivityAdapter extends BaseAdapter{
		
		/**
		 * Holds whichever row holder getView handled last, so it is only meaningful during that
		 * call.
		 */
		ActivityViewHolder holder;
		int imageHeight = 0;

		@Override
		public Object getItem(int position) {
			return getActivity(position);
		}
		
		/**
		 * Example: a 1080 px wide screen with 20 dp = 60 px gives (1080 - 60) * 320 / 1029 = 317
		 * px after integer truncation; multiplying before dividing keeps the precision.
		 */
		public ActivityAdapter(){
			// banner height keeps the 1029:320 image ratio across the screen width minus margins
			imageHeight = (ScreenUtils.getScreenSize(ActivityCenterActivity.this)[0]
					 - ScreenUtils.dp2px(ActivityCenterActivity.this, 20.0F)) * 320 / 1029;
		}

		@Override
		public int getCount() {
			return activities.size();
		}
		
		public Activity getActivity(int position) {
			return activities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.item_activity_center_listview, null);
				holder = new ActivityViewHolder();
				holder.photoImage = (ImageView) convertView.findViewById(R.id.photoImage);
				// The height is fixed only when a row is inflated; recycled rows keep it, which
				// holds because imageHeight never changes after construction.
				holder.photoImage.getLayoutParams().height = imageHeight;
				holder.tipImage = (ImageView) convertView.findViewById(R.id.tipImage);
				holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
				convertView.setTag(holder);
			}else{
				holder = (ActivityViewHolder) convertView.getTag();
			}
			
			Activity activity  = getActivity(position);
			String tag = activity.getTag();
			
			ImageLoaderUtil.displayImage(activity.getAndroidBanner(), holder.photoImage);
			holder.nameText.setText(activity.getName());
			
			// Putting the constant first handles a null tag, which falls through to the else
			// branch.
			if("END".equals(tag)){
				holder.tipImage.setVisibility(View.VISIBLE);
				holder.tipImage.setImageResource(R.mipmap.icon_activity_end);
			}else if("HOT".equals(tag)){
				holder.tipImage.setVisibility(View.VISIBLE);
				holder.tipImage.setImageResource(R.mipmap.icon_activity_hot);
			}else{
				// GONE must be set explicitly, since a recycled row may still show the badge from
				// an earlier END or HOT item.
				holder.tipImage.setVisibility(View.GONE);
			}
			
			return convertView;
		}
		
		class ActivityViewHolder{
			ImageView photoImage;
			ImageView tipImage;
			TextView nameText;
		}
		
	}

}
