/*
 * Lists the invite rewards the user has earned, as a pull-to-refresh list. onCreate sets up the
 * list and starts one refresh, which reaches loadWithdrawals. Its success callback swaps the
 * contents of the shared withdrawals list, has InviteAwardAdapter redraw, and shows the empty
 * image when nothing came back. Each row shows the date, a label chosen from the record type, the
 * amount and the invitee's masked name.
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
import com.galvevio.shark.entity.Withdrawal;
import com.galvevio.shark.ui.base.BaseActivity;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;
import com.galvevio.shark.widget.textview.NumberText;

import java.util.ArrayList;
import java.util.List;

public class TotalInviteAwardActivity extends BaseActivity implements XListView.XListViewListener {
	private static final String TAG = "TotalInviteAwardActivity";
	private static final String PAGE_TITLE = "TotalInviteAwardActivity(累计邀请奖励页面)";
	private AbView_t_t_t actionBar;
	ImageView emptyImage;
	XListView listView;

	InviteAwardAdapter adapter;
	/**
	 * Shared between the request callback, which refills it, and InviteAwardAdapter, which reads
	 * it. It starts empty so the list draws no rows before the first load.
	 */
	List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_total_invite_award);

		initViews();
		// autoRefresh() starts the first refresh; it runs only after initViews has registered this activity
		// as the listener.
		listView.autoRefresh();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Page and session analytics are opened here and closed in onPause with the same
        // PAGE_TITLE, so the two must stay paired.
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
		listView.setFooterEnabled(false);//禁止加载更多
		listView.setOnXListViewListener(this);
		// Added before setAdapter, this header sits above the reward rows and is not counted by
		// getCount.
		View headView = getLayoutInflater().inflate(R.layout.head_total_invite_award_listview, null);
		listView.addHeaderView(headView);
		adapter = new InviteAwardAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	public void onRefresh(XListView xListView) {
		loadWithdrawals();
	}
	
	@Override
    public void onLoadMore(XListView xListView) {
       listView.stopLoadMore();
    }

    @Override
    public void onTipClick(XListView xListView) {
    }

	// 获取邀请列表
	private void loadWithdrawals() {
		DataApi.getTotalInviteAwardList(this, new HttpProcessor<List<Withdrawal>>(this) {

			@Override
			public void onSuccess(List<Withdrawal> obj) {
				// Every successful refresh rebuilds the list from scratch. A null body clears it
				// and leads to the empty image.
				withdrawals.clear();
				if (obj != null) {
					withdrawals.addAll(obj);
				}
				adapter.notifyDataSetChanged();

				// For example, an empty or null response gives size 0 and the image turns VISIBLE,
				// while 2 records hide it.
				emptyImage.setVisibility(withdrawals.size() > 0 ? View.GONE : View.VISIBLE);

				// stopRefresh() runs in both callbacks so the refresh header never stays stuck in loading.
				listView.stopRefresh();
			}

			@Override
			public void onFailure(int errcode, String errmsg) {
				// On failure the list keeps its previous rewards; only a toast with the server
				// message is shown.
				super.onFailure(errcode, errmsg);
				showToast(errmsg);
				listView.stopRefresh();
			}
		});
	}


	class InviteAwardAdapter extends BaseAdapter {

		/**
		 * Reassigned on every getView call to the holder of the row being bound.
		 */
		InviteAwardViewHolder viewHolder;

		@Override
		public Object getItem(int position) {
			return getWithdrawal(position);
		}

		@Override
		public int getCount() {
			return withdrawals.size();
		}

		public Withdrawal getWithdrawal(int position) {
			return withdrawals.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// New rows are inflated once and their four views are cached in a holder stored as the
			// tag. Recycled rows take the holder back from the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_total_invite_award_listview, null);
				viewHolder = new InviteAwardViewHolder();

				viewHolder.dateText = ((TextView) convertView.findViewById(R.id.dateText));
				viewHolder.inviteeText = ((TextView) convertView.findViewById(R.id.inviteeText));
				viewHolder.contentText = ((TextView) convertView.findViewById(R.id.contentText));
				viewHolder.moneyText = (NumberText)convertView.findViewById(R.id.moneyText);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (InviteAwardViewHolder) convertView.getTag();
			}

			Withdrawal withdrawal = getWithdrawal(position);

			viewHolder.dateText.setText(DateUtils.format(withdrawal.getCreateDate(), "yyyy-MM-dd\nHH:mm:ss"));
			// Type 0 gets the commission label for inviting a friend, and type 1 gets the label
			// for a friend's purchase. Any other type gets no label.
			int type = withdrawal.getType();
			if (type == 0) {
				viewHolder.contentText.setText("邀请好友佣金");
			} else if (type == 1) {
				viewHolder.contentText.setText("好友购买理财提成");
			} else {
				// Text is cleared for unknown types because the row may be recycled and would
				// otherwise keep the previous record's label.
				viewHolder.contentText.setText("");
			}
			viewHolder.moneyText.setTextWithDecimals(withdrawal.getMoney());
			// The invitee's real name goes through StringUtils.maskName before it is shown, so the
			// full name is not displayed.
			viewHolder.inviteeText.setText(StringUtils.maskName(withdrawal.getInvitee().getRealName()));

			return convertView;
		}

		class InviteAwardViewHolder {
			TextView dateText;
			TextView contentText;
			TextView inviteeText;
			NumberText moneyText;
		}
	}
}
