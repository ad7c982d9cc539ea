/*
 * Shows the user's bank card in a pull-to-refresh list and links to a web page that explains how
 * to change the card. onCreate loads the card with a progress dialog. A pull-to-refresh reloads it
 * without the dialog, and a tap on the list's tip reloads it with the dialog. Each successful
 * response replaces the shared bankcards list, which the adapter reads from. The list therefore
 * holds at most one card. The latest request is kept so onDestroy can cancel it.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.util.StringUtils;
import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankApi;
import com.galvevio.shark.entity.Bankcard;
import com.galvevio.shark.entity.BankcardObj;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.BankIcons;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.ArrayList;
import java.util.List;

/*
 *描述: 银行卡
 */
public class BankcardsActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    private static final String PAGE_NAME = "BankcardsActivity(银行卡)";

    /**
     * Most recent card request; each load overwrites it, and onDestroy cancels it.
     */
    private Request request;
    private XListView listView;
    private BankcardAdapter adapter;
    /**
     * Backing data for BankcardAdapter; loadBankcards clears it and refills it with at most one
     * card.
     */
    private List<Bankcard> bankcards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcards);

        initToolbar();
        initViews();
        loadBankcards(true);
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
        toolbar.setup("银行卡", backClickListener);
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.xListView);
        // The footer is turned off because the response holds a single card, so there is no next
        // page to load.
        listView.setFooterEnabled(false);
        listView.setOnXListViewListener(this);

        adapter = new BankcardAdapter();
        listView.setAdapter(adapter);

        TextView changeCardText = (TextView) findViewById(R.id.changeCardText);
        changeCardText.setOnClickListener(this);
    }

    @Override
    public void onRefresh(XListView listView) {
        // Passes false so the pull-to-refresh gesture does not also pop up the progress dialog.
        loadBankcards(false);
    }

    /**
     * Left empty: the footer is disabled in initViews, so there is no more data to load.
     */
    @Override
    public void onLoadMore(XListView listView) {

    }

    @Override
    public void onTipClick(XListView listView) {
        // A tip tap reloads with the progress dialog shown, the same way as the first load.
        loadBankcards(true);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.changeCardText:
                // Opens WebActivity with the "Title" and "Url" extras, which point it at the
                // card-change instructions from BankApi.getCashTextUrl().
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("Title", "换卡说明");
                intent.putExtra("Url", BankApi.getCashTextUrl());
                startActivity(intent);
                break;
        }
    }

    /**
     * showProgress chooses whether onStart opens the loading dialog: true for the first load and
     * tip taps, false for pull-to-refresh.
     */
    private void loadBankcards(final boolean showProgress) {
        request = BankApi.getBankInfo(this, "", new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();

                if (showProgress) {
                    showDefaultLoading();
                }
            }

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);

                // The data string is parsed as JSON into a BankcardObj, which wraps a single card
                // rather than a list.
                BankcardObj bankcardObj = JSON.parseObject(data, BankcardObj.class);
                Bankcard bankcard = bankcardObj.getBankcard();

                // Clearing before adding means each response replaces the list; a null card leaves
                // it empty, so the list shows no rows.
                bankcards.clear();
                if (bankcard != null) {
                    bankcards.add(bankcard);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Ends the pull-to-refresh animation and closes the dialog; dismissing is called
                // even when onStart showed no dialog.
                listView.stopRefresh();
                dismissProgressDialog();
            }

        });
    }

    /**
     * Reads straight from the activity's bankcards list, so changes to that list appear only after
     * notifyDataSetChanged.
     */
    class BankcardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bankcards.size();
        }

        @Override
        public Object getItem(int i) {
            return bankcardAt(i);
        }

        public Bankcard bankcardAt(int i) {
            return bankcards.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id, because cards carry no id that is used here.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is given, and stores its child views in a
            // ViewHolder tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_listview_bankcards, null);

                holder = new ViewHolder();
                holder.logoView = (ImageView) convertView.findViewById(R.id.logoImage);
                holder.nameView = (TextView) convertView.findViewById(R.id.nameText);
                holder.cardNumView = (TextView) convertView.findViewById(R.id.cardNumText);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Bankcard bankcard = bankcardAt(i);
            holder.nameView.setText(bankcard.getBankName());
            // StringUtils.formatBankCard turns the raw card number into its display form before it
            // is shown.
            holder.cardNumView.setText(StringUtils.formatBankCard(bankcard.getCardNumber()));

            // The bank logo is chosen by bank code through BankIcons.
            BankIcons.loadBankIcon(BankcardsActivity.this, holder.logoView, bankcard.getBankCode());

            return convertView;
        }

        class ViewHolder {
            ImageView logoView;
            TextView nameView;
            TextView cardNumView;
        }
    }
}
