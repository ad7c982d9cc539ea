/*
 * Pull-to-refresh and pull-to-load-more list. Touch moves resize a header or footer view, and
 * releasing past its ready height starts a refresh or load and notifies the XListViewListener. A
 * Scroller then animates the view back to its resting height. While either operation runs, touches
 * are refused until stopRefresh, stopLoadMore or stopAll clears the flag. A TipView footer shows
 * an empty-data or network-error message when updateTip finds no data rows.
 */
package com.norvavel.xlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface XListViewListener {
		public void onRefresh(XListView xListView);

		public void onLoadMore(XListView xListView);

		public void onTipClick(XListView xListView);
	}

	/**
	 * Drag damping: the header or footer grows by the finger movement divided by 1.8, so a 90 px
	 * drag adds 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;

	/**
	 * TYPE_HEADER and TYPE_FOOTER tell computeScroll which view the current Scroller animation
	 * resizes.
	 */
	@SuppressWarnings({ "ConstantConditions", "UnusedDeclaration" })
	private static final int TYPE_HEADER = 0;
	@SuppressWarnings({ "ConstantConditions", "UnusedDeclaration" })
	private static final int TYPE_FOOTER = 1;

	private static final int SCROLL_DURATION = 400;
	/**
	 * -1 means no touch position is recorded; it is reset on release and refilled by the next
	 * event.
	 */
	private float lastTouchY = -1f;
	private Scroller mScroller;
	private int scrollType;

	private XHeaderView headerView;
	private XFooterView footerView;
	/**
	 * Ready heights read from dimension resources; pulling beyond them arms a refresh or load and
	 * fills the arc.
	 */
	private int headerHeight;
	private int footerHeight;
	/**
	 * Item count including headers and footers, refreshed by onScroll and used to detect that the
	 * last row is visible.
	 */
	private int totalItemCount;
	/**
	 * Direction of the current gesture, fixed by its first nonzero move: 1 is down, -1 is up and 0
	 * is undecided.
	 */
	private int direction = 0;
	/**
	 * Which view the current gesture resized (0 none, 1 header, 2 footer); it decides what to
	 * reset on release.
	 */
	private int pullState = 0;
	private XListViewListener listener;
	private boolean footerAdded = false;
	private boolean headerEnabled = true;
	private boolean footerEnabled = true;

	/**
	 * While either is true, onTouchEvent returns false.
	 */
	private boolean headerRefreshing = false;
	private boolean footerLoading = false;

	/**
	 * True shows the empty-data tip when there are no rows; false shows the clickable
	 * network-error tip.
	 */
	private boolean tipEnabled = true;
	public Integer errorNetIcon = null;
	public Integer emptyDataIcon = null;
	public String errorNetTip = "";
	public String emptyDataTip = "";
	public int tipHeight;
	private TipView tipView;
	private XScrollListener scrollListener;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// These locals shadow the fields so that null attribute strings can be replaced before the
		// setters store them.
		String emptyDataTip = "";
		String errorNetTip = "";
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, XListResources.XListStyleable.XListView);
			setEmptyDataIcon(typedArray.getResourceId(
					XListResources.XListStyleable.XListView_xListView_emptyDataIconResId,
					XListResources.DrawableIds.icon_record_no));
			setErrorNetIcon(typedArray.getResourceId(
					XListResources.XListStyleable.XListView_xListView_errorNetIconResId,
					XListResources.DrawableIds.icon_no_wifi));
			emptyDataTip = typedArray
					.getString(XListResources.XListStyleable.XListView_xListView_emptyDataString);
			errorNetTip = typedArray
					.getString(XListResources.XListStyleable.XListView_xListView_errorNetString);
			setTipHeight((int) typedArray.getDimension(XListResources.XListStyleable.XListView_xListView_tipHeight,
					getResources().getDimension(XListResources.DimenIds.tip_height)));
			typedArray.recycle();
		} else {
			setEmptyDataIcon(XListResources.DrawableIds.icon_record_no);
			setErrorNetIcon(XListResources.DrawableIds.icon_no_wifi);
			setTipHeight((int) getResources().getDimension(XListResources.DimenIds.tip_height));
		}
		// Null or blank text falls back to built-in messages.
		emptyDataTip = emptyDataTip == null || emptyDataTip.trim().length() == 0 ? "暂无数据记录" : emptyDataTip;
		errorNetTip = errorNetTip == null || errorNetTip.trim().length() == 0 ? "网络不给力, 点击屏幕刷新" : errorNetTip;
		setEmptyDataTip(emptyDataTip);
		setErrorNetTip(errorNetTip);
		initView();
	}

	private void initView() {
		mScroller = new Scroller(getContext(), new DecelerateInterpolator());
		// The list's own scroll listener slot is taken here. Outside code registers through
		// setOnXScrollListener and still receives these callbacks.
		super.setOnScrollListener(this);
		headerView = new XHeaderView(getContext());
		// Added before any adapter and not selectable; it starts at height 0.
		addHeaderView(headerView, null, false);
		headerHeight = headerView.getReadyHeight();
		footerView = new XFooterView(getContext());
		footerHeight = footerView.getReadyHeight();
		// Created here but only attached as a footer in setAdapter.
		tipView = new TipView(getContext());
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Footers are attached once, on the first setAdapter and before super.setAdapter, so the
		// adapter is wrapped with them; tipView sits above footerView.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(tipView, null, false);
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public boolean setHeaderEnabled(boolean enabled) {
		headerEnabled = enabled;
		// INVISIBLE hides the header without removing it from the list.
		headerView.setVisibility(enabled ? VISIBLE : INVISIBLE);
		return headerEnabled;
	}

	public boolean setFooterEnabled(boolean enabled) {
		footerEnabled = enabled;
		footerView.setVisibility(enabled ? VISIBLE : INVISIBLE);
		return footerEnabled;
	}

	public void setOnXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	private void moveHeader(float deltaY) {
		headerView.setViewHeight((int) deltaY + headerView.getViewHeight()); // 手机向下滑动，apk向下增高
		if (headerEnabled && !headerRefreshing) {
			int readyHeight = headerView.getViewHeight();
			// For example, ready height 60 and current height 45 give progress 0.75; above 60 the
			// header turns READY and setProgress clamps to 1.
			float progress = 1f * readyHeight / headerHeight;
			headerView.setProgress(progress);
			if (readyHeight > headerHeight) {
				headerView.setState(XHeaderView.STATE.READY);
			} else {
				headerView.setState(XHeaderView.STATE.NORMAL);
			}
		}
		// Keeps the list pinned to its first row while the header grows.
		setSelection(0);
	}

	private void resetHeader() {
		int readyHeight = headerView.getViewHeight();
		int resetHeight = 0;
		// A refreshing header taller than the ready height settles at the ready height; every
		// other case collapses to 0. For example, 90 px while refreshing with ready height 60
		// scrolls by -30.
		if (headerRefreshing && readyHeight > headerHeight) {
			resetHeight = headerHeight;
		}
		scrollType = TYPE_HEADER;
		// The Scroller only computes values; computeScroll applies them, and invalidate starts
		// that loop.
		mScroller.startScroll(0, readyHeight, 0, resetHeight - readyHeight, SCROLL_DURATION);
		invalidate();
	}

	private void moveFooter(float deltaY) {
		// The caller passes a negated delta, so upward drags grow the footer.
		footerView.setViewHeight((int) deltaY + footerView.getViewHeight());
		if (footerEnabled && !footerLoading) {
			int readyHeight = footerView.getViewHeight();
			float progress = 1f * readyHeight / footerHeight;
			footerView.setProgress(progress);
			if (readyHeight > footerHeight) {
				footerView.setState(XFooterView.STATE.READY);
			} else {
				footerView.setState(XFooterView.STATE.NORMAL);
			}
		}
	}

	private void resetFooter() {
		int readyHeight = footerView.getViewHeight();
		int resetHeight = 0;
		if (footerLoading && readyHeight > footerHeight) {
			resetHeight = footerHeight;
		}
		if (scrollType == TYPE_HEADER && !mScroller.isFinished()) {
			headerView.setViewHeight(mScroller.getFinalY());
		}
		scrollType = TYPE_FOOTER;
		mScroller.startScroll(0, readyHeight, 0, resetHeight - readyHeight, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While a refresh or load runs, the whole gesture is refused, including normal list
		// scrolling.
		if (footerLoading || headerRefreshing) {
			return false;
		}
		// Supplies a start point when a MOVE arrives without a prior DOWN, so the first delta is
		// 0.
		if (lastTouchY == -1) {
			lastTouchY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getRawY();
			direction = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastTouchY;
			lastTouchY = ev.getRawY();
			// Direction is locked once per gesture, so reversing mid-drag keeps resizing the same
			// view, and a negative delta shrinks it back.
			if (direction == 0) {
				if (deltaY > 0) {
					direction = 1;
				} else if (deltaY == 0) {
					direction = 0;
				} else {
					direction = -1;
				}
			}
			// The header moves only when the first row is visible and the header is already open
			// or the finger moves down.
			if (getFirstVisiblePosition() == 0 && (headerView.getViewHeight() > 0 || deltaY > 0) && direction == 1) {
				if (headerEnabled) {
					pullState = 1;
					moveHeader(deltaY / OFFSET_RATIO);
				}
			} else if (getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getViewHeight() > 0 || deltaY < 0) && direction == -1) {
				// The footer is resized when the last item, per onScroll's count, is visible and
				// the gesture goes up.
				if (footerEnabled) {
					pullState = 2;
					moveFooter(-deltaY / OFFSET_RATIO);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastTouchY = -1;
			if (pullState == 1) {
				if (headerEnabled && headerView.getViewHeight() > headerHeight) {
					// startRefresh runs before resetHeader so that headerRefreshing is already
					// true and the header settles at its ready height instead of collapsing.
					startRefresh();
				}
				resetHeader();
			} else if (pullState == 2) {
				if (footerEnabled && footerView.getViewHeight() > footerHeight) {
					startLoadMore();
				}
				resetFooter();
			}
			pullState = 0;
			break;
		default:
			break;
		}
		// The event still reaches the base list, so normal scrolling continues alongside a pull.
		return super.onTouchEvent(ev);
	}

	@SuppressWarnings({ "ConstantConditions" })
	@Override
	public void computeScroll() {
		super.computeScroll();
		// True while the animation runs; each frame sets the chosen view's height, and
		// postInvalidate requests the next frame.
		if (mScroller.computeScrollOffset()) {
			if (scrollType == TYPE_HEADER) {
				headerView.setViewHeight(mScroller.getCurrY());
			} else if (scrollType == TYPE_FOOTER) {
				footerView.setViewHeight(mScroller.getCurrY());
			}
			postInvalidate();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Stored for onTouchEvent's last-row check before being forwarded.
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void startRefresh() {
		headerRefreshing = true;
		headerView.setState(XHeaderView.STATE.REFRESHING);
		if (listener != null) {
			listener.onRefresh(this);
		}
	}

	private void startLoadMore() {
		footerLoading = true;
		footerView.setState(XFooterView.STATE.LOADING);
		// Without a listener, the flag and state still change, and touches stay refused until
		// stopLoadMore is called.
		if (footerEnabled && listener != null) {
			listener.onLoadMore(this);
		}
	}

	public void stopRefresh() {
		if (headerRefreshing) {
			// Clearing the flag before resetHeader makes the header collapse to 0.
			headerRefreshing = false;
			resetHeader();
		}
	}

	public void stopLoadMore() {
		if (footerLoading) {
			footerLoading = false;
			resetFooter();
		}
	}

	/**
	 * Opens the header at its ready height and starts a refresh, as a pull released past it does.
	 */
	public void autoRefresh() {
		headerView.setViewHeight(headerHeight);
		headerView.setProgress(1f);
		setSelection(0);
		startRefresh();
	}

	public void stopAll() {
		stopRefresh();
		stopLoadMore();
		// updateTip reads getAdapter(), so stopAll must only be called after setAdapter.
		updateTip();
	}

	public void setHeaderStyle(int selectorResId, int circleColor) {
		headerView.setStyle(selectorResId, circleColor);
	}

	public void updateTip() {
		// Data rows are the adapter count minus header and footer views. For example, a count of 3
		// with one header and two footers means no rows, so the tip shows.
		if (getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount() > 0) {
			// With rows present, the tip gets no icon, no text and height 0.
			tipView.showTip(null, null, 0);
			tipView.setOnClickListener(null);
			tipView.setClickable(false);
		} else {
			if (tipEnabled) {
				tipView.showTip(emptyDataIcon, emptyDataTip, tipHeight);
				tipView.setOnClickListener(null);
				tipView.setClickable(false);
			} else {
				tipView.showTip(errorNetIcon, errorNetTip, tipHeight);
				tipView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onTipClick(XListView.this);
						}
					}
				});
				tipView.setClickable(true);
				// The error tip also disables pull-to-load until setFooterEnabled(true) is called.
				setFooterEnabled(false);
			}
		}
	}

	/**
	 * Takes effect at the next updateTip.
	 */
	public boolean setTipEnabled(boolean enabled) {
		tipEnabled = enabled;
		return tipEnabled;
	}

	public void setEmptyDataIcon(Integer emptyDataIcon) {
		this.emptyDataIcon = emptyDataIcon;
	}

	public void setEmptyDataTip(String tip) {
		emptyDataTip = tip;
	}

	public void setErrorNetIcon(Integer errorNetIcon) {
		this.errorNetIcon = errorNetIcon;
	}

	public void setErrorNetTip(String tip) {
		errorNetTip = tip;
	}

	public void setTipHeight(int tipHeight) {
		this.tipHeight = tipHeight;
	}

	public void setOnXScrollListener(XScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * Adds nothing to OnScrollListener; it receives the callbacks forwarded from onScroll and
	 * onScrollStateChanged.
	 */
	public interface XScrollListener extends AbsListView.OnScrollListener {

	}

}
