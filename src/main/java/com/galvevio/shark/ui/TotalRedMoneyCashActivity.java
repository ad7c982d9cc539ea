/*
 * Lists the user's red-envelope cash-outs as a pull-to-refresh list, with a rules tip in the list
 * header. onCreate builds the views, fills the tip from an online config value and starts one
 * refresh. Each refresh calls loadRedMoney. Its success callback replaces the shared redMoneyList,
 * has RedMoneyAdapter redraw and toggles the empty image. Each row shows the date, a description
 * built from the red details, the amount, and a status label and colour chosen from the redUse
 * code.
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
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.DataApi;
import com.galvevio.shark.entity.RedMoney;
import com.galvevio.shark.ui.base.BaseActivity;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;
import com.galvevio.shark.widget.textview.NumberText;

import java.util.ArrayList;
import java.util.List;

public class TotalRedMoneyCashActivity extends BaseActivity implements XListView.XListViewListener {
    private static final String TAG = "TotalRedMoneyCashActivity";
    private static final String PAGE_TITLE = "TotalRedMoneyCashActivity(累计红包兑现页面)";
    private AbView_t_t_t actionBar;
    ImageView emptyImage;
    XListView listView;
    /**
     * Header text showing the cash-out rules. It is set once in initViews and not changed by later
     * refreshes.
     */
    private TextView tipText;

    RedMoneyAdapter adapter;
    /**
     * Read by RedMoneyAdapter and rewritten only in the success callback, so the adapter must be
     * notified after each change.
     */
    List<RedMoney> redMoneyList = new ArrayList<RedMoney>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_total_redmoney_cash);

        initViews();
        listView.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking start here and stop in onPause under the same PAGE_TITLE.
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
        View headView = getLayoutInflater().inflate(R.layout.head_total_redmoney_cash_listview, null);
        listView.addHeaderView(headView);
        // tipText is looked up inside the inflated header, not the activity layout, because the
        // header is a separate view added to the list.
        tipText = (TextView) headView.findViewById(R.id.tipText);
    	// The tip comes from the "cash_red_rule" online configuration parameter, read once when
    	// the screen is built.
    	tipText.setText(OnlineConfigAgent.getInstance().getConfigParams(this, "cash_red_rule"));
        adapter = new RedMoneyAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(XListView xListView) {
        loadRedMoney();
    }

    @Override
    public void onLoadMore(XListView xListView) {
        listView.stopLoadMore();
    }

    @Override
    public void onTipClick(XListView xListView) {
    }

    // 获取红包列表列表
    private void loadRedMoney() {
        DataApi.getTotalRedMoneyCashList(this, new HttpProcessor<List<RedMoney>>(this) {

            @Override
            public void onSuccess(List<RedMoney> obj) {
                // Clear, then add, so the list matches the latest response exactly. A null
                // response clears it completely.
                redMoneyList.clear();
                if (obj != null) {
                    redMoneyList.addAll(obj);
                }
                adapter.notifyDataSetChanged();

                // For example, 0 records show the empty image and 5 records hide it.
                emptyImage.setVisibility(redMoneyList.size() > 0 ? View.GONE : View.VISIBLE);

                listView.stopRefresh();
            }

            @Override
            public void onFailure(int errcode, String errmsg) {
                // The base failure handling runs before the toast, and the current rows stay on
                // screen.
                super.onFailure(errcode, errmsg);
                showToast(errmsg);

                // stopRefresh() ends the refresh state whether the request succeeds or fails.
                listView.stopRefresh();
            }
        });
    }


    class RedMoneyAdapter extends BaseAdapter {

        /**
         * Holds whichever row getView is binding at the moment and is reassigned on every call.
         */
        RedMoneyViewHolder viewHolder;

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

            // The layout is inflated and the views looked up only for brand-new rows. Reused rows
            // get their holder back through getTag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_total_redmoney_cash_listview, null);
                viewHolder = new RedMoneyViewHolder();

                viewHolder.dateText = ((TextView) convertView.findViewById(R.id.dateText));
                viewHolder.contentText = ((TextView) convertView.findViewById(R.id.contentText));
                viewHolder.statusText = ((TextView) convertView.findViewById(R.id.statusText));
                viewHolder.moneyText = (NumberText) convertView.findViewById(R.id.moneyText);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (RedMoneyViewHolder) convertView.getTag();
            }

            RedMoney redMoney = getRedMoney(position);

            viewHolder.dateText.setText(DateUtils.format(redMoney.getCreateDate(), "yyyy-MM-dd\nHH:mm:ss"));
            // The red-details string becomes the description's prefix. An empty value falls back
            // to "购买产品", so the text reads "购买产品红包兑现", while "X" gives "X红包兑现".
            String id = redMoney.getRedDetails();
            viewHolder.contentText.setText((StringUtils.isEmpty(id) ? "购买产品" : id) + "红包兑现");
            viewHolder.moneyText.setTextWithDecimals(redMoney.getRedMoney());
            // redUse picks the status: 1 shows "兑现中" in gray, 4 shows "已兑现" in green, and any
            // other value shows nothing.
            int redUse = redMoney.getRedUse();
            if (redUse == 1) {
                viewHolder.statusText.setText("兑现中");
                viewHolder.statusText.setTextColor(getResources().getColor(R.color.gray));
            } else if (redUse == 4) {
                viewHolder.statusText.setText("已兑现");
                viewHolder.statusText.setTextColor(getResources().getColor(R.color.green));
            } else {
                // Both the text and the colour are reset, because a recycled row could still carry
                // the green "已兑现" state from an earlier record.
                viewHolder.statusText.setText("");
                viewHolder.statusText.setTextColor(getResources().getColor(R.color.gray));
            }

            return convertView;
        }

        class RedMoneyViewHolder {
            TextView dateText;
            TextView contentText;
            TextView statusText;
            NumberText moneyText;
        }
    }
}
