/*
 * A ScrollView with a pull-to-refresh header, a pull-to-load footer and a tip view that can stand
 * in for the content. onTouchEvent measures raw Y between moves and fixes a direction on the first
 * move of a gesture. It then grows the header or the footer by the finger distance divided by
 * PULL_RATIO. On release it may start a refresh or a load, and a Scroller animates the view back,
 * with computeScroll applying each step to the view that scrollMode names. The refreshing and
 * loading flags block new pulls until stopRefresh, stopLoad or finishLoading clear them, and
 * finishLoading also shows either the content or the tip according to showContent.
 */
package com.norvavel.xlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * Implements OnScrollListener so that its callbacks are forwarded to the listener passed to
 * setOnScrollListener.
 */
public class XScrollView extends ScrollView implements OnScrollListener {
    private static final int HEADER_TYPE = 0;// 头部类型
    private static final int FOOTER_TYPE = 1;// 底部类型
    /**
     * Duration in milliseconds of the Scroller animations that return the header or footer to its
     * resting height.
     */
    private static final int SCROLL_DURATION = 400; // 滚动时间
    /**
     * Finger movement is divided by this, so a 90-pixel drag grows the header by 50 pixels.
     */
    private static final float PULL_RATIO = 1.8f; // 拉动比例

    private Scroller scroller; // 用于完成滚动相关操作
    private OnScrollListener scrollListener; // 滚动监听
    private OnXScrollViewListener listener; // 刷新回调
    private TipView tipView; // 提示视图
    private XHeaderView headerView; // 头部布局
    private XFooterView footerView; // 底部布局
    private LinearLayout contentLayout; // 内容布局

    /**
     * -1 means there is no previous point; onTouchEvent seeds it from the current event when it
     * finds -1, and resets it to -1 on up or cancel.
     */
    private float lastRawY = -1; // 上次触摸点的Y坐标
    /**
     * Set by the first nonzero move after ACTION_DOWN and kept for the rest of the gesture, so
     * reversing the finger mid-gesture does not switch from the header to the footer.
     */
    private int pullDirection = 0; // -1向上滚动， 0滚动方向未知， 1向下滚动
    /**
     * Set during MOVE and read on UP or CANCEL to decide which view to settle, then cleared to 0.
     */
    private int pullTarget = 0; // 0未拉动，1下拉刷新，2上拉加载
    /**
     * Tells computeScroll whether the running animation drives the header or the footer height;
     * resetHeader and resetFooter set it before startScroll, and its initial 0 equals HEADER_TYPE.
     */
    private int scrollMode; // 滚动类型

    private boolean pullRefreshEnabled = true; // 默认开启下拉刷新的功能
    private boolean pullLoadEnabled = false; // 默认没有上拉加载的功能
    private boolean refreshing = false; // 下拉刷新的状态
    private boolean loading = false; // 上拉加载的状态

    /**
     * Cached once when the view is built; pulling past it marks the header READY, and releasing
     * past it starts a refresh.
     */
    private int headerReadyHeight; // 头部达到准备刷新的状态的高度
    private int footerReadyHeight; // 底部达到准备刷新的状态的高度

    /** 是否显示内容。默认显示 */
    private boolean showContent = true;
    /** 网络异常时的图片Id */
    public Integer errorNetIcon = null;
    /** 网络异常时的文字 */
    public String errorNetTip = "";
    /** 网络异常时，提示界面布局的高度 */
    public int tipHeight;

    public XScrollView(Context context) {
        this(context, null);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the error icon, tip text and tip height from XML attributes when they are given,
     * otherwise from resource defaults, and only then builds the layout with initView.
     */
    public XScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        String errorNetTip = "";
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.XScrollView);
            setErrorNetIcon(ta.getResourceId(R.styleable.XScrollView_xScrollView_errorNetIconResId, R.mipmap.icon_no_wifi));
            errorNetTip = ta.getString(R.styleable.XScrollView_xScrollView_errorNetString);
            // getDimension returns pixels as a float, and the cast truncates it, so 48.75 becomes
            // 48.
            setTipHeight((int) ta.getDimension(R.styleable.XScrollView_xScrollView_tipHeight,
                    getResources().getDimension(R.dimen.tip_height)));
            ta.recycle();
        } else {
            setErrorNetIcon(R.mipmap.icon_no_wifi);
            setTipHeight((int) getResources().getDimension(R.dimen.tip_height));
        }
        // getString returns null when the attribute is absent, so both null and blank text fall
        // back to the built-in message.
        if (errorNetTip == null || errorNetTip.trim().length() == 0) {
            errorNetTip = "网络不给力, 点击屏幕刷新";
        }
        setErrorNetTip(errorNetTip);
        initView();
    }

    private void initView() {
        // The decelerating interpolator makes the settle animation slow down as the header or
        // footer nears its final height.
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
        setOnScrollListener(this);

        // 整体主布局，包括内容布局，头部布局，底部布局
        View rootView = View.inflate(getContext(), R.layout.view_xscrollview, null);

        // 添加主布局
        addView(rootView);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);

        // 初始化头部布局
        LinearLayout headerLayout = (LinearLayout) rootView.findViewById(R.id.headerLayout);
        headerView = new XHeaderView(getContext());
        headerLayout.addView(headerView);
        headerReadyHeight = headerView.getReadyHeight();
        tipView = new TipView(getContext());
        // The tip view sits below the header inside headerLayout, above the content, and starts at
        // zero height.
        headerLayout.addView(tipView);

        // 初始化底部布局
        LinearLayout footerLayout = (LinearLayout) rootView.findViewById(R.id.footerLayout);
        footerView = new XFooterView(getContext());
        footerLayout.addView(footerView);
        footerReadyHeight = footerView.getReadyHeight();
    }

    /** 移除所有子视图，并在contentLayout视图添加view */
    public void setView(View view) {
        // Earlier content is cleared first, so repeated calls do not stack views.
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    /** 移除所有子视图，并在contentLayout视图添加view */
    public void setViewWithLayout(View view, android.widget.LinearLayout.LayoutParams param) {
        contentLayout.removeAllViews();
        contentLayout.addView(view, param);
    }

    /**
     * 设置是否允许下拉刷新 * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // Hiding the header only affects its drawing; new pulls are stopped by the
        // pullRefreshEnabled checks in onTouchEvent.
        headerView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置是否允许上拉加载
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        footerView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 跟随滑动时调用，允许通过监听器监听滚动
     */
    private void notifyOnScroll() {
        // Only a listener that implements OnXScrollListener receives onXScroll; a plain
        // OnScrollListener or null is skipped.
        if (scrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) scrollListener;
            l.onXScroll(this);
        }
    }

    /**
     * 设置回调接口
     */
    public void setOnXScrollViewListener(OnXScrollViewListener l) {
        listener = l;
    }

    /**
     * 拉伸头部
     */
    private void pullHeader(float delta) {
        // The delta arrives already scaled, and a negative one lowers the requested height when
        // the finger moves back up.
        headerView.setViewHeight((int) delta + headerView.getViewHeight());
        if (pullRefreshEnabled && !refreshing) { // 未处于刷新状态，更新箭头
            int height = headerView.getViewHeight();
            // Progress is the height over the ready height, so 60 of 120 pixels gives 0.5, and it
            // rises above 1 once the header is past the ready point.
            headerView.setProgress(1 * height / (float) headerReadyHeight);
            if (height > headerReadyHeight) {
                headerView.setState(XHeaderView.STATE.READY);
            } else {
                headerView.setState(XHeaderView.STATE.NORMAL);
            }
        }
        // Holds the scroll position at the top while pulling, so the drag stretches the header
        // instead of scrolling the content.
        scrollTo(0, 0); // 防止在顶部是scrollView滚动
    }

    /**
     * 设置头部的初始状态
     */
    private void resetHeader() {
        int height = headerView.getViewHeight();
        int finalHeight = 0; // 默认的头部高度
        // Only a header that is refreshing and taller than the ready height stops at the ready
        // height; any other header collapses to 0. For example, a refreshing header of 180 with a
        // ready height of 120 animates by -60 down to 120.
        if (refreshing && height > headerReadyHeight) {
            finalHeight = headerReadyHeight; // 准备刷新的状态，显示在顶部
        }
        scrollMode = HEADER_TYPE;
        // 使用动画达到目标位置
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate(); // 在调用该函数之后， view 树会调用drawChild()函数去重绘视图
    }

    /**
     * 拉动底部
     */
    private void pullFooter(float delta) {
        // onTouchEvent negates the delta, so an upward finger move, which has a negative deltaY,
        // grows the footer.
        footerView.setViewHeight((int) delta + footerView.getViewHeight());
        if (pullLoadEnabled && !loading) {
            int height = footerView.getViewHeight();
            footerView.setProgress(1 * height / (float) footerReadyHeight);
            if (height > footerReadyHeight) {
                footerView.setState(XFooterView.STATE.READY);
            } else {
                footerView.setState(XFooterView.STATE.NORMAL);
            }
        }
    }

    /**
     * 设置底部的初始状态
     */
    private void resetFooter() {
        int height = footerView.getViewHeight();
        int finalHeight = 0; // 默认的底部高度
        // This mirrors resetHeader: a loading footer above the ready height settles at that
        // height, and any other footer collapses to 0.
        if (loading && height > footerReadyHeight) {
            finalHeight = footerReadyHeight; // 准备加载的状态，显示在底部
        }
        scrollMode = FOOTER_TYPE;
        // 使用动画达到目标位置
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        this.invalidate(); // 在调用该函数之后， view 树会调用drawChild()函数去重绘视图
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing or loading, touches go straight to the normal ScrollView handling, so
        // no new pull can start and lastRawY stays as it is.
        if (loading || refreshing) { // 当处于刷新状态时不处理拉动
            return super.onTouchEvent(ev);
        }
        // Covers a MOVE that arrives without a DOWN after lastRawY was reset, so the first delta
        // is 0 rather than measured from -1.
        if (lastRawY == -1) {
            // 获得当前屏幕上该点相对于全局的坐标
            lastRawY = ev.getRawY();
        }
        switch (ev.getAction()) {
            // 按下时记录当前位置
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                pullDirection = 0; // 设置滚动方向为未知
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the delta independent of this view's own scrolling.
                float deltaY = ev.getRawY() - lastRawY; // y轴的移动变量
                lastRawY = ev.getRawY();
                // A first move of zero leaves the direction unknown, so the next nonzero move
                // decides it.
                if (pullDirection == 0) { // 滚动方向未确定时确定方向
                    if (deltaY > 0) {
                        pullDirection = 1; // 向下滚动
                    } else if (deltaY == 0) {
                        pullDirection = 0; // 方向未知
                    } else {
                        pullDirection = -1; // 向上滚动
                    }
                }
                // 如果头部已经滚到头，且头部已露出或者滑动方向向下，都要把整个头部拉下来
                if (isHeaderAtTop() && (headerView.getViewHeight() > 0 || deltaY > 0) && pullDirection == 1
                        && pullRefreshEnabled) {
                    // A header pull needs a downward gesture, refresh enabled and the view at the
                    // top. A header that is already showing keeps following the finger even on an
                    // upward move, which shrinks it.
                    pullTarget = 1;
                    // 拉动距离除以比率
                    pullHeader(deltaY / PULL_RATIO);
                    notifyOnScroll();
                } else if (isFooterAtBottom() && (footerView.getViewHeight() > 0 || deltaY < 0)
                        && pullDirection == -1 && pullLoadEnabled) {
                    // The footer does the same for upward gestures, using -deltaY so that the
                    // footer grows as the finger rises.
                    pullTarget = 2;
                    pullFooter(-deltaY / PULL_RATIO);
                }
                break;
            // 当手指松开时，设置回到初始状态
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared so that the next gesture seeds a fresh starting point.
                lastRawY = -1;
                // startRefresh runs before resetHeader, so the refreshing flag is already set and
                // the header settles at the ready height instead of collapsing.
                if (pullTarget == 1) {
                    if (pullRefreshEnabled && headerView.getViewHeight() > headerReadyHeight) {
                        startRefresh();
                    }
                    resetHeader();
                } else if (pullTarget == 2) {
                    if (pullLoadEnabled && footerView.getViewHeight() > footerReadyHeight) {
                        startLoad();
                    }
                    resetFooter();
                }
                pullTarget = 0;
                break;
        }
        // The event still reaches ScrollView, so ordinary scrolling and flinging keep working
        // alongside the pull.
        return super.onTouchEvent(ev);
    }

    /**
     * 判断是否可以拉出头部
     * 
     * @return true为处于顶部或头部已露出
     */
    private boolean isHeaderAtTop() {
        // True when the view is not scrolled down, when the header is past the ready height, or
        // when contentLayout's top lies below its parent's top.
        return getScrollY() <= 0 || headerView.getViewHeight() > headerReadyHeight
                || contentLayout.getTop() > 0;
    }

    /**
     * 判断是否已滑动到底部
     */
    private boolean isFooterAtBottom() {   
        // Compares the height of the inflated root with the bottom edge of the visible area: with
        // scrollY at 400 and a height of 800, a root of 1200 pixels or less counts as at the
        // bottom.
        return getChildAt(getChildCount() - 1).getMeasuredHeight() <= getScrollY()+ getHeight();
    }

    /**
     * 更新头部视图
     */
    public void updateHeader(int height, int finalHeight) {
        headerView.setStyle(height, finalHeight);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {   // Scroller完成滚动后返回false
            if (scrollMode == HEADER_TYPE) {
                headerView.setViewHeight(scroller.getCurrY());
            } else if (scrollMode == FOOTER_TYPE) {
                footerView.setViewHeight(scroller.getCurrY());
            }
            // Asks for another frame, so computeScroll runs again until the Scroller reports that
            // it has finished.
            postInvalidate();
            notifyOnScroll(); // 通知滚动监听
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
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    private void startRefresh() {
        // The flag is set before the listener runs, so a callback that calls stopRefresh at once
        // finds it true and resets the header.
        refreshing = true;
        headerView.setState(XHeaderView.STATE.REFRESHING);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void startLoad() {
        loading = true;
        footerView.setState(XFooterView.STATE.LOADING);
        // Unlike startRefresh, the callback here also requires loading to be enabled, but the
        // loading flag and the LOADING state are set in either case.
        if (pullLoadEnabled && listener != null) {
            listener.onLoad(this);
        }
    }

    /**
     * 自动刷新：头部展开到准备刷新的高度并开始刷新
     */
    public void autoRefresh() {
        // Sets the header straight to the ready height without animation and then starts
        // refreshing, so onRefresh fires without any touch.
        headerView.setViewHeight(headerReadyHeight);
        headerView.setProgress(1f);
        scrollTo(0, 0);
        startRefresh();
    }

    /**
     * 停止刷新
     */
    public void stopRefresh() {
        // Does nothing unless a refresh is active, so repeated calls do not restart the collapse
        // animation.
        if (refreshing == true) {
            refreshing = false;
            resetHeader();
        }
    }

    /**
     * 停止加载
     */
    public void stopLoad() {
        if (loading == true) {
            loading = false;
            resetFooter();
        }
    }

    /** 停止刷新和加载，同时更新内容视图状态 */
    public void finishLoading() {
        // Stops both in turn and then applies showContent, so setShowContent must be called first
        // for a new state to take effect.
        stopRefresh();
        stopLoad();
        updateContentState();
    }

    /**
     * Only implementers receive onXScroll, which fires during header pulls and on each frame of a
     * settle animation.
     */
    public interface OnXScrollListener extends OnScrollListener {
        public void onXScroll(View view);
    }

    /**
     * onRefresh and onLoad fire when a pull is released past the ready height, and onRefresh also
     * fires from autoRefresh. onRetry fires when the tip is tapped while the content is hidden.
     */
    public interface OnXScrollViewListener {
        public void onRefresh(XScrollView view);

        public void onLoad(XScrollView view);

        public void onRetry(XScrollView view);
    }

    /** 更新内容布局显示状态 */
    public void updateContentState() {
        if (showContent) {
            contentLayout.setVisibility(View.VISIBLE);
            // A null icon, null text and zero height collapse the tip and hide its icon.
            tipView.showTip(null, null, 0); // 重置网络异常页面
            tipView.setOnClickListener(null);
            tipView.setClickable(false);
        } else {
            contentLayout.setVisibility(View.GONE);
            tipView.showTip(errorNetIcon, errorNetTip, tipHeight); // 显示网络异常页面
            // Tapping the tip passes the retry to the listener, and each call sets a new click
            // listener.
            tipView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRetry(XScrollView.this);
                    }
                }
            });
            tipView.setClickable(true);
            // Loading is turned off here, and the showContent branch leaves pullLoadEnabled as it
            // is, so callers turn it back on with setPullLoadEnable.
            setPullLoadEnable(false);
        }
    }

    /** 是否显示内容。默认显示 */
    public boolean setShowContent(boolean showContent) {
        // Returns the value just assigned; the display changes only on the next updateContentState
        // or finishLoading.
        return this.showContent = showContent;
    }

    /** 网络异常时的图片Id */
    public void setErrorNetIcon(Integer errorNetIcon) {
        this.errorNetIcon = errorNetIcon;
    }

    /** 网络异常时的文字 */
    public void setErrorNetTip(String errorNetTip) {
        this.errorNetTip = errorNetTip;
    }

    /** 网络异常时，提示界面布局的高度 */
    public void setTipHeight(int tipHeight) {
        this.tipHeight = tipHeight;
    }
}
