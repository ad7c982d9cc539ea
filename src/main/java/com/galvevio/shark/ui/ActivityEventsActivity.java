/*
 * Lists promotional events in a paged XListView. Tapping an event sends its app link and name to
 * UrlRouter. On creation the ActiveRedStorage is told the events were shown, and then page 1 loads
 * with a loading dialog. Pull-to-refresh reloads page 1 silently, load-more asks for the next page
 * number saved from the previous response, and a tip tap reloads page 1 with the dialog. Each
 * response either replaces or extends the shared events list, updates the footer and redraws the
 * adapter. The adapter draws each row's banner, name, date range and a status flag.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.DateUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.SystemApi;
import com.galvevio.shark.entity.ActivityEvent;
import com.galvevio.shark.entity.ActivityEventPager;
import com.galvevio.shark.entity.ActivityEventPagerObj;
import com.galvevio.shark.user.ActiveRedStorage;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.utils.UrlRouter;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动中心
 */
public class ActivityEventsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.XListViewListener {

    private final static String PAGE_NAME = "ActivityEventsActivity(活动中心)";

    private XListView listView;
    private EventAdapter adapter;

    private ActiveRedStorage eventManager;

    private Request eventsRequest;

    /**
     * Page to ask for on load-more. It starts at 1 and changes only when a response says another
     * page exists.
     */
    private int pageNumber = 1;
    /**
     * Backing list for the adapter and for item clicks. It is cleared when a first page arrives
     * and appended to otherwise.
     */
    private List<ActivityEvent> events = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activityevents);
        initManager();
        initToolbar();
        initListView();
        eventManager.markActiveShown();
        loadEvents(true, 1);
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
        if (eventsRequest != null) {
            eventsRequest.cancel();
        }
    }

    private void initManager() {
        eventManager = new ActiveRedStorage(this);
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("活动中心", backClickListener);
    }

    private void initListView() {
        listView = (XListView) findViewById(R.id.xListView);
        listView.setOnItemClickListener(this);
        listView.setOnXListViewListener(this);

        adapter = new EventAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(XListView listView) {
        // Page 1 again, but without the loading dialog.
        loadEvents(false, 1);
    }

    @Override
    public void onLoadMore(XListView listView) {
        // Uses the field, not a parameter. Inside loadEvents the parameter of the same name hides
        // this field.
        loadEvents(false, pageNumber);
    }

    @Override
    public void onTipClick(XListView listView) {
        loadEvents(true, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // ListView positions count header views, so they are subtracted first. With one header,
        // the first event arrives as 1 and maps to 0. The bounds check then ignores taps on
        // headers and footers.
        position = position - listView.getHeaderViewsCount();
        if (position >= 0 && position < events.size()) {
            ActivityEvent event = events.get(position);

            UrlRouter.navigate(this, event.getAppLink(), event.getName());
        }
    }

    /**
     * 获取活动列表
     */
    private void loadEvents(final boolean showLoading, final int pageNumber) {
        ApiCallback callback = new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();
                if (showLoading) {
                    showLoading(getResources().getString(R.string.loading));
                }
            }

            @Override
            public void onSuccess(String code, String data) {
                super.onSuccess(code, data);

                // The server's isFirst flag decides whether to replace or append. The page number
                // that was requested does not.
                ActivityEventPagerObj pagerObj = com.alibaba.fastjson.JSON.parseObject(data, ActivityEventPagerObj.class);
                ActivityEventPager pager = pagerObj.getPager();

                if (pager.isFirst()) {
                    events.clear();
                }
                // A missing list still clears the old items when isFirst is true, and then adds
                // nothing.
                if (pager.getList() != null) {
                    events.addAll(pager.getList());
                }
                if (pager.isNext()) {
                    // The qualified name reaches the field past the parameter that hides it. When
                    // isNext is false, the field keeps its old value and the footer is switched
                    // off, so no further load-more happens.
                    ActivityEventsActivity.this.pageNumber = pager.getNextNumber();

                    listView.setFooterEnabled(true);
                } else {
                    listView.setFooterEnabled(false);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends whichever list indicator is running, whether refresh or load-more, and
                // hides the dialog when the request finishes.
                listView.stopAll();
                dismissProgressDialog();
            }
        };

        // Requests the page given by the parameter, with a page size of 5.
        eventsRequest = SystemApi.getActivities(this, pageNumber, 5, "", callback);
    }

    class EventAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            return getEvent(position);
        }

        public ActivityEvent getEvent(int position) {
            return events.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shared across getView calls, but reassigned on every call before it is used, so no stale
         * row leaks through.
         */
        EventViewHolder holder;

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_listview_activityevents, null);

                holder = new EventViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.activityImage);
                holder.flagImage = (ImageView) convertView.findViewById(R.id.flagImage);
                holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                holder.dateText = (TextView) convertView.findViewById(R.id.dateText);

                convertView.setTag(holder);
            } else {
                holder = (EventViewHolder) convertView.getTag();
            }

            ActivityEvent event = getEvent(position);

            // The Date(long) constructor reads these values as milliseconds since the epoch.
            Date startDate = new Date(event.getStartDate());
            Date endDate = new Date(event.getEndDate());
            Date nowDate = new Date();

            Glide.with(ActivityEventsActivity.this).load(event.getBanner()).into(holder.imageView);
            holder.nameText.setText(event.getName());
            // Start and end are both shown with the year-month-day pattern and joined by "-".
            holder.dateText.setText(DateUtils.format(startDate, "yyyy年MM月dd日") + "-"
                    + DateUtils.format(endDate, "yyyy年MM月dd日"));

            // The hot flag needs the current time strictly between start and end. After the end
            // the ended flag is shown. Before the start, or exactly at either bound, no branch
            // above matches.
            if (nowDate.after(startDate) && nowDate.before(endDate)) {
                holder.flagImage.setImageResource(R.mipmap.icon_activity_hot);
            } else if (nowDate.after(endDate)) {
                holder.flagImage.setImageResource(R.mipmap.icon_activity_end);
            } else {
                // A transparent colour clears the flag, which a recycled row would otherwise keep
                // from its previous event.
                holder.flagImage.setImageResource(R.color.trans);
            }
            return convertView;
        }

        /**
         * Caches the four child views of a row in the row's tag, so recycled rows skip
         * findViewById.
         */
        class EventViewHolder {
            ImageView imageView;

            ImageView flagImage;
            TextView nameText;
            TextView dateText;
        }

    }

}
