/*
 * Drives a home page made of a pull-to-refresh scroll view holding an image banner, a rolling
 * notice line, several link cards and one featured product, all filled from a single
 * SystemApi.getHome response. loadHomeData runs in onActivityCreated, on pull-to-refresh, and on
 * later resumes when the login state has changed or more than ten minutes have passed. Its
 * callback replaces the banners, notices and product, and it starts banner turning and the timers
 * only while the fragment is resumed. Two Timer objects post messages to uiHandler: what 0
 * re-applies the product every second while a presale is pending, and what 1 advances the notice
 * line every five seconds. onPause stops banner turning and both timers, and onResume restarts
 * them.
 */
package com.galvevio.shark.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.norvavel.xlistview.XScrollView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.ScreenUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.SystemApi;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.Banner;
import com.galvevio.shark.entity.HomeObj;
import com.galvevio.shark.entity.Notice;
import com.galvevio.shark.entity.Product;
import com.galvevio.shark.fragment.base.BaseFragment;
import com.galvevio.shark.user.ActiveRedStorage;
import com.galvevio.shark.user.SignStorage;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.ui.ActivityEventsActivity;
import com.galvevio.shark.ui.ProductActivity;
import com.galvevio.shark.ui.WebActivity;
import com.galvevio.shark.utils.UrlRouter;
import com.galvevio.shark.widget.HomeProductView;
import com.galvevio.shark.widget.SignInDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页-精选
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, XScrollView.OnXScrollViewListener {

    private final String pageName = "HomeFm(精选)";

    private XScrollView scrollView;
    private ConvenientBanner bannerView;
    private LinearLayout noticeLayout;
    private TextSwitcher noticeSwitcher;
    private View redPointView;
    private HomeProductView productView;

    private UserStorage userStore;
    private SignStorage signInStore;
    private ActiveRedStorage activeStore;

    /**
     * Time of the last successful home load in ms. It is first set in onCreate, so the ten-minute
     * check in onResume counts from creation until a load succeeds.
     */
    private long lastRefreshTime;
    /**
     * The account captured at the last successful load, or null if the user was logged out then.
     * onResume compares it with the current login state to force a reload after the user logs in
     * or out.
     */
    private String userAccount;
    /**
     * Drives the presale product refresh through startProductTimer and stopProductTimer. Banner
     * turning is done by bannerView itself.
     */
    private Timer bannerTimer;
    private Timer noticeTimer;
    /**
     * This instance is handed to bannerView.setPages once. loadHomeData therefore clears and
     * refills this same list so that notifyDataSetChanged sees the new items.
     */
    private List<Banner> banners = new ArrayList<>();
    /**
     * Unlike banners, this field is reassigned from each response and may become null, so every
     * reader checks for null or emptiness.
     */
    private List<Notice> notices = new ArrayList<>();
    private Product product;
    /**
     * True when the last loaded product has status PRESELL and a start time still in the future.
     * onResume and onFinish use it to decide whether to run the per-second product timer.
     */
    private boolean preSellPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStores();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadHomeData();
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(pageName);

        // The first resume follows the load already started in onActivityCreated, so it only
        // clears the inherited flag. Later resumes restart the banner and timers and decide
        // whether to reload.
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            //开始自动翻页
            bannerView.startTurning(5000L);
            //开始公告滚动
            startNoticeTimer();
            //预售定时器请求
            if (preSellPending) {
                startProductTimer();
            }

            // shouldRequest is true when the login state disagrees with userAccount. For example,
            // the user is logged in but userAccount is empty because they logged in after the last
            // load, or the user is logged out but userAccount is still set.
            boolean shouldRequest = userStore.isLoggedIn() ? StringUtils.isEmpty(userAccount)
                    : !StringUtils.isEmpty(userAccount);
            if (!shouldRequest) {
                // When the login state matches, a reload happens only if more than 600000 ms (10 ×
                // 60 × 1000, ten minutes) have passed since lastRefreshTime.
                if (System.currentTimeMillis() - lastRefreshTime > 10 * 60 * 1000) {
                    loadHomeData();
                }
            } else {
                loadHomeData();
            }
        }

        //请求签到
        if (userStore.isLoggedIn() && !signInStore.isSignedToday()) {
            // This check runs on every resume, including the first. It stops firing once
            // signInStore has marked today as signed.
            requestSignIn();
        }

        //更新活动图标
        redPointView.setVisibility(activeStore.shouldShowActive() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping banner turning and both timers here pairs with restarting them in onResume, so
        // neither Timer keeps posting to uiHandler while the page is paused.
        MobclickAgent.onPageEnd(pageName);

        //结束自动翻页
        bannerView.stopTurning();
        //结束预售定时器
        stopProductTimer();
        //结束公告滚动
        stopNoticeTimer();
    }

    /**
     * 初始化本地存储对象
     */
    private void initStores() {
        lastRefreshTime = System.currentTimeMillis();
        userStore = new UserStorage(getContext());
        signInStore = new SignStorage(getContext());
        activeStore = new ActiveRedStorage(getContext());
    }

    /**
     * 初始化View
     */
    private void initViews() {
        scrollView = (XScrollView) getView().findViewById(R.id.scrollView);
        scrollView.setOnXScrollViewListener(this);

        // The scrollable content is a separate layout handed to XScrollView through setView, so
        // all later views are looked up in scrollView1, not in getView().
        View scrollView1 = getLayoutInflater(getArguments()).inflate(R.layout.scroll_home, null);
        scrollView1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.setView(scrollView1);

        bannerView = (ConvenientBanner) scrollView1.findViewById(R.id.convenientBanner);
        //高度为屏幕大小的一半
        bannerView.getLayoutParams().height = ScreenUtils.getScreenSize(getContext())[0] / 2;
        bannerView.setPages(new CBViewHolderCreator() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, banners);
        //设置圆点
        bannerView.setPageIndicator(new int[]{R.drawable.banner_indicator_nor, R.drawable.banner_indicator_focuse});
        //设置圆点居中
        bannerView.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        //设置时间
        bannerView.setScrollDuration(1500);
        //设置点击监听
        bannerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the same banners list that the banner pages were built from.
                Banner banner = banners.get(position);
                UrlRouter.navigate(getContext(), banner.getAppLink(), "");
            }
        });

        noticeLayout = (LinearLayout) scrollView1.findViewById(R.id.noticeLinear);
        //公告轮播
        noticeSwitcher = (TextSwitcher) scrollView1.findViewById(R.id.noticeTextSwitcher);
        //设置switcher工厂
        noticeSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setEllipsize(TextUtils.TruncateAt.END);//显示到尾部
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                textView.setSingleLine();//单行显示
                textView.setTextSize(13);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.textFour));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The switcher's tag holds the index of the notice currently shown, set by
                        // loadHomeData and handleMessage. The check drops taps when no index is
                        // set or the list has shrunk since that index was set.
                        Integer index = (Integer) noticeSwitcher.getTag();
                        if (index == null || index < 0 || index >= notices.size()) return;

                        Notice notice = notices.get(index);

                        Intent intent = new Intent(getContext(), WebActivity.class);
                        intent.putExtra("Title", "公告详情");
                        intent.putExtra("Url", SystemApi.getNoticeUrl(notice.getId()));
                        startActivity(intent);
                    }
                });
                return textView;
            }
        });
        // Each later setText slides the old title out and the new one in using these roll-up
        // animations.
        noticeSwitcher.setInAnimation(getContext(), R.anim.roll_up_in);
        noticeSwitcher.setOutAnimation(getContext(), R.anim.roll_up_out);

        //card - 新人专享 理财轻松
        ((Button) scrollView1.findViewById(R.id.newbieBtn)).setOnClickListener(this);

        //card - 活动
        scrollView1.findViewById(R.id.activeRelative).setOnClickListener(this);
        redPointView = scrollView1.findViewById(R.id.activeRedPointView);

        //card - 拿奖品
        ((Button) scrollView1.findViewById(R.id.invitePrizeBtn)).setOnClickListener(this);

        //card - 安全
        ((Button) scrollView1.findViewById(R.id.safeBtn)).setOnClickListener(this);

        //card - 理财产品
        productView = (HomeProductView) scrollView1.findViewById(R.id.productView);
        // The buy button does nothing until a product has loaded. After that it opens
        // ProductActivity with the product's serial.
        productView.setBuyBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (product != null) {
                    Intent intent = new Intent(getContext(), ProductActivity.class);
                    intent.putExtra("Serial", product.getSerial());
                    startActivity(intent);
                }
            }
        });

        //card - 安心理财
        ((TextView) scrollView1.findViewById(R.id.safeText)).setOnClickListener(this);
    }

    /**
     * 开始预约定时查看
     */
    private void startProductTimer() {
        // Cancelling first means repeated starts from onResume and onFinish leave at most one
        // product timer running.
        stopProductTimer();

        bannerTimer = new Timer();
        // The task fires at once and then every 1000 ms. A TimerTask runs on the Timer's own
        // thread, so it only posts message 0, and the view work happens in handleMessage.
        bannerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    /**
     * 停止预约定时查看
     */
    private void stopProductTimer() {
        if (bannerTimer != null) {
            bannerTimer.cancel();
            // Nulling the field makes a later stop a no-op, since onPause and onFinish may both
            // call it.
            bannerTimer = null;
        }
    }

    /**
     * 开始公告滚动
     */
    private void startNoticeTimer() {
        stopNoticeTimer();

        noticeTimer = new Timer();
        // The first notice step comes after 3000 ms and later ones every 5000 ms, each posting
        // message 1.
        noticeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(1);
            }
        }, 3000, 5000);
    }

    /**
     * 停止公告滚动
     */
    private void stopNoticeTimer() {
        if (noticeTimer != null) {
            noticeTimer.cancel();
            noticeTimer = null;
        }
    }

    /**
     * Message codes 0 and 1 are the only ones sent, by the product timer and the notice timer
     * respectively.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // Re-sends the current product to productView once per second while the
                    // presale is pending. What is redrawn is up to HomeProductView.
                    if (product != null) {
                        productView.setData(product);
                    }

                    break;
                case 1:
                    // An empty or null notice list stops the timer and hides the row, so the
                    // notice timer can end itself.
                    if (notices == null || notices.isEmpty()) {
                        stopNoticeTimer();
                        noticeLayout.setVisibility(View.GONE);
                        return;
                    }

                    Integer index = (Integer) noticeSwitcher.getTag();
                    if (index == null) {
                        index = 0;
                    }

                    // The index advances with wraparound. With three notices, tag 2 becomes 3,
                    // which is out of range, so index 0 is shown next. A missing tag counts as 0
                    // and shows index 1.
                    index += 1;
                    if (index < 0 || index >= notices.size()) {
                        index = 0;
                    }

                    Notice notice = notices.get(index);
                    noticeSwitcher.setText(notice.getTitle());
                    noticeSwitcher.setTag(index);
                    noticeLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * 显示签到对话框
     */
    private void showSignInDialog() {
        SignInDialog dialog = new SignInDialog();
        // 签到结果可能在切到其他tab后才返回, 此时首页已停止: 对话框待回到首页时显示
        getChildFragmentManager().beginTransaction().add(dialog, "SignInDialog").commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        // Each card opens WebActivity with a fixed title and a URL from SystemApi or UserApi. The
        // exception is the activity card, which opens ActivityEventsActivity.
        switch (view.getId()) {
            case R.id.newbieBtn: //card - 新人专享 理财轻松
                Intent urlIntent1 = new Intent(getContext(), WebActivity.class);
                urlIntent1.putExtra("Title", "指间轻触 理财轻松");
                urlIntent1.putExtra("Url", SystemApi.getNewHandUrl());
                startActivity(urlIntent1);
                break;
            case R.id.activeRelative: //card - 活动
                startActivity(new Intent(getContext(), ActivityEventsActivity.class));
                break;
            case R.id.invitePrizeBtn: //card - 拿奖品
                Intent urlIntent3 = new Intent(getContext(), WebActivity.class);
                urlIntent3.putExtra("Title", "邀请好友");
                urlIntent3.putExtra("Url", UserApi.getShareUrl());
                startActivity(urlIntent3);
                break;
            case R.id.safeBtn: //card - 安全
                Intent urlIntent4 = new Intent(getContext(), WebActivity.class);
                urlIntent4.putExtra("Title", "理财保障");
                urlIntent4.putExtra("Url", SystemApi.getEnsureUrl());
                startActivity(urlIntent4);
                break;
            case R.id.safeText: //card - 安心理财
                Intent urlIntent5 = new Intent(getContext(), WebActivity.class);
                urlIntent5.putExtra("Title", "保险");
                urlIntent5.putExtra("Url", SystemApi.getYgbxUrl());
                startActivity(urlIntent5);
                break;
        }
    }

    @Override
    public void onRefresh(XScrollView view) {
        // Pull-to-refresh reloads everything, and loadHomeData's onFinish calls finishLoading to
        // end the refresh state. onRetry and onLoad do nothing.
        loadHomeData();
    }

    @Override
    public void onRetry(XScrollView view) {
    }

    @Override
    public void onLoad(XScrollView view) {
    }

    class BannerHolder implements Holder<Banner> {

        private ImageView bannerImage;

        @Override
        public View createView(Context context) {
            // createView inflates one page and keeps its ImageView so that UpdateUI can load that
            // banner's image into it with Glide, center-cropped.
            View view = getLayoutInflater(getArguments()).inflate(R.layout.item_home_banner, null);
            bannerImage = (ImageView) view.findViewById(R.id.bannerImage);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, Banner banner) {
            com.bumptech.glide.Glide.with(context).load(banner.getImage()).centerCrop().into(bannerImage);
        }
    }

    /**
     * 加载首页数据
     */
    private void loadHomeData() {
        // The whole page is rebuilt from one response body, parsed into HomeObj with fastjson.
        SystemApi.getHome(getContext(), "", new ApiCallback(getContext()) {
            @Override
            public void onSuccess(String title, String body) {
                super.onSuccess(title, body);
                // A successful load resets the ten-minute window and records which account the
                // data was loaded for; onResume compares both on later resumes.
                lastRefreshTime = System.currentTimeMillis();

                if (userStore.isLoggedIn()) {
                    userAccount = userStore.getAccount();
                } else {
                    userAccount = null;
                }

                HomeObj homeObj = com.alibaba.fastjson.JSON.parseObject(body, HomeObj.class);

                //Banner
                List<Banner> banners1 = homeObj.getBanners();
                // Clearing and then adding keeps the list object that bannerView holds. A missing
                // banner list leaves it empty.
                banners.clear();
                if (banners1 != null && banners1.size() > 0) {
                    banners.addAll(banners1);
                }

                bannerView.notifyDataSetChanged();
                // 页面已暂停时不开始翻页和定时器, 回到页面时onResume会开始
                if (isResumed()) {
                    bannerView.startTurning(5000L);
                }

                //公告列表
                notices = homeObj.getNotices();
                if (notices != null && notices.size() > 0) {
                    noticeLayout.setVisibility(View.VISIBLE);

                    // The first notice is shown at once with tag 0, so the timer's first tick
                    // moves to index 1.
                    Notice notice = notices.get(0);
                    noticeSwitcher.setText(notice.getTitle());
                    noticeSwitcher.setTag(0);

                    if (isResumed()) {
                        startNoticeTimer();
                    }
                } else {
                    noticeLayout.setVisibility(View.GONE);

                    stopNoticeTimer();
                }

                //理财产品
                preSellPending = false;
                // Only the first product is shown. preSellPending was reset just above, so a
                // response without a pending presale makes onFinish stop the product timer.
                List<Product> products = homeObj.getProducts();
                if (products != null && products.size() > 0) {
                    product = products.get(0);
                    // A presale is pending only when the status is exactly "PRESELL" and
                    // getStartTime, read by Date as ms since the epoch, is later than now.
                    if ("PRESELL".equals(product.getStatus()) && new Date().before(new Date(product.getStartTime()))) {
                        preSellPending = true;
                    }

                    productView.setVisibility(View.VISIBLE);
                    productView.setData(product);
                } else {
                    product = null;
                    productView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends the refresh state, then starts or stops the product timer from
                // preSellPending. The timer is started only if the fragment is resumed.
                scrollView.finishLoading();
                if (preSellPending && isResumed()) {
                    startProductTimer();
                } else {
                    stopProductTimer();
                }
            }
        });
    }

    /**
     * 请求签到
     */
    private void requestSignIn() {
        UserApi.sign(getContext(), "", new ApiCallback(getContext()) {
            @Override
            public void onSuccess(String title, String body) {
                super.onSuccess(title, body);
                // Marking today as signed before showing the dialog keeps later resumes from
                // sending the request again.
                signInStore.markSignedToday();
                showSignInDialog();
            }

            @Override
            public void onFailure(com.velrenor.xksdk.network.Error error, String title, String body, String errmsg) {
                // A failure whose title is "1101" is also recorded as signed today. Any other
                // failure leaves today unmarked, so the next resume tries again.
                if ("1101".equals(title)) {
                    signInStore.markSignedToday();
                }
            }
        });
    }
}
