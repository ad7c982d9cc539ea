/*
 * Shows a paged list of the user's coupons of the kind given by the "Type" argument, and opens a
 * product screen for an unused one. Every fetch goes through loadPacks: first display, refresh,
 * load-more, tip taps and a returning coupon screen all call it with a page number. Its success
 * callback merges the page into packs, stores the next page number and toggles the footer.
 * CardPackAdapter reads packs directly, so notifyDataSetChanged follows each merge. A single
 * request field holds the latest load and is cancelled in onDestroy.
 */
package com.galvevio.shark.fragment;

import android.content.Intent;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.norvavel.xlistview.XListView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.ScreenUtils;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.entity.Coupon;
import com.galvevio.shark.entity.OOldCardPack;
import com.galvevio.shark.entity.OOldCardPackPager;
import com.galvevio.shark.entity.OOldCardPackPagerObj;
import com.galvevio.shark.fragment.base.BaseFragment;
import com.galvevio.shark.ui.CouponProductsActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardPacksFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, XListView.XListViewListener {

	/**
	 * Request code for the coupon screen; only this code together with result 100 triggers a
	 * reload.
	 */
	private static final int REQUEST_CODE_COUPON = 1;
	/**
	 * Sent unchanged to the server as the list filter. It also picks the empty-list tip for "red",
	 * "interest" or "vouchers"; any other value, or null, leaves the tip empty.
	 */
	private String type;

	private XListView listView;

	/**
	 * Next page for load-more. It starts at 1 and is updated from getNextNumber() only while the
	 * server reports a next page.
	 */
	private int page = 1;
	/**
	 * Holds the value returned by setFooterEnabled after each page, and initViews passes it back
	 * when the view is built again.
	 */
	private boolean hasMore = true;

	private Request request;

	/**
	 * Backing list for the adapter, shared by the load callbacks and onItemClick.
	 */
	private List<OOldCardPack> packs = new ArrayList<OOldCardPack>();

	private CardPackAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initArguments();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fm_cardpacks, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();

		// isFirstResume is inherited from BaseFragment and cleared here, so only the first view
		// creation loads page 1 directly with the dialog.
		if (isFirstResume) {
			//第一次展示此fragment时直接加载
			isFirstResume = false;
			loadPacks(true, 1);
		} else {
			//否则由列表自动刷新
			listView.autoRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (request != null) {
			request.cancel();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_COUPON:
			// Reloads from page 1 with the dialog. A first page clears packs, so the list is
			// replaced rather than appended to.
			if (resultCode == 100) {
				loadPacks(true, 1);
			}
			break;

		default:
			break;
		}
	}

	private void initArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getString("Type");
		}
	}

	private void initViews() {
		String emptyDataTip = "";
		if ("red".equals(type)) {
			emptyDataTip = "\u6682\u65e0\u7ea2\u5305";
		} else if ("interest".equals(type)) {
			emptyDataTip = "\u6682\u65e0\u5229\u606f\u5361";
		} else if ("vouchers".equals(type)) {
			emptyDataTip = "\u6682\u65e0\u4ee3\u91d1\u5238";
		}
		listView = (XListView) getView().findViewById(R.id.xListView);
		listView.setEmptyDataTip(emptyDataTip);
		listView.setFooterEnabled(hasMore);
		listView.setOnXListViewListener(this);
		listView.setOnItemClickListener(this);
		adapter = new CardPackAdapter();
		listView.setAdapter(adapter);

	}

	@Override
	public void onRefresh(XListView view) {
		// A refresh restarts at page 1 without the dialog and relies on the pager's first-page
		// flag to clear the old rows.
		loadPacks(false, 1);
	}

	@Override
	public void onLoadMore(XListView view) {
		// Asks for the next page number stored by the last successful load.
		loadPacks(false, page);
	}

	@Override
	public void onTipClick(XListView view) {
		loadPacks(true, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions include header rows, so these are subtracted: with one header, position 1
		// maps to packs index 0. Header and footer positions fall outside the range and are
		// ignored.
		int index = position - listView.getHeaderViewsCount();
		if (index < 0 || index >= packs.size()) {
			return;
		}
		OOldCardPack card = packs.get(index);
		// Only status 0 cards open the coupon screen. The card is copied into a Coupon field by
		// field and marked usable before it is passed on as the "Coupon" extra.
		if (card.getStatus() != 0) {
			return;
		}
		Coupon coupon = new Coupon();
		coupon.setId(card.getId());
		coupon.setMoney(card.getValue());
		coupon.setStartDate(card.getStartDate());
		coupon.setEndDate(card.getEndDate());
		coupon.setName(card.getName());
		coupon.setType(card.getType());
		coupon.setConditionStr(card.getConditionStr());
		coupon.setFloor(card.getFloor());
		coupon.setUsable(true);

		Intent intent = new Intent(getContext(), CouponProductsActivity.class);
		intent.putExtra("Coupon", coupon);
		startActivityForResult(intent, REQUEST_CODE_COUPON);
	}

	private void loadPacks(final boolean showLoadingDialog, int pageToLoad) {
		// Page size is fixed at 10. showLoadingDialog only decides whether onStart shows the
		// dialog; onFinish always hides loading and stops the list's refresh and load-more states.
		request = CenterApi.getPreferences(getContext(), type, pageToLoad, 10,
				"", new ApiCallback(getContext()) {

					@Override
					public void onStart() {
						super.onStart();
						if (showLoadingDialog) {
							CardPacksFragment.this.showLoading();
						}
					}

					@Override
					public void onSuccess(String actionCode, String body) {
						super.onSuccess(actionCode, body);
						OOldCardPackPager pager = JSON.parseObject(body,
								OOldCardPackPagerObj.class)
								.getPager();
						// A first page replaces the rows and later pages append to them. A null
						// list adds nothing, but the footer is still updated and the adapter
						// notified.
						if (pager.isFirst()) {
							packs.clear();
						}
						if (pager.getList() != null) {
							packs.addAll(pager.getList());
						}

						// When there is no next page, page keeps its old value and the footer is
						// switched off.
						if (pager.isNext()) {
							page = pager.getNextNumber();
							hasMore = listView.setFooterEnabled(true);
						} else {
							hasMore = listView.setFooterEnabled(false);
						}

						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFinish() {
						super.onFinish();

						listView.stopAll();
						CardPacksFragment.this.hideLoading();
					}
				});
	}

	class CardPackAdapter extends BaseAdapter {
		/**
		 * One holder field is reused across getView calls; each call sets it from a new holder or
		 * from the row's tag before using it.
		 */
		ViewHolder holder;

		@Override
		public Object getItem(int position) {
			return getPack(position);
		}

		@Override
		public int getCount() {
			return packs.size();
		}

		public OOldCardPack getPack(int position) {
			return packs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				// New rows get a ViewHolder stored as the tag, and recycled rows reuse it, so the
				// findViewById lookups run once per row view.
				convertView = getLayoutInflater(getArguments()).inflate(
						R.layout.item_list_cardpacks, null);
				holder = new ViewHolder();
				holder.leftLayout = (LinearLayout) convertView
						.findViewById(R.id.leftLayout);
				holder.valueText = (TextView) convertView
						.findViewById(R.id.valueText);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.nameText);
				holder.limitText = (TextView) convertView
						.findViewById(R.id.litmitText);
				holder.extentText = (TextView) convertView
						.findViewById(R.id.extentText);
				holder.dateText = (TextView) convertView
						.findViewById(R.id.dateText);
				holder.useText = (TextView) convertView
						.findViewById(R.id.useText);
				holder.statusImage = (ImageView) convertView
						.findViewById(R.id.statusImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OOldCardPack pack = getPack(position);
			int type = pack.getType();
			// Read once here; it decides the colors, the status image and the action label below.
			int status = pack.getStatus();// 0 未使用
			holder.nameText.setText(pack.getName());

			// Each type branch sets the background, value text and value color. Types 4 and 3 show
			// the value in the integer pattern "#####0" after a one-character prefix, and that
			// prefix alone is enlarged to 15dp by the span 0..1.
			if (type == 4) {

				holder.leftLayout.setBackgroundResource(R.drawable.icon_choose_hb);

				holder.valueText.setTextColor(ContextCompat.getColor(
						getContext(), R.color.red));
				SpannableStringBuilder spanValue = new SpannableStringBuilder(
						"\u00a5"
								+ NumberFormatUtils.formatNumber(
										pack.getValue().doubleValue(), "#####0",
										null));
				spanValue.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(
						getContext(), 15)), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.valueText.setText(spanValue);
			} else if (type == 1) { // 加息券

				holder.leftLayout.setBackgroundResource(R.drawable.icon_choose_lxk);
				holder.valueText
						.setTextColor(Color.parseColor("#62d767"));

				// For example, a value giving "1.5" builds "+1.5%", of length 5, so the two spans
				// enlarge index 0 and index 4.
				SpannableStringBuilder span = new SpannableStringBuilder("+"
						+ NumberFormatUtils.formatNumber(pack.getValue()
								.doubleValue(), "##0.0", null) + "%");
				span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(getContext(), 15)),
						0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(getContext(), 15)),
						span.length() - 1, span.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.valueText.setText(span);
			} else if (type == 2) {
				holder.leftLayout.setBackgroundResource(R.drawable.icon_choose_lxk);
				holder.valueText
						.setTextColor(Color.parseColor("#62d767"));
				SpannableStringBuilder spanValue = new SpannableStringBuilder(
						NumberFormatUtils.formatNumber(pack.getValue()
								.doubleValue(), "##0.0", null)
								+ "\u500d");
				// Only the final suffix character is enlarged; the number keeps the view's default
				// size.
				spanValue.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(
						getContext(), 15)), spanValue.length() - 1,
						spanValue.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.valueText.setText(spanValue);
			} else if (type == 3) {

				holder.leftLayout.setBackgroundResource(R.drawable.icon_choose_djq);

				SpannableStringBuilder spanValue = new SpannableStringBuilder(
						"\u00a5"
								+ NumberFormatUtils.formatNumber(
										pack.getValue().doubleValue(), "#####0",
										null));
				spanValue.setSpan(new AbsoluteSizeSpan(ScreenUtils.dp2px(
						getContext(), 15)), 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.valueText.setText(spanValue);
				holder.valueText
						.setTextColor(Color.parseColor("#35c8dc"));
			}
			holder.limitText.setText(pack.getConditionStr());
			// The floor is truncated by intValue before %d, so any fraction is dropped.
			holder.extentText.setText(String.format("\u6295\u8d44\u2265%d\u5143\u4f7f\u7528",
							pack.getFloor().intValue()));
			// Both dates are passed to new Date, so they are millisecond timestamps.
			holder.dateText.setText(
					DateUtils.format(new Date(pack.getStartDate()))
							+ "\u81f3"
							+ DateUtils.format(new Date(pack.getEndDate())));

			// Colors and the status image are set in both branches because a recycled row still
			// carries the previous row's state; status 0 must hide the image explicitly.
			if (status == 0) { // 未使用
				holder.nameText.setTextColor(ContextCompat.getColor(
						getContext(), R.color.textPrimary));
				holder.limitText.setTextColor(ContextCompat.getColor(
						getContext(), R.color.textPrimary));
				holder.extentText.setTextColor(ContextCompat.getColor(
						getContext(), R.color.textThird));
				holder.dateText.setTextColor(ContextCompat.getColor(
						getContext(), R.color.textThird));
				holder.statusImage.setVisibility(View.GONE);
			} else {

				// This runs after the type branches, so for any non-zero status it overrides the
				// background they chose.
				holder.leftLayout.setBackgroundResource(R.drawable.icon_choose_gq);
				holder.nameText.setTextColor(ContextCompat.getColor(
						getContext(), R.color.textHint));
				holder.valueText.setTextColor(ContextCompat.getColor(
						getContext(), R.color.textHint));
				holder.limitText.setTextColor(ContextCompat.getColor(
						getContext(), R.color.textHint));
				holder.extentText.setTextColor(ContextCompat.getColor(
						getContext(), R.color.textHint));
				holder.dateText.setTextColor(ContextCompat.getColor(
						getContext(), R.color.textHint));

				// Status 4 shows one image, and any other non-zero status shows the other.
				if (status == 4) { // 已过期
					holder.statusImage.setVisibility(View.VISIBLE);
					holder.statusImage
							.setImageResource(R.mipmap.icon_reward_expired);
				} else { // 已使用
					holder.statusImage.setVisibility(View.VISIBLE);
					holder.statusImage
							.setImageResource(R.mipmap.icon_reward_used);
				}
			}

			// The action label is shown only for status 0; type 4 gets its own label, and all
			// other types share one.
			if (status == 0) {
				holder.useText.setVisibility(View.VISIBLE);
				if (type == 4) {
					holder.useText.setText("\u63d0\u73b0");
				} else {
					holder.useText.setText("\u4f7f\u7528");
				}
			} else {
				holder.useText.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			LinearLayout leftLayout;
			TextView valueText, nameText, limitText, extentText, dateText,
					useText;
			ImageView statusImage;
		}
	}
}
