/*
 * Shows a paged list of notices, 10 per page from SystemApi, filtered by the type and titled by
 * the title passed in the launching intent. readIntentExtras must run before initToolbar and the
 * first load, because both read title and type. Tapping a row opens WebActivity with that notice's
 * detail URL. Pull-to-refresh, load-more and the retry tip reload pages; each response clears or
 * appends to notices and enables or disables the load-more footer. noticeRequest holds the latest
 * request so onDestroy can cancel it.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.DateUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.SystemApi;
import com.galvevio.shark.entity.Notice;
import com.galvevio.shark.entity.NoticePager;
import com.galvevio.shark.entity.NoticePagerObj;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticesActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    private static final String PAGE_NAME = "NoticesActivity(公告)";

    private XListView listView;

    private NoticesAdapter adapter;
    private List<Notice> notices;
    /**
     * Next page for load-more; it starts at 1 and is updated from the server's next number.
     */
    private int pageNumber = 1;
    /**
     * Both come from the launching intent and are null when an extra is absent; type is passed to
     * every SystemApi.getNotices call.
     */
    private String title;
    private String type;

    private Request noticeRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices);

        // Created before the adapter, which reads its size.
        notices = new ArrayList<>();

        readIntentExtras();
        initToolbar();
        initListView();
        loadNotices(true, 1);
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

        if (noticeRequest != null) noticeRequest.cancel();
    }

    /**
     * 获取传入的数据
     */
    private void readIntentExtras() {
        title = getIntent().getStringExtra("Title");
        type = getIntent().getStringExtra("Type");
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        //设置状态栏
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup(title, backClickListener);
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        listView = (XListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        listView.setOnXListViewListener(this);

        adapter = new NoticesAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions count any header views, so the header count is subtracted; with one
        // header, position 3 maps to index 2. The range check ignores taps on headers and footers.
        int index = position - listView.getHeaderViewsCount();
        if (index >= 0 && index < notices.size()) {
            Notice notice = notices.get(index);
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("Title", "公告详情");
            // The detail page is addressed by the notice id.
            intent.putExtra("Url", SystemApi.getNoticeUrl(notice.getId()));
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(XListView xListView) {
        // Refresh reloads page 1 without the loading dialog.
        loadNotices(false, 1);
    }

    @Override
    public void onLoadMore(XListView xListView) {
        // Load-more asks for the page number stored by the last response.
        loadNotices(false, pageNumber);
    }

    @Override
    public void onTipClick(XListView xListView) {
        // The retry tip reloads page 1 with the loading dialog shown.
        loadNotices(true, 1);
    }

    //[Request]:公告列表
    private void loadNotices(final boolean refresh, int page) {
        // The page size here is 10.
        noticeRequest = SystemApi.getNotices(this, type, page, 10, "", new ApiCallback(this) {

            @Override
            public void onStart() {
                super.onStart();

                // Only the first load and the retry show the dialog.
                if (refresh) showDefaultLoading();
            }

            @Override
            public void onSuccess(String requestJson, String responseJson) {
                super.onSuccess(requestJson, responseJson);

                NoticePagerObj obj = JSON.parseObject(responseJson, NoticePagerObj.class);
                NoticePager pager = obj.getPager();

                // The server marks the first page, and only then is the list cleared, so page 1
                // replaces the rows and later pages append.
                if (pager.isFirst()) notices.clear();

                List<Notice> list = pager.getList();
                // A missing list leaves the current rows as they are.
                if (list != null) {
                    notices.addAll(list);
                }

                // The footer is enabled only while the server reports a further page; otherwise
                // pageNumber keeps its last value.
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

                // Ends the list's refresh or load-more state and closes any dialog once the
                // request finishes.
                listView.stopAll();
                dismissProgressDialog();
            }

        });
    }

    /**
     * 公告 Adapter
     */
    class NoticesAdapter extends BaseAdapter {

        /**
         * Reads notices directly, so the list must be followed by notifyDataSetChanged after each
         * change.
         */
        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Notice getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NoticeViewHolder holder;

            // Inflates and caches the row's two TextViews in a holder tag on first use, and reuses
            // the tag for recycled rows.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_list_notices, null);

                holder = new NoticeViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.titleText);
                holder.dateText = (TextView) convertView.findViewById(R.id.dateText);

                convertView.setTag(holder);
            } else {
                holder = (NoticeViewHolder) convertView.getTag();
            }

            Notice notice = getItem(position);
            holder.titleText.setText(notice.getTitle());
            // publishTime goes to java.util.Date as milliseconds since the epoch, then DateUtils
            // formats it for display.
            holder.dateText.setText(DateUtils.formatDate(new Date(notice.getPublishTime())));

            return convertView;
        }

        class NoticeViewHolder {

            TextView titleText;
            TextView dateText;
        }

    }
}
