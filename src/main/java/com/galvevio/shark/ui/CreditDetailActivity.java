/*
 * Shows the user's credit history as a pull-to-refresh, load-more list below a header that holds
 * the credit total and a rules button. onCreate builds the views and triggers the list's auto
 * refresh. onRefresh requests page 1 and onLoadMore requests currentPage. Each request goes to
 * DataApi with a page size of 25 and a callback built from this activity, and OperationAdapter
 * draws rows from the shared operations list. The rules button shows text taken from online config
 * in a dialog.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.DataApi;
import com.galvevio.shark.entity.CreditOperation;
import com.galvevio.shark.ui.base.BaseActivity;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;
import com.galvevio.shark.widget.dialog.MessageDialog;
import com.galvevio.shark.widget.textview.NumberText;

import java.util.ArrayList;
import java.util.List;

public class CreditDetailActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {
	private static final String TAG = "CreditDetailActivity";
	private static final String PAGE_NAME = "CreditDetailActivity(掌币明细页面)";

	private AbView_t_t_t actionBar;
	ImageView emptyImage;
	XListView listView;
	TextView integralText;
	private Button earnButton;

	OperationAdapter adapter;
	/**
	 * Pages start at 1. Nothing in this class changes this value, so onLoadMore requests whatever
	 * page it holds when the list asks for more.
	 */
	int currentPage = 1;
	List<CreditOperation> operations = new ArrayList<CreditOperation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_detail);
		initViews();
		// Runs after initViews, so the XListView already has this activity as its listener and the
		// adapter attached.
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
		actionBar = (AbView_t_t_t) this.findViewById(R.id.abView);
		actionBar.setBackAction(this);
		emptyImage = (ImageView) this.findViewById(R.id.emptyImage);
		listView = (XListView) this.findViewById(R.id.listView);
		listView.setOnXListViewListener(this);
		View head = this.getLayoutInflater().inflate(R.layout.head_credit_detail_listview, null);
		listView.addHeaderView(head);
		integralText = (TextView) head.findViewById(R.id.integralText);
		earnButton = (Button) head.findViewById(R.id.earnInegralMethodBtn);
		earnButton.setOnClickListener(this);

		adapter = new OperationAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.earnInegralMethodBtn:
			// The rules dialog appears only when the online config value for Url_Integral_rules
			// has text; otherwise the button does nothing.
			String content = OnlineConfigAgent.getInstance().getConfigParams(this, "Url_Integral_rules");
			if (!StringUtils.isEmpty(content)) {
				MessageDialog dialog = new MessageDialog(this);
				dialog.setTitle("掌币规则");
				dialog.setContent(content);
				dialog.setButton("知道了", new RuleDialogConfirmListener(this, dialog));
				dialog.show();
			}
			break;
		}
	}

	@Override
	public void onRefresh(XListView xListView) {
		// A refresh always restarts from page 1, whatever currentPage holds.
		loadOperations(1);
	}

	@Override
	public void onLoadMore(XListView xListView) {
		loadOperations(currentPage);
	}

	/**
	 * Tip clicks are ignored.
	 */
	@Override
	public void onTipClick(XListView xListView) {
	}

	private void loadOperations(int page) {
		// Each page asks for 25 operations.
		DataApi.getCreditOperations(this, page, 25, new CreditLoadCallback(this, this));
	}

	/**
	 * Item ids are row positions. The adapter reads operations directly, so changes to that list
	 * show only after the adapter is notified.
	 */
	class OperationAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return getOperation(position);
		}

		@Override
		public int getCount() {
			return operations.size();
		}

		public CreditOperation getOperation(int position) {
			return operations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView dateText;
			TextView eventText;
			TextView typeText;
			NumberText integralText;
		}

		ViewHolder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Each row view is inflated once and keeps its ViewHolder in the tag, so recycled rows
			// skip the view lookups.
			if (view == null) {
				view = CreditDetailActivity.this.getLayoutInflater().inflate(R.layout.item_credit_detail_listview, null);
				holder = new ViewHolder();
				holder.dateText = (TextView) view.findViewById(R.id.dateText);
				holder.eventText = (TextView) view.findViewById(R.id.eventText);
				holder.typeText = (TextView) view.findViewById(R.id.typeText);
				holder.integralText = (NumberText) view.findViewById(R.id.integralText);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			CreditOperation operation = getOperation(position);
			holder.dateText.setText(DateUtils.formatDate(operation.getCreateDate()));
			holder.eventText.setText(operation.getDescription());
			holder.typeText.setText(translateOperation(operation.getOperation()));
			int integral = operation.getCreditChanges();
			// Zero and positive changes get a fixed ARGB color and an explicit plus, so 10 shows
			// as +10 and 0 as +0. Negatives use the black resource and keep their own minus sign,
			// so -5 shows as -5.
			if (integral >= 0) {
				holder.integralText.setTextColor(0xFFDF1D1D);
				holder.integralText.setText("+" + integral);
			} else {
				holder.integralText.setTextColor(CreditDetailActivity.this.getResources().getColor(R.color.black));
				holder.integralText.setText("" + integral);
			}
			return view;
		}

		/**
		 * BUY maps to the income label and CONSUME to the spending label. Any other code yields an
		 * empty string and leaves the type cell blank.
		 */
		private String translateOperation(String operation) {
			String name = "";
			if (operation.equals("BUY"))
				name = "收入";
			else if (operation.equals("CONSUME"))
				name = "支出";
			return name;
		}

	}
}
