/*
 * Shows the invitation reward history as a paged list with pull-to-refresh and load-more.
 * loadRewards asks CenterApi for pages of 15 and merges each response into the shared rewards
 * list. A first page replaces the contents and later pages are appended. The pager's next page
 * number is kept in pageNumber for the next load-more. RewardAdapter renders that same list, so
 * each successful response ends with notifyDataSetChanged. The latest request is held so onDestroy
 * can cancel it.
 */
package com.galvevio.shark.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.entity.Reward;
import com.galvevio.shark.entity.RewardPager;
import com.galvevio.shark.entity.RewardPagerObj;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RewardsActivity extends BaseActivity implements XListView.XListViewListener {

    private static final String PAGE_NAME = "RewardsActivity(奖励明细)";

    private XListView    listView;
    private RewardAdapter adapter;

    /**
     * Each loadRewards call overwrites this, so onDestroy cancels only the most recent request.
     */
    private Request request;

    /**
     * Page requested by the next load-more; it starts at 1 and is replaced by the server's next
     * number whenever a response says more pages exist.
     */
    private int pageNumber = 1;

    /**
     * Backing list for RewardAdapter; changed only in the success callback of loadRewards.
     */
    private List<Reward> rewards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rewards);

        initToolbar();
        initListView();

        // The initial load passes refresh = true so the default loading indicator shows;
        // pull-to-refresh passes false.
        loadRewards(true, 1);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (request != null) {
            request.cancel();
        }
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("奖励明细", backClickListener);
    }

    private void initListView() {
        listView = (XListView) findViewById(R.id.xListView);
        listView.setOnXListViewListener(this);

        adapter = new RewardAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(XListView listView) {
        loadRewards(false, 1);
    }

    @Override
    public void onLoadMore(XListView listView) {
        loadRewards(false, pageNumber);
    }

    /**
     * Tapping the list's tip reloads page 1 with the default loading indicator, the same as the
     * first load.
     */
    @Override
    public void onTipClick(XListView listView) {
        loadRewards(true, 1);
    }

    /**
     * refresh only decides whether showDefaultLoading runs. Whether the page replaces or extends
     * the list depends on the server's isFirst flag, not on this argument.
     */
    private void loadRewards(final boolean refresh, int pageNum) {
        request = CenterApi.getInvitationHistory(this, pageNum, 15, "", new ApiCallback(this) {

            @Override
            public void onStart() {
                super.onStart();

                if (refresh) {
                    showDefaultLoading();
                }
            }

            @Override
            public void onSuccess(String code, String extra) {
                super.onSuccess(code, extra);

                RewardPagerObj rewardPagerObj = JSON.parseObject(extra, RewardPagerObj.class);
                RewardPager rewardPager = rewardPagerObj.getPager();

                // Clearing on the first page makes a pull-to-refresh replace the list instead of
                // duplicating its rows.
                if (rewardPager.isFirst()) {
                    rewards.clear();
                }

                List<Reward> rewards2 = rewardPager.getList();
                if (rewards2 != null) {
                    rewards.addAll(rewards2);
                }

                // With no further page the footer is turned off and pageNumber keeps its previous
                // value.
                if (rewardPager.isNext()) {
                    pageNumber = rewardPager.getNextNumber();
                    listView.setFooterEnabled(true);
                } else {
                    listView.setFooterEnabled(false);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Stops the list's refresh and load-more states and removes the loading indicator
                // at the end of every request.
                listView.stopAll();
                dismissProgressDialog();
            }

        });
    }

    class RewardAdapter extends BaseAdapter {

        /**
         * One holder field shared by every getView call and overwritten each time; it only carries
         * the holder for the row being bound.
         */
        ViewHolder holder;

        @Override
        public Object getItem(int position) {
            return getReward(position);
        }

        @Override
        public int getCount() {
            return rewards.size();
        }

        public Reward getReward(int position) {
            return rewards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_listview_rewards, null);

                holder = new ViewHolder();
                holder.productNameText = (TextView) convertView.findViewById(R.id.productNameText);
                holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
                holder.amountText = (TextView) convertView.findViewById(R.id.amountText);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Reward reward = getReward(position);

            holder.productNameText.setText(reward.getDetail());

            // The reward date is treated as epoch milliseconds and shown down to the second.
            String date = DateUtils.format(new Date(reward.getDate()), "yyyy-MM-dd HH:mm:ss");
            holder.dateText.setText(date);

            double amount = reward.getAmount();
            // Non-negative amounts get a plus sign and the green colour, e.g. 12.5 becomes
            // "+12.50". Math.abs maps -0.0, which passes the >= 0 test, to 0.0 before formatting.
            if (amount >= 0) {
                String amountTxt = "+" + NumberFormatUtils.formatNumber(Math.abs(amount), "##0.00", null);
                holder.amountText.setText(amountTxt);
                holder.amountText.setTextColor(Color.parseColor("#00c5b0"));

            } else {
                // Negative amounts are formatted as they are, keeping their minus sign, e.g. -3
                // becomes "-3.00", and are shown in the orange-red colour.
                String amountTxt = NumberFormatUtils.formatNumber(amount, "##0.00", null);
                holder.amountText.setText(amountTxt);
                holder.amountText.setTextColor(Color.parseColor("#ff714b"));
            }

            return convertView;
        }

        class ViewHolder {
            TextView productNameText, dateText, amountText;
        }

    }

}
