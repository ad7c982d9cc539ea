/*
 * Builds the customer service screen from online config values. A header holds the hotline, the
 * service hours, a call button and an advice entry, and a list below it holds the contact rows.
 * loadData reads the config into the hotLine and serviceTime fields and the blocks list before
 * initViews, because the header text is set from those fields as the views are built. Tapping a
 * group row asks QQGroupUtils to join that group with its key, and tapping any other row copies
 * its value to the clipboard.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.Block;
import com.galvevio.shark.entity.QQGroup;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.QQGroupUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;
import com.galvevio.shark.widget.dialog.ConfirmDialog;
import com.velrenor.xksdk.util.ClipboardUtils;
import com.velrenor.xksdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = "CustomerServiceActivity";
	private static final String PAGE_NAME = "CustomerServiceActivity(客户服务页面)";
	/**
	 * Row kinds stored in each Block. Only TYPE_QQ_GROUP changes what a tap does.
	 */
	private static final int TYPE_WEIXIN = 1, TYPE_WEIBO = 2, TYPE_QQ = 3, TYPE_QQ_GROUP = 4, TYPE_EMAIL = 5;
	private AbView_t_t_t actionBar;
	private ImageButton callButton;
	private LinearLayout adviceLayout;
	private ListView listView;
	private TextView hotLineText, serviceTimeText;
	String hotLine;
	private String serviceTime;
	private List<Block> blocks = new ArrayList<Block>();
	private BlockAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_service);

		// Must stay before initViews, which reads hotLine and serviceTime while filling the
		// header.
		loadData();
		initViews();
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
		actionBar = (AbView_t_t_t) this.findViewById(R.id.abView);
		actionBar.setBackAction(this);
		listView = (ListView) this.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		View head = this.getLayoutInflater().inflate(R.layout.head_customer_service_listview, null);
		// The header sits above the list, so list positions are offset by the header count.
		listView.addHeaderView(head);
		hotLineText = (TextView) head.findViewById(R.id.mobileText);
		// The hotline is shown with "-" separators added by StringUtils.
		hotLineText.setText("客服热线:" + StringUtils.formatPhoneWithSeparator(hotLine, "-"));
		serviceTimeText = (TextView) head.findViewById(R.id.serviceTimeText);
		serviceTimeText.setText("服务时间:" + serviceTime);
		callButton = (ImageButton) head.findViewById(R.id.callBtn);
		callButton.setOnClickListener(this);
		adviceLayout = (LinearLayout) head.findViewById(R.id.adviceLayout);
		adviceLayout.setOnClickListener(this);

		adapter = new BlockAdapter();
		listView.setAdapter(adapter);
	}

	private void loadData() {
		hotLine = OnlineConfigAgent.getInstance().getConfigParams(this, "HotLine");
		serviceTime = OnlineConfigAgent.getInstance().getConfigParams(this, "ServiceTime");

		// Clearing first keeps a repeated call from duplicating rows.
		blocks.clear();

		String weixin = OnlineConfigAgent.getInstance().getConfigParams(this, "WeiXin");
		// Rows go in a fixed order: the three single contacts, then one row per parsed group, then
		// email. Each row's title is a fixed label and its value comes straight from config.
		blocks.add(new Block(TYPE_WEIXIN, "微信订阅号", weixin));
		String weibo = OnlineConfigAgent.getInstance().getConfigParams(this, "SinaWeibo");
		blocks.add(new Block(TYPE_WEIBO, "新浪微博", weibo));
		String qq = OnlineConfigAgent.getInstance().getConfigParams(this, "QQ");
		blocks.add(new Block(TYPE_QQ, "客服QQ", qq));
		String qqGroup = OnlineConfigAgent.getInstance().getConfigParams(this, "QQGroup");
		// The group setting is a JSON array parsed into QQGroup objects. When parsing gives null,
		// no group rows are added.
		List<QQGroup> groups = JSON.parseArray(qqGroup, QQGroup.class);
		if (groups != null) {
			for (QQGroup group : groups) {
				// Group rows show the name and number joined by a space, so name A with number 123
				// shows as "A 123". Each row keeps its QQGroup as the block's object for the tap
				// handler.
				blocks.add(new Block(TYPE_QQ_GROUP, "客服QQ群", group.getName() + " " + group.getNumber(), group));
			}
		}
		String email = OnlineConfigAgent.getInstance().getConfigParams(this, "Email");
		blocks.add(new Block(TYPE_EMAIL, "客服邮箱", email));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.callBtn:
			// The call dialog appears only when the hotline is not blank. Its confirm and cancel
			// buttons get listeners built from this activity and the dialog.
			if (!StringUtils.isBlank(hotLine)) {
				ConfirmDialog dialog = new ConfirmDialog(this);
				dialog.setContent(StringUtils.formatPhoneWithSeparator(hotLine, "-"));
				dialog.setButtons("呼叫", new CallConfirmListener(this, dialog), "取消", new CallCancelListener(this, dialog));
				dialog.show();
			}
			break;
		case R.id.adviceLayout:
			openActivity(AdviceActivity.class);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracting the header count maps list positions to blocks indexes. The header itself
		// gives -1 and is skipped.
		position -= listView.getHeaderViewsCount();
		if (position >= 0 && position < blocks.size()) {
			Block block = blocks.get(position);
			if (block.getType() == TYPE_QQ_GROUP) {
				QQGroup group = (QQGroup) block.getObject();
				// A group row that holds no QQGroup object does nothing when tapped.
				if (group != null)
					QQGroupUtils.joinGroup(this, group.getKey());
			} else {
				// Non-group rows copy value2, the config value shown in the row, and then confirm
				// with a toast.
				ClipboardUtils.copy(this, block.getValue2());
				showToast("复制成功");
			}
		}
	}

	/**
	 * Reads the blocks list directly, and item ids are row positions. Rows show value1 as the
	 * title and value2 as the content.
	 */
	class BlockAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getBlock(position);
		}

		@Override
		public int getCount() {
			return blocks.size();
		}

		public Block getBlock(int position) {
			return blocks.get(position);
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
			// New row views store a ViewHolder in their tag, so recycled ones skip findViewById.
			if (view == null) {
				view = CustomerServiceActivity.this.getLayoutInflater().inflate(R.layout.item_customer_service_listview, null);
				holder = new ViewHolder();
				holder.titleText = (TextView) view.findViewById(R.id.titleText);
				holder.contentText = (TextView) view.findViewById(R.id.contentText);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			Block block = getBlock(position);
			holder.titleText.setText(block.getValue1());
			holder.contentText.setText(block.getValue2());
			return view;
		}

	}

}
