/*
 * Shows a paged list of credit records from CenterApi, with pull-to-refresh, load-more and
 * tap-to-retry from the XListView. Every load goes through loadCredits. Its callback clears the
 * list when the server reports the first page, appends that page's items, and stores the next page
 * number for the following load-more. The adapter reads the same credits list, and
 * notifyDataSetChanged runs after each change. The latest request is kept so onDestroy can cancel
 * it. The toolbar's right action shows the credit rule kept in ConfigStorage.
 */
package com.galvevio.shark.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.entity.Credit;
import com.galvevio.shark.entity.CreditPager;
import com.galvevio.shark.entity.CreditPagerObj;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.ConfigStorage;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CreditsActivity extends BaseActivity implements XListView.XListViewListener {

    private static final String PAGE_NAME = "CreditsActivity(掌币明细)";

    /**
     * The page that load-more asks for next; it changes only when the server reports that another
     * page exists.
     */
    private int pageNumber = 1;                     // 请求的页数

    /**
     * Filled by the loadCredits callback and read by the adapter for its count and rows.
     */
    private List<Credit> credits = new ArrayList<>();   // 掌币消费记录数据集合

    private CreditAdapter adapter;
    /**
     * Holds only the latest request, since each loadCredits call overwrites it; onDestroy cancels
     * that one.
     */
    private Request request;

    private ConfigStorage creditHelper;

    private XListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credits);
        initHelper();
        initToolbar();
        initListView();

        // 第一次加载数据
        loadCredits(true, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(CreditsActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(CreditsActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (request != null) {
            request.cancel();
        }
    }

    private void initHelper() {
        creditHelper = new ConfigStorage(this);
    }

    private void initToolbar() {
        // 设置状态栏颜色
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("掌币明细", backClickListener, "如何赚掌币", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提示获取掌币的规则
                String rule = creditHelper.getCreditRule();
                // If the stored rule is blank, the tap does nothing.
                if (!StringUtils.isBlank(rule)) {
                    new AlertDialog.Builder(CreditsActivity.this).setTitle("掌币规则").setMessage(rule).setNegativeButton("确定", null).create().show();
                }
            }
        });
    }

    private void initListView() {
        listView = (XListView) findViewById(R.id.listView);
        listView.setOnXListViewListener(this);

        adapter = new CreditAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(XListView listView) {
        // 重新加载数据
        loadCredits(false, 1);
    }

    @Override
    public void onLoadMore(XListView listView) {
        // 加载更多数据
        loadCredits(false, pageNumber);
    }

    @Override
    public void onTipClick(XListView listView) {
        // 显示加载框并重新加载数据
        loadCredits(true, 1);
    }

    /**
     * refresh only decides whether the loading view appears, and page chooses which page to fetch.
     * The page size is fixed at 15.
     */
    private void loadCredits(final boolean refresh, int page) {
        request = CenterApi.getCredits(this, page, 15, "", new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();

                if (refresh) {
                    showDefaultLoading();
                }
            }

            @Override
            public void onSuccess(String code, String data) {
                super.onSuccess(code, data);

                // The data is parsed into CreditPagerObj and only its pager is used.
                CreditPager pager = com.alibaba.fastjson.JSON.parseObject(data, CreditPagerObj.class).getPager();

                // The list is cleared here rather than before the request, so the old rows stay
                // visible until new data arrives.
                if (pager.isFirst()) {
                    credits.clear();
                }

                if (pager.getList() != null) {
                    credits.addAll(pager.getList());
                }

                // For example, if page 2 reports a next page numbered 3, the next load-more asks
                // for 3. When no next page exists, the footer is disabled and pageNumber is left
                // unchanged.
                if (pager.isNext()) {
                    pageNumber = pager.getNextNumber();
                    listView.setFooterEnabled(true);
                } else {
                    listView.setFooterEnabled(false);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Stops the list's refresh and load-more indicators and closes the dialog that
                // onStart may have opened.
                listView.stopAll();
                dismissProgressDialog();
            }
        });
    }

    /**
     * ListView 用来加载消费记录的 Adapter
     */
    class CreditAdapter extends BaseAdapter {

        /**
         * Rebound on every getView call to the holder of the row currently being filled.
         */
        ViewHolder currentHolder;

        @Override
        public Object getItem(int position) {
            return getCredit(position);
        }

        @Override
        public int getCount() {
            return credits.size();
        }

        public Credit getCredit(int position) {
            return credits.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 复用 convertView, 通过 ViewHolder 缓存子控件
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Inflation happens only when no recycled row is given; recycled rows reuse the
                // holder stored in their tag.
                convertView = getLayoutInflater().inflate(R.layout.item_list_credits, null);

                currentHolder = new ViewHolder();
                currentHolder.productName = (TextView) convertView.findViewById(R.id.productNameText);
                currentHolder.date = (TextView) convertView.findViewById(R.id.dateText);
                currentHolder.amount = (TextView) convertView.findViewById(R.id.amountText);

                convertView.setTag(currentHolder);
            } else {
                currentHolder = (ViewHolder) convertView.getTag();
            }

            Credit credit = getCredit(position);
            currentHolder.productName.setText(credit.getDescription());
            // createDate is passed to Date as milliseconds since the epoch.
            currentHolder.date.setText(DateUtils.format(new Date(credit.getCreateDate()),
                    "yyyy-MM-dd HH:mm:ss"));

            // For example, 20 shows "+20" in green, 0 shows "+0", and -5 shows "-5" in red; the
            // minus sign comes from the number itself.
            int changes = credit.getCreditChanges();
            if (changes >= 0) {
                currentHolder.amount.setText("+" + changes);
                currentHolder.amount.setTextColor(Color.parseColor("#00c5b0"));
            } else {
                currentHolder.amount.setText("" + changes);
                currentHolder.amount.setTextColor(Color.parseColor("#ff714b"));
            }

            return convertView;
        }

        class ViewHolder {

            TextView productName;
            TextView date;
            TextView amount;

        }
    }

}
