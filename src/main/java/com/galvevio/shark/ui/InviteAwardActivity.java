/*
 * Shows the user's invite reward totals and a list of reward and cash-out records. initViews
 * builds an XListView with a header that holds three totals and a link to the reward rules, and
 * binds AwardAdapter to the withdrawals list. onCreate then triggers a refresh, whose onRefresh
 * calls loadAwards, which passes the activity to DataApi with an AwardsCallback. The adapter reads
 * the shared withdrawals list on every getCount and getView, so the list must be filled before the
 * adapter is notified. Paging is off: the footer is disabled and onLoadMore only ends the loading
 * state.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.DataApi;
import com.galvevio.shark.entity.Withdrawal;
import com.galvevio.shark.ui.base.BaseActivity;
import com.velrenor.xksdk.util.DateUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;
import com.galvevio.shark.widget.textview.NumberText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请奖励页面
 * 
 */
public class InviteAwardActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    private static final String TAG = "InviteAwardActivity";
    private static final String PAGE_NAME = "InviteAwardActivity(邀请奖励页面)";

    /**
     * 界面管理
     */
    private AbView_t_t_t titleBar;

    ImageView emptyImage;

    /**
     * 奖励记录
     */
    XListView listView;
    /** 获取奖励方式 **/
    private TextView awardMethodText;
    // 邀请奖励页头部布局
    NumberText awardText;// 累计获得奖励
    NumberText inviteAwardText;// 邀请好友奖励
    NumberText buyProductAwardText;// 好友购买理财产品提成

    // 提现记录列表适配器
    InviteAwardActivity.AwardAdapter awardAdapter;
    // 提现记录列表数据
    List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_award);
        initViews();
        // Starts the first load at once; the XListView listener onRefresh() then calls loadAwards.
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
        titleBar = (AbView_t_t_t) findViewById(R.id.abView);
        titleBar.setBackAction(this);
        emptyImage = (ImageView) findViewById(R.id.emptyImage);
        listView = (XListView) findViewById(R.id.listView);
        // With the footer off there is no paging, so only a pull refresh reloads the list.
        listView.setFooterEnabled(false);
        listView.setOnXListViewListener(this);
        // Inflated with a null parent, so the inflater does not apply the header root's XML layout
        // parameters; it is added before setAdapter, which older ListView versions require for
        // header views.
        View view = getLayoutInflater().inflate(R.layout.head_invite_award_listview, null);
        listView.addHeaderView(view);
        awardMethodText = (TextView) view.findViewById(R.id.getAwardMethodText);
        awardMethodText.setOnClickListener(this);
        awardText = (NumberText) view.findViewById(R.id.awardText);
        inviteAwardText = (NumberText) view.findViewById(R.id.inviteAwardText);
        buyProductAwardText = (NumberText) view.findViewById(R.id.buyProductAwardText);
        awardAdapter = new InviteAwardActivity.AwardAdapter();
        listView.setAdapter(awardAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getAwardMethodText: {
                // The award-rule page is opened in WebActivity with a fixed title and a URL read
                // from the online config key "commission_rule_url".
                Intent intent = new Intent(this, WebActivity.class);// 好友奖励说明
                intent.putExtra("Title", "邀请好友");
                intent.putExtra("Url", OnlineConfigAgent.getInstance().getConfigParams(this, "commission_rule_url"));
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRefresh(XListView xListView) {
        loadAwards();
    }

    @Override
    public void onLoadMore(XListView xListView) {
        // There is nothing more to fetch, so any load-more request is simply ended.
        listView.stopLoadMore();
    }

    @Override
    public void onTipClick(XListView xListView) {
    }

    /**
     * 资金流水（邀请好友奖励）
     */
    private void loadAwards() {
        // Only sends the request; the reply is handled by AwardsCallback, which is built with this
        // activity twice.
        DataApi.getInviteAwards(this, new AwardsCallback(this, this));
    }

    /**
     * [资金流水适配器]
     */
    class AwardAdapter extends BaseAdapter {

        /**
         * A single holder shared by all rows and overwritten on each getView; setAmount writes
         * through it, so it may only be called after getView has set holder for the current row.
         */
        ViewHolder holder;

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
            // The row position doubles as its id, so ids do not stay with a record across
            // refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view gets its holder stored as a tag, and a reused view
            // hands that holder back.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_invite_award_listview, null);
                holder = new ViewHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
                holder.introText = (TextView) convertView.findViewById(R.id.introText);
                holder.typeText = (TextView) convertView.findViewById(R.id.typeText);
                holder.awardText = (NumberText) convertView.findViewById(R.id.awardText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 类型：0 邀请好友佣金，1 好友购买理财提成，2/3 且已使用时为兑现
            Withdrawal withdrawal = getWithdrawal(position);
            // The pattern puts the date and the time on separate lines of the same text view.
            holder.dateText.setText(DateUtils.format(withdrawal.getModifyDate(), "yyyy-MM-dd\nHH:mm:ss"));
            int type = withdrawal.getType();
            int used = withdrawal.getUsed();

            // Cleared first because recycled rows keep the previous record's text. A record that
            // matches no branch below shows only its date: that is any other type, or type 2 or 3
            // with used not 1.
            holder.introText.setText("");
            holder.typeText.setText("");
            holder.awardText.setText("");

            // Types 0 and 1 are income shown with a plus sign. Types 2 and 3 appear only once used
            // is 1, and are then shown as a cash-out with a minus sign and the record's own
            // details text.
            if (type == 0) {
                holder.introText.setText("邀请好友佣金");
                holder.typeText.setText("收入");
                setAmount(true, withdrawal.getMoney());
            } else if (type == 1) {
                setAmount(true, withdrawal.getMoney());
                holder.introText.setText("好友购买理财提成");
                holder.typeText.setText("收入");
            } else if ((type == 2 || type == 3) && used == 1) {
                holder.introText.setText(withdrawal.getDetails());
                holder.typeText.setText("兑现");
                setAmount(false, withdrawal.getMoney());
            }
            return convertView;
        }

        private void setAmount(Boolean type, BigDecimal money) {
            // The BigDecimal is printed with its own scale: money 12.50 gives "+12.50" in red_num
            // for income, or "-12.50" in green for a cash-out.
            holder.awardText.setText((type ? "+" : "-") + money);
            holder.awardText.setTextColor(getResources().getColor(type ? R.color.red_num : R.color.green));
        }

        class ViewHolder {
            TextView dateText;
            TextView introText;
            TextView typeText;
            NumberText awardText;
        }
    }
}
