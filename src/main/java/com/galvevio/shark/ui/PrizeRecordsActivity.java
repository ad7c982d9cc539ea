/*
 * Lists the user's prize records, filtered by two spinners for prize type and release status, and
 * opens the detail screen for a tapped record. loadRecords maps the spinner positions to server
 * codes and fetches one page of ten; its success handler clears records when the page is the
 * first, appends the page, stores the next page number and toggles the load-more footer. A filter
 * change goes through reloadList, which cancels the pending request and empties the list before
 * fetching page 1 again. RecordAdapter renders the shared records list, so each change to it is
 * followed by notifyDataSetChanged.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.DateUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.entity.PrizeRecord;
import com.galvevio.shark.entity.PrizeRecordPager;
import com.galvevio.shark.entity.PrizeRecordPagerObj;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 中奖记录界面
 */
public class PrizeRecordsActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, XListView.XListViewListener {

    /**
     * Page name reported to the analytics page start and end calls in onResume and onPause.
     */
    private static final String PAGE_NAME = "PrizeRecordsActivity(中奖记录)";//页面名

    private Spinner typeSpinner;//下拉框
    private Spinner flagSpinner;
    private XListView listView;
    private RecordAdapter recordAdapter;


    /**
     * Next page to request on load-more; starts at 1 and is advanced only by a successful response
     * that reports a further page.
     */
    private int pageNumber = 1;
    /**
     * Selected spinner positions; both start at 0, matching the spinners' first items.
     */
    private int typeIndex = 0;//类型
    private int flagIndex = 0;//状态
    /**
     * Backing list shared by the adapter and the item click handler.
     */
    private List<PrizeRecord> records = new ArrayList<>();

    /**
     * Latest list request, cancelled in reloadList and onDestroy.
     */
    private Request request;

    //初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_records);

        initToolbar();//标题栏
        initViews();//控件
        loadRecords(true, 1);//请求接口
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
        if (request != null)
            request.cancel();
    }

    //标题栏
    private void initToolbar() {

        //状态栏的颜色
        StatusBarUtils.setColor(this, ContextCompat.getColor(this,R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("中奖记录", backClickListener);
    }

    //控件
    private void initViews() {

        typeSpinner = (Spinner) findViewById(R.id.typeSpinner);
        // Item positions carry meaning: loadRecords turns typeIndex into the server type code, so
        // reordering these labels changes what is sent.
        typeSpinner.setAdapter(new SpinnerAdapter(new String[] {
                "全部类型","现金","红包","掌币","实物","利息卡(增长率)","利息卡(翻倍)","话费充值","代金券","其他"
        }));
        typeSpinner.setOnItemSelectedListener(this);//事件响应

        flagSpinner = (Spinner) findViewById(R.id.flagSpinner);
        // Positions 0 to 2 map to flag -1, 0 and 1 in loadRecords.
        flagSpinner.setAdapter(new SpinnerAdapter(new String[]{"全部状态", "未发放", "已发放"}));
        flagSpinner.setOnItemSelectedListener(this);

        listView = (XListView) findViewById(R.id.xListView);//上拉加载下拉刷新
        listView.setOnItemClickListener(this);
        listView.setOnXListViewListener(this);

        recordAdapter = new RecordAdapter();
        listView.setAdapter(recordAdapter);
    }

    //重新加载数据
    private void reloadList() {

        // Cancelling first keeps a response for the old filters from landing in the cleared list.
        if (request != null)
            request.cancel();
        pageNumber = 1;
        records.clear();
        // Notifying before the request empties the visible list at once instead of showing old
        // rows while loading.
        recordAdapter.notifyDataSetChanged();
        loadRecords(true, 1);
    }

    //筛选条件变化
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.typeSpinner:
                // Only a real change reloads; this also skips a selection callback at position 0,
                // which would otherwise repeat the load started in onCreate.
                if(typeIndex != position) {
                    typeIndex = position;
                    reloadList();
                }
                break;
            case R.id.flagSpinner:
                if (flagIndex != position) {
                    flagIndex = position;
                    reloadList();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    //奖品记录数据项点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // ListView positions include header views, so they are subtracted; the range check then
        // skips header and footer rows.
        position = position - listView.getHeaderViewsCount();
        if (position >= 0 && position < records.size()) {
            PrizeRecord prizeRecord = records.get(position);
            Intent intent = new Intent(this, PrizeRecordActivity.class);
            // Sent as a string because the detail screen reads it with getStringExtra and parses
            // it.
            intent.putExtra("PrizeRecordId", "" + prizeRecord.getId());
            startActivity(intent);

        }
    }

    //下拉刷新
    @Override
    public void onRefresh(XListView xListView) {
        // Refresh always asks for page 1; the response's first-page flag clears the old rows.
        loadRecords(false, 1);
    }

    //上拉加载
    @Override
    public void onLoadMore(XListView xListView) {
        // Uses the field, which holds the next page number from the last response.
        loadRecords(false, pageNumber);
    }

    //刷新事件
    @Override
    public void onTipClick(XListView xListView) {
        loadRecords(true, 1);
    }

    //中奖记录请求接口
    private void loadRecords(final boolean showDialog, int pageNumber) {

        // Type: position 0 sends -1 for all types, position 9 ("其他") sends 0, and any other
        // position is sent as is, e.g. "实物" at 4 sends 4. Flag: position 0 sends -1, 1 (未发放) sends
        // 0, 2 (已发放) sends 1.
        int type = typeIndex == 0 ? -1 : (typeIndex == 9 ? 0 : typeIndex);
        int flag = flagIndex == 0 ? -1 : (flagIndex == 1 ? 0 : (flagIndex == 2 ? 1 : -1));

        // The pageNumber parameter shadows the field, so the field is written below through
        // PrizeRecordsActivity.this. Page size is fixed at 10.
        request = CenterApi.getPrizeRecords(this, type, flag, pageNumber, 10, "", new ApiCallback(this) {

            @Override
            public void onStart() {
                super.onStart();
                if (showDialog) {
                    showLoading(getResources().getString(R.string.loading));
                }
            }

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                PrizeRecordPagerObj result = JSON.parseObject(data, PrizeRecordPagerObj.class);

                result.getType();
                result.getFlag();

                PrizeRecordPager pager = result.getPager();

                //刷新
                if (pager.isFirst()) {
                    // A first page replaces the list, so a refresh does not duplicate rows; later
                    // pages append.
                    records.clear();
                }
                // A null page list just adds nothing.
                if (pager.getList() != null) {
                    records.addAll(pager.getList());
                }

                //翻页
                if (pager.isNext()) {
                    // The server's next page number is kept for the next onLoadMore; with no next
                    // page the footer is disabled so load-more stops.
                    PrizeRecordsActivity.this.pageNumber = pager.getNextNumber();
                    listView.setFooterEnabled(true);//可以加载
                } else {

                    listView.setFooterEnabled(false);
                }

                recordAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops both the refresh and load-more indicators and closes the dialog after
                // success or failure.
                listView.stopAll();
                dismissProgressDialog();
            }
        });
    }

    //中奖记录列表适配器
    class RecordAdapter extends BaseAdapter {

        /**
         * Reused across getView calls; getView reassigns it before each use.
         */
        RecordViewHolder holder;

        //获取项值
        @Override
        public Object getItem(int position) {
            return this.getRecord(position);
        }

        @Override
        public int getCount() {
            return records.size();
        }

        //获取奖品记录
        public PrizeRecord getRecord(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and their views cached in the tag, so recycled rows skip the
            // lookups.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_listview_prize_records, null);
                holder = new RecordViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.prizeImage);
                holder.nameText = (TextView) convertView.findViewById(R.id.prizeNameText);
                holder.statusText = (TextView) convertView.findViewById(R.id.prizeStatusText);
                holder.dateText = (TextView) convertView.findViewById(R.id.prizeDateText);
                convertView.setTag(holder);
            } else {
                holder = (RecordViewHolder) convertView.getTag();
            }

            PrizeRecord record = getRecord(position);

            //显示值
            Glide.with(PrizeRecordsActivity.this).load(record.getPrizeImage()).into(holder.imageView);
            holder.nameText.setText(record.getPrizeName());
            holder.statusText.setText(record.getStatusStr());
            // Status 0 gets the round_prize_status_in background, any other status the out one.
            holder.statusText.setBackgroundResource(record.getStatus() == 0 ? R.drawable.round_prize_status_in : R.drawable.round_prize_status_out);
            holder.dateText.setText("中奖时间: " + DateUtils.formatDateTime(new Date(record.getDate())));

            return convertView;
        }

        class RecordViewHolder {
            ImageView imageView;//图片
            TextView nameText;//奖品名称
            TextView statusText;//状态
            TextView dateText;//时间
        }
    }

    class SpinnerAdapter extends BaseAdapter {

        String[] items;
        SpinnerViewHolder holder;

        public SpinnerAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null array counts as empty.
            return items == null ? 0 : items.length;
        }

        public String getItemText(int position) {
            return items[position];
        }

        @Override
        public Object getItem(int position) {
            return this.getItemText(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_spinner_prize_records, null);
                holder = new SpinnerViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                convertView.setTag(holder);

            } else {
                holder = (SpinnerViewHolder) convertView.getTag();
            }

            String text = getItemText(position);
            holder.nameText.setText(text);//显示

            return convertView;
        }

        class SpinnerViewHolder {

            TextView nameText;
        }

    }
}
