/*
 * Pages through the message center list. onCreate marks all messages read, then loads page 1 with
 * a loading dialog. Pull-to-refresh reloads page 1 and load-more requests the page stored from the
 * last response. Each response either replaces the list when the server marks it as the first page
 * or appends to it, then sets the footer and redraws. Taps on type "U" rows are ignored; other
 * rows open their URL through UrlRouter, or the detail screen when there is no URL.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.SystemApi;
import com.galvevio.shark.entity.Message;
import com.galvevio.shark.entity.MessagePager;
import com.galvevio.shark.entity.MessagePagerObj;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.utils.UrlRouter;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息中心界面
 */
public class MessagesActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.XListViewListener {

    private static final String pageName = "MessagesActivity(消息中心)";

    private XListView listView;
    private MessageAdapter adapter;

    /**
     * Holds only the most recent request, since each call to requestMessages overwrites it, so
     * onDestroy cancels just that one.
     */
    private Request request;

    /**
     * Next page for load-more; starts at 1 and changes only when a response reports a next page.
     */
    private int page = 1;
    /**
     * Shared by the adapter and the click handler; it changes only in onSuccess, before
     * notifyDataSetChanged.
     */
    private List<Message> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);

        initToolbar();
        initListView();

        // Sent before the list request, and nothing waits for its result.
        markMessagesRead();
        requestMessages(true, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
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
        toolbar.setup("消息中心", backClickListener);
    }

    private void initListView() {
        listView = (XListView) findViewById(R.id.xListView);
        listView.setOnItemClickListener(this);
        listView.setOnXListViewListener(this);

        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(XListView listView) {
        // No loading dialog here, because the list's pull header already shows progress.
        requestMessages(false, 1);
    }

    @Override
    public void onLoadMore(XListView listView) {
        // Uses the stored page, so load-more is correct only after a response that had a next
        // page.
        requestMessages(false, page);
    }

    @Override
    public void onTipClick(XListView listView) {
        // A tap on the list's tip reloads page 1 with the loading dialog, the same way onCreate
        // does.
        requestMessages(true, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts header rows so the position indexes messages; with one header, row 1 becomes
        // index 0, and header or footer taps fall outside the range and are ignored.
        position -= listView.getHeaderViewsCount();
        if (position >= 0 && position < messages.size()) {
            Message message = messages.get(position);

            // Matches the plain layout used for "U" rows, which has no detail or link to open.
            if ("U".equals(message.getType())) {
                return;
            }

            String url = message.getUrl();
            if (StringUtils.isEmpty(url)) {
                Intent intent = new Intent(this, MessageActivity.class);
                intent.putExtra("Message", message);
                startActivity(intent);
            } else {
                UrlRouter.navigate(this, url, message.getTitle());
            }
        }
    }

    private void requestMessages(final boolean needShowLoading, int page) {
        // The page size is fixed at 15; the page parameter shadows the field, so the field is
        // written through MessagesActivity.this.
        request = SystemApi.getMessages(this, null, page, 15, "", new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();
                if (needShowLoading) {
                    showDefaultLoading();
                }
            }

            @Override
            public void onSuccess(String error, String data) {
                super.onSuccess(error, data);

                MessagePagerObj obj = JSON.parseObject(data, MessagePagerObj.class);
                MessagePager pager = obj.getPager();

                // The server's first-page flag decides replace versus append. After pages 1 and 2
                // are loaded (30 items), a refresh that returns a first page clears the list down
                // to its 15.
                if (pager.isFirst()) {
                    messages.clear();
                }

                // A null list adds nothing but still updates the footer and page below.
                if (pager.getList() != null) {
                    messages.addAll(pager.getList());
                }

                // When there is no next page, the footer is disabled and page keeps its old value
                // until a later response reports a next page.
                if (pager.isNext()) {
                    MessagesActivity.this.page = pager.getNextNumber();
                    listView.setFooterEnabled(true);
                } else {
                    listView.setFooterEnabled(false);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs at the end of each request, so both the pull header and a dialog from
                // onStart are closed even when no dialog was shown.
                listView.stopRefresh();
                dismissProgressDialog();
            }
        });
    }

    private void markMessagesRead() {
        // Sent with no callback and not kept in request, so its result is not observed and
        // onDestroy cannot cancel it.
        SystemApi.markMessageRead(this, -1L, "", null);
    }

    /**
     * Reads the outer messages list directly, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    class MessageAdapter extends BaseAdapter {
        /**
         * Scratch references reassigned on each getView call; each row's own holder lives in its
         * view tag.
         */
        TextViewHolder tvHolder;
        RichViewHolder absHolder;

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        public Message getMessage(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids shift whenever the list is replaced or
            // reordered.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two types let the list recycle a view only for rows of the same type, so the tag
            // cast in getView matches the holder class.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is for "U" messages and uses the plain layout; every other type uses the rich
            // layout.
            return "U".equals(getMessage(position).getType()) ? 0 : 1;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            if (itemViewType == 0) {
                if (view == null) {
                    // Inflated without a parent, so the row's root layout params come from the
                    // list instead of the layout file.
                    view = getLayoutInflater().inflate(R.layout.item_listview_messages1, null);
                    tvHolder = new TextViewHolder();
                    tvHolder.titleText = (TextView) view.findViewById(R.id.titleText);
                    tvHolder.dateText = (TextView) view.findViewById(R.id.dateText);
                    tvHolder.contentText = (TextView) view.findViewById(R.id.contentText);
                    view.setTag(tvHolder);
                } else {
                    tvHolder = (TextViewHolder) view.getTag();
                }

                // set data
                Message message = getMessage(position);
                tvHolder.titleText.setText(message.getTitle());
                tvHolder.contentText.setText(message.getContent());
                tvHolder.dateText.setText(DateUtils.format(new Date(message.getDate()), "yyyy-MM-dd HH:mm:ss"));
            } else {
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.item_listview_messages2, null);
                    absHolder = new RichViewHolder();
                    absHolder.titleText = (TextView) view.findViewById(R.id.titleText);
                    absHolder.dateText = (TextView) view.findViewById(R.id.dateText);
                    absHolder.contentText = (TextView) view.findViewById(R.id.contentText);
                    absHolder.typeText = (TextView) view.findViewById(R.id.typeText);
                    absHolder.imageView = (ImageView) view.findViewById(R.id.image);
                    absHolder.blueView = view.findViewById(R.id.blueView);
                    view.setTag(absHolder);
                } else {
                    absHolder = (RichViewHolder) view.getTag();
                }

                // set data
                Message message = getMessage(position);
                absHolder.titleText.setText(message.getTitle());
                absHolder.contentText.setText(message.getContent());
                absHolder.dateText.setText(DateUtils.format(new Date(message.getDate()), "yyyy-MM-dd HH:mm:ss"));
                // "S" gets the system label, yellow text and the blue marker; any other non-"U"
                // type gets the activity label, red text and no marker.
                if ("S".equals(message.getType())) {
                    absHolder.typeText.setText("系统消息");
                    absHolder.typeText.setTextColor(ContextCompat.getColor(MessagesActivity.this, R.color.yellow));
                    absHolder.typeText.setBackgroundResource(R.drawable.bg_message_system);
                    absHolder.blueView.setVisibility(View.VISIBLE);
                } else {
                    absHolder.typeText.setText("活动消息");
                    absHolder.typeText.setTextColor(ContextCompat.getColor(MessagesActivity.this, R.color.red));
                    absHolder.typeText.setBackgroundResource(R.drawable.bg_message_activity);
                    absHolder.blueView.setVisibility(View.GONE);
                }

                String url = message.getImageUrl();
                // Visibility is set in both branches because recycled rows may carry the previous
                // row's state.
                if (StringUtils.isEmpty(url)) {
                    absHolder.imageView.setVisibility(View.GONE);
                } else {
                    absHolder.imageView.setVisibility(View.VISIBLE);
                    Glide.with(MessagesActivity.this).load(url).into(absHolder.imageView);
                }
            }

            return view;
        }

        /**
         * Views of the rich row layout, cached in the row's tag.
         */
        class RichViewHolder {
            TextView titleText;
            TextView dateText;
            TextView contentText;
            TextView typeText;
            ImageView imageView;
            View blueView;
        }

        /**
         * Views of the plain row layout used for "U" messages.
         */
        class TextViewHolder {
            TextView titleText;
            TextView dateText;
            TextView contentText;
        }
    }
}
