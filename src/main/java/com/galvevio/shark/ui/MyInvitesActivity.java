/*
 * Lists the people the user has invited, with a header showing the invited count and the paying
 * count, and loads the list 15 rows per page through CenterApi. invitees backs InvitesAdapter,
 * pageNumber holds the next page the server reported, and both request handles are cancelled in
 * onDestroy. Pull-to-refresh and the tip click reload the counts and page 1, while load-more asks
 * for pageNumber. Each list response either clears the rows on a first page or appends to them,
 * then enables or disables the load-more footer from the pager's next flag.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.entity.InvitedShopper;
import com.galvevio.shark.entity.InvitedShopperCount;
import com.galvevio.shark.entity.InvitedShopperPager;
import com.galvevio.shark.entity.InvitedShopperPagerObj;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

import java.util.ArrayList;
import java.util.List;

public class MyInvitesActivity extends BaseActivity implements XListView.XListViewListener {

    private static final String PAGE_NAME = "MyInvitesActivity(我的邀请)";
    private XListView listView;
    private TextView inviteCountText;
    private TextView payCountText;

    private InvitesAdapter adapter;
    private List<InvitedShopper> invitees;
    /**
     * Next page to request on load-more; it starts at 1 and is advanced only from
     * pager.getNextNumber when the server reports another page.
     */
    private int pageNumber = 1;

    /**
     * Kept so onDestroy can cancel them; each new load overwrites the handle, so only the latest
     * request of each kind is cancelled.
     */
    private Request countRequest;
    private Request listRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinvites);

        // Must exist before initListView creates the adapter, because getCount reads its size.
        invitees = new ArrayList<>();

        initToolbar();
        initListView();
        loadInviteCounts();
        // The first load passes refresh = true so the loading dialog is shown, and it asks for
        // page 1.
        loadInvites(true, 1);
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

        if (countRequest != null) countRequest.cancel();
        if (listRequest != null) listRequest.cancel();
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        //设置状态栏
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        //设置Toolbar
        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("我的邀请", backClickListener);
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        listView = (XListView) findViewById(R.id.listView);
        listView.setOnXListViewListener(this);

        View headView = getLayoutInflater().inflate(R.layout.head_listview_myinvites, null);
        // The header holds the two count TextViews; the false isSelectable argument keeps it from
        // reacting to taps. It is added before setAdapter.
        listView.addHeaderView(headView, null, false);
        inviteCountText = (TextView) headView.findViewById(R.id.inviteShopperCountText);
        payCountText = (TextView) headView.findViewById(R.id.payShopperCountText);

        adapter = new InvitesAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(XListView xListView) {
        loadInviteCounts();
        // refresh = false skips the loading dialog during the pull gesture; asking for page 1 lets
        // the response's first-page flag clear the old rows.
        loadInvites(false, 1);
    }

    @Override
    public void onLoadMore(XListView xListView) {
        // Requests the page stored from the previous response; for example, after page 1 reports a
        // next number of 2, this asks for page 2.
        loadInvites(false, pageNumber);
    }

    @Override
    public void onTipClick(XListView xListView) {
        // A tip click retries the way the first load did, with the loading dialog.
        loadInviteCounts();
        loadInvites(true, 1);
    }

    //[Request]:被邀请人列表
    private void loadInvites(final boolean refresh, int page) {
        listRequest = CenterApi.getInvitees(this, page, 15, "", new ApiCallback(this) {

            @Override
            public void onStart() {
                super.onStart();

                // Only the initial load and the retry show the dialog; refresh and load-more pass
                // false.
                if (refresh) showDefaultLoading();
            }

            @Override
            public void onSuccess(String requestJson, String responseJson) {
                super.onSuccess(requestJson, responseJson);

                InvitedShopperPagerObj obj = JSON.parseObject(responseJson, InvitedShopperPagerObj.class);
                InvitedShopperPager pager = obj.getPager();

                // A first-page response replaces the list so a refresh does not duplicate rows;
                // every other page appends.
                if (pager.isFirst()) invitees.clear();

                List<InvitedShopper> list = pager.getList();
                // A missing list is treated as empty, leaving the existing rows unchanged.
                if (list != null) {
                    invitees.addAll(list);
                }

                // With no further page the footer is disabled and pageNumber keeps its previous
                // value until a later response changes it.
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

                // Closes the dialog and ends the list's refresh or load-more state once the
                // request finishes.
                dismissProgressDialog();
                listView.stopAll();
            }

        });
    }

    //[Request]:邀请人数
    private void loadInviteCounts() {
        // Fills the header counts; it runs independently of the list request, so either can finish
        // first.
        countRequest = CenterApi.getInviteeCount(this, "", new ApiCallback(this) {

            @Override
            public void onSuccess(String requestJson, String responseJson) {
                super.onSuccess(requestJson, responseJson);

                InvitedShopperCount inviteCount = JSON.parseObject(responseJson, InvitedShopperCount.class);
                // Counts are shown as plain integer text through string concatenation.
                inviteCountText.setText(inviteCount.getNumberOfInvitee() + "");

                payCountText.setText(inviteCount.getNumberOfShopper() + "");
            }

        });
    }

    /**
     * 我的邀请列表适配器
     */
    class InvitesAdapter extends BaseAdapter {

        /**
         * The adapter reads invitees directly, so every change to that list must be followed by
         * notifyDataSetChanged, as onSuccess does.
         */
        @Override
        public int getCount() {
            return invitees.size();
        }

        @Override
        public InvitedShopper getItem(int position) {
            return invitees.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InviteViewHolder holder;

            // Recycles row views: a new row is inflated and its four TextViews are cached in a
            // holder stored as the tag, while a recycled row reuses that tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_listview_myinvites, null);

                holder = new InviteViewHolder();
                holder.phoneText = (TextView) convertView.findViewById(R.id.phoneNumText);
                holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                holder.statusText = (TextView) convertView.findViewById(R.id.statusText);
                holder.commissionText = (TextView) convertView.findViewById(R.id.commissionText);

                convertView.setTag(holder);
            } else {
                holder = (InviteViewHolder) convertView.getTag();
            }

            InvitedShopper invitee = getItem(position);
            String protectedPhone = invitee.getProtectedMobile();
            String protectedName = invitee.getProtectedRealName();
            String status = invitee.getStatus();
            double commission = invitee.getAmount();

            holder.phoneText.setText(protectedPhone);
            holder.nameText.setText(protectedName);
            holder.statusText.setText(status);
            // The commission is formatted with the "##0.00" pattern, so 5 shows as 5.00 and 1234.5
            // as 1234.50.
            holder.commissionText.setText(NumberFormatUtils.formatNumber(commission, "##0.00", null));

            // Colours are set in both branches because recycled rows keep the previous row's
            // colours; a zero commission greys the whole row, otherwise the amount is shown in
            // red.
            if (commission == 0) {
                holder.phoneText.setTextColor(ContextCompat.getColor(MyInvitesActivity.this, R.color.textThird));
                holder.nameText.setTextColor(ContextCompat.getColor(MyInvitesActivity.this, R.color.textThird));
                holder.statusText.setTextColor(ContextCompat.getColor(MyInvitesActivity.this, R.color.textThird));
                holder.commissionText.setTextColor(ContextCompat.getColor(MyInvitesActivity.this, R.color.textThird));
            } else {
                holder.phoneText.setTextColor(ContextCompat.getColor(MyInvitesActivity.this, R.color.textFour));
                holder.nameText.setTextColor(ContextCompat.getColor(MyInvitesActivity.this, R.color.textFour));
                holder.statusText.setTextColor(ContextCompat.getColor(MyInvitesActivity.this, R.color.textFour));
                holder.commissionText.setTextColor(ContextCompat.getColor(MyInvitesActivity.this, R.color.red));
            }

            return convertView;
        }

        /**
         * Caches a row's TextViews so findViewById runs only when that row is first inflated.
         */
        class InviteViewHolder {

            TextView phoneText;
            TextView nameText;
            TextView statusText;
            TextView commissionText;
        }

    }

}
