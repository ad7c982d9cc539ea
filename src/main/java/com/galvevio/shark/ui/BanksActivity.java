/*
 * Shows the banks that are supported, with each bank's logo, name and payment limit. The list is
 * loaded once in onCreate. When the request succeeds, the response replaces the shared banks list,
 * and BankAdapter is notified to redraw its rows from it. Fixed header and footer views come from
 * layouts and frame the rows. The pending request is kept so onDestroy can cancel it.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankApi;
import com.galvevio.shark.entity.Bank;
import com.galvevio.shark.entity.Banks;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.BankIcons;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.ArrayList;
import java.util.List;

/*
 *描述: 支持银行
 */
public class BanksActivity extends BaseActivity {

    private final static String PAGE_NAME = "BanksActivity(支持银行)";

    /**
     * Holds the bank-list request so onDestroy can cancel it if the screen closes before it
     * finishes.
     */
    private Request request;;
    private ListView listView;
    private BankAdapter adapter;
    /**
     * Backing data for BankAdapter; loadBanks replaces it with each successful response.
     */
    private List<Bank> banks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banks);

        initToolbar();
        initViews();
        loadBanks();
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
        toolbar.setup("支持银行及限额", backClickListener);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView);

        // Header and footer are added before setAdapter, as older ListView versions require;
        // ListView then wraps the adapter, so BankAdapter positions count only bank rows.
        View headView = getLayoutInflater().inflate(R.layout.head_listview_banks, null);
        listView.addHeaderView(headView);

        View footView = getLayoutInflater().inflate(R.layout.foot_listview_banks, null);
        listView.addFooterView(footView);

        adapter = new BankAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Loads once, with no refresh path; onStart always shows the default loading dialog.
     */
    private void loadBanks() {
        request = BankApi.getBanks(this, "", new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();

                showDefaultLoading();
            }

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);

                // The data JSON is parsed into a Banks wrapper whose list field holds the banks.
                Banks banksObj = JSON.parseObject(data, Banks.class);
                List<Bank> list = banksObj.getList();

                // Clears first so the rows match the latest response; a null list leaves the
                // screen with only its header and footer.
                banks.clear();
                if (list != null) {
                    banks.addAll(list);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Closes the loading dialog that onStart opened.
                dismissProgressDialog();
            }
        });
    }

    class BankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return banks.size();
        }

        @Override
        public Object getItem(int i) {
            return bankAt(i);
        }

        public Bank bankAt(int i) {
            return banks.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position is used as the item id; Bank objects supply no id here.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Reuses a recycled row when one is given; otherwise it inflates a row and caches its
            // three child views in a ViewHolder tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_listview_banks, null);

                holder = new ViewHolder();
                holder.logoView = (ImageView) convertView.findViewById(R.id.logoImage);
                holder.nameView = (TextView) convertView.findViewById(R.id.nameText);
                holder.limitView = (TextView) convertView.findViewById(R.id.limitText);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Bank bank = bankAt(i);
            holder.nameView.setText(bank.getBankName());
            // Shows the bank's limit text as the server sent it, with no formatting.
            holder.limitView.setText(bank.getMaxPayInfo());
            // The logo is looked up by bank code, the same way as on the bank card screen.
            BankIcons.loadBankIcon(BanksActivity.this, holder.logoView, bank.getBankCode());

            return convertView;
        }

        class ViewHolder {
            ImageView logoView;
            TextView nameView;
            TextView limitView;
        }
    }
}
