/*
 * Lists red-packet records fetched through DataApi and styles each row by its usage state.
 * onCreate builds the views and calls autoRefresh on the list, and the onRefresh callback starts
 * loadRedMoneys. OnRedmoneysLoadedListener then replaces redMoneyList with the full loaded list
 * and tells RedMoneyAdapter to redraw. The adapter reads redMoneyList on every call, so that field
 * is the only data shared between loading and display. Paging is off: the footer is disabled and
 * onLoadMore only ends the load-more state.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.DataApi;
import com.galvevio.shark.entity.RedMoney;
import com.galvevio.shark.ui.base.BaseActivity;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.ScreenUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;
import com.galvevio.shark.widget.textview.NumberText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的红包页面
 */
public class MyRedMoneyActivity extends BaseActivity implements XListView.XListViewListener {
    private static final String PAGE_NAME = "MyRedMoneyActivity(我的红包页面)";
    private static final String TAG = "MyRedMoneyActivity";

    RedMoneyAdapter adapter;
    /**
     * Replaced on each load, not appended to. It starts empty so getCount returns 0 until the
     * first result arrives.
     */
    List<RedMoney> redMoneyList = new ArrayList<RedMoney>();
    XListView listView;
    ImageView emptyImage;
    private AbView_t_t_t actionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_redmoney);

        initViews();
        // Must come after initViews, which is where listView is assigned.
        listView.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page and session tracking. The onPageStart here pairs with the onPageEnd in
        // onPause under the same PAGE_NAME.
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
        // No footer, because this list has no paging; onLoadMore matches this by doing nothing but
        // stopping.
        listView.setFooterEnabled(false);
        listView.setOnXListViewListener(this);
        adapter = new RedMoneyAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(XListView xListView) {
        loadRedMoneys();
    }

    @Override
    public void onLoadMore(XListView xListView) {
        // Ends any load-more state at once; no further page is requested.
        listView.stopLoadMore();
    }

    @Override
    public void onTipClick(XListView xListView) {
    }

    private void loadRedMoneys() {
        // Asynchronous. The result is handled in OnRedmoneysLoadedListener, not here.
        DataApi.getRedMoneys(this, new OnRedmoneysLoadedListener());
    }

    /**
     * Adapts the shared list-loading listener to this screen: getList picks the red packets out of
     * the response, and updateDataUI swaps in the loaded list.
     */
    class OnRedmoneysLoadedListener extends OnListLoadedListener<RedMoney> {

        public OnRedmoneysLoadedListener() {
            // Hands the list view, the empty-state image, the empty message 没有红包信息 and an
            // empty-state drawable to the base listener.
            super(listView, emptyImage, TAG, 0, "没有红包信息", R.mipmap.empty_empty);
        }

        @Override
        public List<RedMoney> getList(BaseListResult r) {
            return r.getData().getRedMoneys();
        }

        @Override
        public void updateDataUI(List<RedMoney> allList, List<RedMoney> currentList) {
            // Uses allList rather than currentList, so the adapter shows every loaded item, not
            // only the latest batch.
            redMoneyList = allList;
            adapter.notifyDataSetChanged();
        }
    }

    class RedMoneyAdapter extends BaseAdapter {

        /**
         * Shared by every getView call and read by setMoneyText, so it must point at the current
         * row's holder before setMoneyText runs.
         */
        MyRedMoneyViewHolder holder;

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
            // The row position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is passed in. The holder is stored as the
            // view's tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_my_redmoney_listview, null);
                holder = new MyRedMoneyViewHolder();
                holder.moneyText = (NumberText) convertView.findViewById(R.id.moneyText);
                holder.redMoneyNameText = (TextView) convertView.findViewById(R.id.redMoneyNameText);
                holder.constraintText = (TextView) convertView.findViewById(R.id.constraintText);
                holder.dateText = (TextView) convertView.findViewById(R.id.dateText);
                convertView.setTag(holder);
            } else {
                holder = (MyRedMoneyViewHolder) convertView.getTag();
            }
            RedMoney redMoney = getRedMoney(position);
            // redUse 0 gets the red active style, 1 the gray used background, and any other value
            // the gray out-of-date background. Every branch sets the background and all three text
            // colors, so a recycled row never keeps the previous row's style.
            if(redMoney.getRedUse() == 0){
                holder.moneyText.setBackgroundResource(R.mipmap.redmoney_l_red);
                holder.redMoneyNameText.setTextColor(getResources().getColor(R.color.red));
                holder.constraintText.setTextColor(getResources().getColor(R.color.gray3));
                holder.dateText.setTextColor(getResources().getColor(R.color.gray3));
            } else if(redMoney.getRedUse() == 1) {
                holder.moneyText.setBackgroundResource(R.mipmap.redmoney_l_gray_used);
                holder.redMoneyNameText.setTextColor(getResources().getColor(R.color.gray2));
                holder.constraintText.setTextColor(getResources().getColor(R.color.gray2));
                holder.dateText.setTextColor(getResources().getColor(R.color.gray2));
            } else {
                holder.moneyText.setBackgroundResource(R.mipmap.redmoney_l_gray_outdate);
                holder.redMoneyNameText.setTextColor(getResources().getColor(R.color.gray2));
                holder.constraintText.setTextColor(getResources().getColor(R.color.gray2));
                holder.dateText.setTextColor(getResources().getColor(R.color.gray2));
            }
            // Runs after holder was set for this row above, because setMoneyText writes into
            // holder.
            setMoneyText(redMoney.getRedMoney());
            holder.redMoneyNameText.setText(redMoney.getRedName());
            holder.constraintText.setText("使用条件：无限制");
            // Only the end date is shown, formatted with the yyyy-MM-dd pattern.
            holder.dateText.setText("有效期至：" + DateUtils.format(redMoney.getRedEnd(), "yyyy-MM-dd"));
            return convertView;
        }

        private void setMoneyText(double money){
            // The amount keeps its fraction without trailing zeros: 12.9 shows as "¥12.9", 12 as
            // "¥12". The size span covers only index 0..1, the yen sign, drawn at 15sp.
            SpannableString ss = new SpannableString("\u00A5" + BigDecimal.valueOf(money).stripTrailingZeros().toPlainString());
            ss.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(MyRedMoneyActivity.this, 15.0F)),0,1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.moneyText.setText(ss, TextView.BufferType.SPANNABLE);
        }

        /**
         * Caches the four row views, looked up once per inflated row.
         */
        class MyRedMoneyViewHolder {
            NumberText moneyText;
            TextView redMoneyNameText;
            TextView constraintText;
            TextView dateText;
        }

    }
}
