/*
 * Lists the user's bank cards. When the page is opened with EXTRA_FROM set to 1, it lets the user
 * pick a card and returns that card to the caller. onCreate reads the mode and any preselected
 * card, builds the list, then triggers a refresh; onRefresh calls loadCards, which asks
 * BankCardApi for the cards with a BankCardsCallback. BankCardAdapter reads the shared cards list,
 * so that list must be filled before the adapter is notified. When an activity opened with request
 * code 1 returns, the card it sends back is passed straight on to the caller in pick mode; in
 * browse mode the list reloads instead.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankCardApi;
import com.galvevio.shark.entity.BankCard;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.BankIcons;
import com.velrenor.xksdk.util.ScreenUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡页面
 */
public class MyBankCardsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListView.XListViewListener {

    private static final String TAG = "MyBankCardsActivity";
    private static final String PAGE_NAME = "MyBankCardsActivity(我的银行卡页面)";

    /**
     * EXTRA_FROM selects the mode: 1 means pick, and any other value, including the default 0,
     * means browse. EXTRA_BANKCARD carries a serialized BankCard both into and out of this page.
     */
    public static final String EXTRA_FROM = "FROM";
    public static final String EXTRA_BANKCARD = "BANKCARD";

    /**
     * 界面管理
     */
    private AbView_t_t_t titleBar;

    ImageView emptyImage;

    /**
     * 银行卡列表
     */
    XListView listView;

    private TextView sinosigText;

    View footerView;

    /**
     * Built during field initialisation with this activity, and attached to the title bar's
     * right-hand action in initViews.
     */
    View.OnClickListener rightClickListener = new RightClickListener(this);

    // 来源类型
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bankcards);
        // A missing extra defaults to 0, so without it the page only browses.
        fromType = getIntent().getIntExtra(EXTRA_FROM, 0);
        if (fromType == 1) {
            // In pick mode the caller's current card is kept in selectedCard; a missing extra
            // leaves it null.
            selectedCard = (BankCard) getIntent().getSerializableExtra(EXTRA_BANKCARD);
        }
        initViews();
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
        titleBar.setOnRightClickListener(rightClickListener);
        emptyImage = (ImageView) findViewById(R.id.emptyImage);
        listView = (XListView) findViewById(R.id.listView);
        listView.setFooterEnabled(false);
        listView.setOnXListViewListener(this);
        if (fromType == 1) {
            listView.setOnItemClickListener(this);// 此时银行卡列表为选择银行卡用
        }
        // Added before setAdapter, since older ListView versions reject footers that are added
        // afterwards; the footer starts out hidden.
        footerView = getLayoutInflater().inflate(R.layout.foot_my_bankcards, null);
        listView.addFooterView(footerView);// 添加底部视图
        footerView.setVisibility(View.GONE);
        sinosigText = (TextView) footerView.findViewById(R.id.sinosigText);
        sinosigText.setOnClickListener(this);
        adapter = new BankCardAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    if (fromType == 1) {
                        // In pick mode the returned card is forwarded to this page's caller under
                        // the same key and with result code 1, so both pages close together. In
                        // browse mode the list is reloaded instead.
                        BankCard bankCard = (BankCard) data.getSerializableExtra(EXTRA_BANKCARD);
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_BANKCARD, bankCard);
                        setResult(1, intent);
                        finish();
                    } else {
                        listView.autoRefresh();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows, so those are subtracted first: with one header, a tap
        // at position 1 maps to card 0. A tap on the footer maps to cards.size() and a tap on a
        // header maps below 0, and the range check rejects both.
        position = position - listView.getHeaderViewsCount();
        if (position < 0 || position >= cards.size()) return;
        selectedCard = cards.get(position);
        // The listener is registered only in pick mode, so this repeats that condition.
        if (fromType == 1) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_BANKCARD, selectedCard);
            setResult(1, intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sinosigText: {
                Intent intent = new Intent(this, WebActivity.class);
                // Opens WebActivity with a fixed page address and no Title extra.
                intent.putExtra("Url", "http://www.finance-app.example/page/ygbx");
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    // 银行卡列表适配器
    BankCardAdapter adapter;
    // 银行卡列表数据
    List<BankCard> cards = new ArrayList<BankCard>();
    /**
     * Holds the card passed in or the last one tapped; rows show their checkmark from each card's
     * own isSelected flag, not from this field.
     */
    BankCard selectedCard;

    class BankCardAdapter extends BaseAdapter {
        /**
         * A single holder shared by all rows and overwritten on each getView call.
         */
        ViewHolder holder;

        @Override
        public Object getItem(int position) {
            return getBankCard(position);
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        public BankCard getBankCard(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_my_bankcards_listview, null);
                holder = new ViewHolder();
                holder.logoImage = (ImageView) convertView.findViewById(R.id.logoImage);
                holder.selectedImage = (ImageView) convertView.findViewById(R.id.selectedImage);
                holder.bankNameText = (TextView) convertView.findViewById(R.id.bankCardNameText);
                holder.limitText = (TextView) convertView.findViewById(R.id.limitText);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BankCard card = getBankCard(position);

            // The icon is looked up by the card's bank code.
            BankIcons.loadBankIcon(MyBankCardsActivity.this, holder.logoImage, card.getBankCode());
            holder.limitText.setText(card.getMaxPayInfo());// 限额
            String bankName = card.getBankName();// 银行名称
            // The card number's last 4 digits are appended and drawn smaller in grey, 14 converted
            // to px, for example 工商银行 and 6222020200001234567 give "工商银行4567".
            String subStringCardNum = StringUtils.takeLast(card.getCardNumber(), 4);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bankName + subStringCardNum);
            // Both spans cover only the appended digits, from bankName.length() to the end, so the
            // bank name keeps the view's own style; with SPAN_EXCLUSIVE_EXCLUSIVE, text inserted
            // at either edge does not take the style.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#505050")), bankName.length(),
                    bankName.length() + subStringCardNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(MyBankCardsActivity.this, 14.0F)),
                    bankName.length(), bankName.length() + subStringCardNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.bankNameText.setText(spannableStringBuilder);

            // GONE rather than INVISIBLE, so unselected rows reserve no space for the checkmark.
            holder.selectedImage.setVisibility(card.getIsSelected() ? View.VISIBLE : View.GONE);

            return convertView;
        }

        class ViewHolder {
            ImageView logoImage;
            ImageView selectedImage;
            TextView bankNameText;
            TextView limitText;
        }
    };

    @Override
    public void onRefresh(XListView view) {
        loadCards();
    }

    @Override
    public void onLoadMore(XListView view) {
        // The footer loading is disabled and there is no paging, so a load-more request is only
        // ended.
        listView.stopLoadMore();
    }

    @Override
    public void onTipClick(XListView view) {
    }

    /**
     * 载入银行卡列表
     */
    private void loadCards() {
        // Only sends the request; the reply is handled by BankCardsCallback, which is built with
        // this activity twice.
        BankCardApi.getBankCards(this, new BankCardsCallback(this, this));
    }

}
