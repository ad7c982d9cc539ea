/*
 * Lists the coupons passed in through the fragment arguments, marks the one already chosen, and
 * hands a tapped usable coupon to the hosting SelectCouponActivity. In onCreate the arguments are
 * read into the coupons list and selectedCoupon. Once the activity exists, initViews binds an
 * inner adapter that reads that same list directly, so the list must be filled before the adapter
 * is attached. Each row shows the name, the condition text, the minimum investment, the days left
 * and a value whose format, color and background depend on the coupon type. Rows for unusable
 * coupons are dimmed and ignore taps.
 */
package com.galvevio.shark.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.velrenor.xksdk.util.ScreenUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.Coupon;
import com.galvevio.shark.fragment.base.RefreshFragment;
import com.galvevio.shark.ui.SelectCouponActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectCouponFragment extends RefreshFragment implements AdapterView.OnItemClickListener {

    /**
     * Key passed to Umeng analytics in both onResume and onPause, so each page start and end are
     * reported under the same name.
     */
    private static final String PAGE_NAME = "SelectCouponFm(选择卡券红包)";

    private ListView listView;

    private CouponAdapter adapter;

    /**
     * Backing list shared with the adapter; it is created up front so getCount returns 0 instead
     * of failing when no arguments were supplied.
     */
    private List<Coupon> coupons = new ArrayList<>();

    /**
     * Coupon the caller already chose, or null; it is used only to show the check mark on the
     * matching row.
     */
    private Coupon selectedCoupon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read here, before any view exists, so the list is already filled when
        // initViews attaches the adapter.
        loadArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_select_coupon, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are wired here because initViews looks them up through getView(), which returns a
        // view only after onCreateView has returned.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    private void loadArguments() {
        Bundle arguments = getArguments();

        if (arguments != null) {
            // Either key may be missing: without "Coupon" selectedCoupon stays null, and without
            // "Coupons" the list stays empty.
            selectedCoupon = (Coupon) arguments.getSerializable("Coupon");

            // The list is cleared first so a repeated call cannot duplicate entries.
            coupons.clear();

            List<Coupon> list = (List<Coupon>) arguments.getSerializable("Coupons");

            if (list != null) {
                coupons.addAll(list);
            }
        }
    }

    private void initViews() {
        listView = (ListView) getView().findViewById(R.id.listView);

        listView.setOnItemClickListener(this);

        adapter = new CouponAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header views, so the header count is subtracted to get an
        // index into coupons. With one header, a tap at position 3 selects coupons.get(2), and a
        // tap on the header gives -1, which the range check rejects.
        position = position - listView.getHeaderViewsCount();

        if (position >= 0 && position < coupons.size()) {
            Coupon coupon = coupons.get(position);

            // Taps on unusable coupons do nothing; the host activity must be a
            // SelectCouponActivity for this cast to succeed.
            if (coupon.getUsable()) {
                ((SelectCouponActivity) getActivity()).selectCoupon(coupon);
            }
        }
    }

    /**
     * Adapter over the outer coupons list; item ids are the positions, and row views are recycled
     * through a ViewHolder stored as the row's tag.
     */
    class CouponAdapter extends BaseAdapter {

        /**
         * Caches the child views of one row so a recycled row needs no further findViewById
         * lookups.
         */
        class ViewHolder {

            LinearLayout layout;

            LinearLayout leftLayout;

            ImageView selectImage;

            TextView nameText;

            TextView valueText;

            TextView limitText;

            TextView extentText;

            TextView dateText;
        }

        ViewHolder holder;

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return getCoupon(position);
        }

        public Coupon getCoupon(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // A row is inflated only when no recycled view is offered; its children are looked
                // up once and stored as the tag for later reuse.
                convertView = getLayoutInflater(getArguments()).inflate(R.layout.item_list_selectcoupon, null);

                holder = new ViewHolder();
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.leftLayout);
                holder.selectImage = (ImageView) convertView.findViewById(R.id.selectImage);
                holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
                holder.valueText = (TextView) convertView.findViewById(R.id.valueText);
                holder.limitText = (TextView) convertView.findViewById(R.id.litmitText);
                holder.extentText = (TextView) convertView.findViewById(R.id.extentText);
                holder.dateText = (TextView) convertView.findViewById(R.id.dateText);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            Coupon coupon = getCoupon(position);

            // A row is marked only when both type and id match the selected coupon and the
            // selected id is positive, so coupons of different types that share an id are not
            // confused.
            if (selectedCoupon != null && selectedCoupon.getId() > 0 && selectedCoupon.getType().equals(coupon.getType()) && selectedCoupon.getId().equals(coupon.getId())) {
                holder.selectImage.setVisibility(View.VISIBLE);
            }
            else {
                holder.selectImage.setVisibility(View.INVISIBLE);
            }

            holder.nameText.setText(coupon.getName());

            String str = coupon.getConditionStr();

            // Empty or missing condition text is set to an empty string, which also clears text
            // left over from a recycled row.
            if (StringUtils.isEmpty(str)) {
                holder.limitText.setText("");
            }
            else {
                holder.limitText.setText(str);
            }

            // The floor is cut to an int, so a floor of 1000.9 is shown as 1000.
            holder.extentText.setText(String.format("投资≥%d元使用", coupon.getFloor().intValue()));

            Date now = new Date();
            Date start = new Date(coupon.getStartDate());
            Date end = new Date(coupon.getEndDate());

            // A countdown is shown only while now lies strictly between start and end; before the
            // start or after the end, the row asks the user to check the device clock.
            if (now.after(start) && now.before(end)) {
                // The result of DateUtils.diffDays is rounded up, so a part day counts as a whole
                // one; five days or fewer are shown in red.
                long days = (long) Math.ceil(DateUtils.diffDays(end, now));

                holder.dateText.setText(days + "天后过期");

                if (days <= 5) {
                    holder.dateText.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                }
                else {
                    holder.dateText.setTextColor(ContextCompat.getColor(getContext(), R.color.textSecond));
                }
            }
            else {
                holder.dateText.setText("时间异常, 请核实本地时间");
            }

            double tempDouble = coupon.getMoney();
            SpannableStringBuilder builder;

            // The coupon type picks the value format: 1 gives a signed percentage, 2 a multiplier,
            // 3 and 4 a currency amount, and any other type the raw double.
            switch (coupon.getType()) {
                // 利息券
                case 1:
                    holder.valueText.setTextColor(Color.parseColor("#62d767"));
                    // For a value of 2.5 the text is "+2.5%", and both the first and the last
                    // character are set to 14sp.
                    builder = new SpannableStringBuilder("+" + NumberFormatUtils.formatNumber(tempDouble, "##0.0", null) + "%");
                    builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(getContext(), 14)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(getContext(), 14)), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.valueText.setText(builder);
                    holder.leftLayout.setBackgroundResource(R.drawable.icon_choose_lxk);
                    break;

                // 翻倍券
                case 2:
                    holder.valueText.setTextColor(Color.parseColor("#62d767"));
                    // For a value of 1.5 the text is "1.5倍", and only the trailing unit character
                    // is set to 14sp.
                    builder = new SpannableStringBuilder(NumberFormatUtils.formatNumber(tempDouble, "##0.0", null) + "倍");
                    builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(getContext(), 14)), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.valueText.setText(builder);
                    holder.leftLayout.setBackgroundResource(R.drawable.icon_choose_lxk);
                    break;

                // 代金券
                case 3:
                    holder.valueText.setTextColor(Color.parseColor("#35c8dc"));
                    // Pattern #####0 has no decimal places, and only the leading currency sign is
                    // set to 14sp, as in "¥100".
                    builder = new SpannableStringBuilder( "¥"+ NumberFormatUtils.formatNumber(tempDouble, "#####0", null));
                    builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(getContext(), 14)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.valueText.setText(builder);
                    holder.leftLayout.setBackgroundResource(R.drawable.icon_choose_djq);
                    break;

                // 红包
                case 4:
                    holder.valueText.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                    // Same text format as type 3; only the text color and the background differ.
                    builder = new SpannableStringBuilder( "¥"+ NumberFormatUtils.formatNumber(tempDouble, "#####0", null));
                    builder.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(getContext(), 14)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.valueText.setText(builder);
                    holder.leftLayout.setBackgroundResource(R.drawable.icon_choose_hb);
                    break;

                default:
                    holder.valueText.setTextColor(ContextCompat.getColor(getContext(), R.color.textSecond));
                    // Unknown types show the double's default string form, such as "5.0", with no
                    // spans.
                    holder.valueText.setText(tempDouble + "");
                    holder.leftLayout.setBackgroundResource(R.drawable.icon_choose_gq);
                    break;
            }

            // Unusable coupons are drawn at half opacity; alpha is set on every bind so a recycled
            // row never keeps the value of its previous coupon.
            holder.layout.setAlpha(coupon.getUsable() ? 1 : 0.5f);

            return (convertView);
        }
    }
}
