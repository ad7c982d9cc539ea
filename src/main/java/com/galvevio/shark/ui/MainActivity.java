/*
 * Hosts the app's four bottom tabs and reacts to action extras in the intents that launch or reuse
 * it. onCreate builds the tabs, enables push, registers a screen on/off receiver, checks for
 * updates, may show a full-screen banner and a gesture lock, and then handles the intent. When a
 * user is stored, it also refreshes the profile in the background. It listens to UnreadManager to
 * toggle a red point on the third tab, and that tab also requires login before it can be selected.
 * onDestroy undoes the receiver, a pending profile request, the unread listener and the downloader
 * binding.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.liulishuo.filedownloader.FileDownloader;
import com.velrenor.xksdk.log.helper.LogHelper;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.StringUtils;
import com.velrenor.xksdk.widget.FragmentTabHost;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.Banner;
import com.galvevio.shark.entity.UserInfo;
import com.galvevio.shark.entity.UserInfoObj;
import com.galvevio.shark.fragment.FinanceFragment;
import com.galvevio.shark.fragment.HomeFragment;
import com.galvevio.shark.fragment.MoreFragment;
import com.galvevio.shark.fragment.MyAssetFragment;
import com.galvevio.shark.gesture.AppUpdateManager;
import com.galvevio.shark.gesture.GestureLockManager;
import com.galvevio.shark.gesture.UnreadManager;
import com.galvevio.shark.receiver.ScreenReceiver;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.FullBannerStorage;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.BannerDialog;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements UnreadManager.UnreadListener {

    /**
     * Used only as the log tag in initPush; this screen reports resume and pause but no page start
     * or end.
     */
    private static final String pageName = "MainActivity(主页)";

    /**
     * The three arrays are parallel: index i gives the title, icon and fragment class of tab i,
     * and tab i gets the tag String.valueOf(i), so selectTab("2") means the third tab. initTabs
     * loops over tabTitles.length, so all three must stay the same length.
     */
    private static final String[] tabTitles = new String[] {"首页", "产品", "我的", "更多"};
    private static final int[] tabIcons = new int[] {R.drawable.btn_home, R.drawable.btn_finance,
        R.drawable.btn_user, R.drawable.btn_more};
    private static Class[] tabFragments = new Class[] {HomeFragment.class, FinanceFragment.class,
        MyAssetFragment.class, MoreFragment.class};

    private UserStorage userManager;

    private FragmentTabHost tabHost;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private ScreenReceiver screenReceiver;// 屏幕亮灭广播接收者

    /**
     * Kept only so onDestroy can cancel a profile refresh that is still pending.
     */
    private Request userInfoRequest;

    /**
     * Starts at zero, so the first back press is always more than 2000 ms after it and only shows
     * the hint.
     */
    private long lastBackPressTime = 0L;// 上次点击后退按钮的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initUserManager();
        initStatusBar();
        initTabs();
        initPush();
        registerScreenReceiver();

        AppUpdateManager.getInstance().checkVersion(this, getSupportFragmentManager(), false, null);

        showBannerDialog();

        GestureLockManager.getInstance().lockIfNeeded(this);

        // Runs after initTabs because several actions select a tab, which needs tabHost to be set
        // up.
        handleIntent(getIntent());

        // The background profile refresh runs only when a stored user exists.
        if (userManager.isLoggedIn()) {
            loadUserInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // 刷新未读消息数
        UnreadManager.getInstance().refreshUnread(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerScreenReceiver in onCreate.
        unregisterReceiver(screenReceiver);

        if (userInfoRequest != null) {
            userInfoRequest.cancel();
        }

        // Removes the listener added in initTabs, so UnreadManager no longer calls back into this
        // finished screen.
        UnreadManager.getInstance().removeListener(this);

        FileDownloader.getImpl().unBindService();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance reapplies the translucent status bar and then handles the new intent's
        // actions the same way onCreate does.
        StatusBarUtils.setTranslucentStatusBar(this);
        handleIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 更多页(拨打客服电话)以本页发起的权限请求, 结果交给当前tab的页面
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        // The fragment is looked up by the current tab's tag, which is its index as text; nothing
        // is forwarded if the tab has no fragment yet.
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed;

        // getAction() == 0 is ACTION_DOWN, so only the press counts. Example: a press at 10000 ms
        // shows the toast and stores 10000; a press at 11500 gives 1500 ≤ 2000 and finishes; a
        // press at 12500 instead gives 2500, so the toast shows again and the time is reset.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 0) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }

            processed = true;
        } else {
            // Every other key, and a back key release, gets the default handling.
            processed = super.onKeyDown(keyCode, event);
        }

        return processed;
    }

    private void initUserManager() {
        userManager = new UserStorage(this);
    }

    private void initStatusBar() {
        StatusBarUtils.setTranslucentStatusBar(this);
    }

    private void initTabs() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.tabContent);

        TabWidget tabs = tabHost.getTabWidget();
        tabs.setDividerDrawable(null);

        for (int i = 0; i < tabTitles.length; i++) {
            View tabView = createTabView(i);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(String.valueOf(i)).setIndicator(tabView);
            // The tag is the index string, which selectTab and onRequestPermissionsResult rely on;
            // no arguments bundle is passed to the fragment.
            tabHost.addTab(tabSpec, tabFragments[i], null);
        }

        // Guards the index used below, so the listener is attached only if a third tab exists.
        if (tabs.getChildCount() > 2) {
            // Replaces the third tab's own click handling. A logged-in user switches to it through
            // selectTab("2"); otherwise the login screen opens and the current tab stays, and
            // since login is started without a result, the user has to tap again afterwards.
            tabs.getChildTabViewAt(2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 在该tab未登录不切换tab,直接跳转至登录页面
                    if (userManager.isLoggedIn()) {
                        selectTab("2");
                    } else {
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }

        // Added once here and removed in onDestroy.
        UnreadManager.getInstance().addListener(this);
    }

    private View createTabView(int position) {
        View view = getLayoutInflater().inflate(R.layout.item_tab_main, null);

        TextView nameText = (TextView) view.findViewById(R.id.nameText);
        nameText.setText(tabTitles[position]);

        ImageView iconImage = (ImageView) view.findViewById(R.id.iconImage);
        iconImage.setImageResource(tabIcons[position]);

        return view;
    }

    private void setTabRedPoint(int position, boolean needShow) {
        View view = tabHost.getTabWidget().getChildTabViewAt(position);
        View redPoint = view.findViewById(R.id.redPointView);
        // INVISIBLE rather than GONE keeps the dot's space, so the tab layout does not shift when
        // it toggles.
        redPoint.setVisibility(needShow ? View.VISIBLE : View.INVISIBLE);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getStringExtra("Action");
        // "Action_Finish" closes the screen. "Action_ExitToLogin" clears the stored user,
        // optionally switches tab and opens login. "Action_OpenTab" only switches tab.
        // "Action_RegisterBaofoo" switches tab and opens the Baofoo register screen. A missing or
        // unknown action does nothing.
        if ("Action_Finish".equals(action)) {
            finish();
        } else if ("Action_ExitToLogin".equals(action)) {
            userManager.clearUser();

            String tab = intent.getStringExtra("Tab");
            // The Tab extra must be a numeric index string, because selectTab parses it with
            // Integer.parseInt, which throws NumberFormatException otherwise.
            if (!StringUtils.isEmpty(tab)) {
                selectTab(tab);
            }

            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        } else if ("Action_OpenTab".equals(action)) {
            String tab = intent.getStringExtra("Tab");
            if (!StringUtils.isEmpty(tab)) {
                selectTab(tab);
            }
        } else if ("Action_RegisterBaofoo".equals(action)) {
            String tab = intent.getStringExtra("Tab");
            if (!StringUtils.isEmpty(tab)) {
                selectTab(tab);
            }

            Intent baofooIntent = new Intent(this, BaofooRegisterActivity.class);
            startActivity(baofooIntent);
        }
    }

    private void showBannerDialog() {
        FullBannerStorage bannerManager = new FullBannerStorage(this);
        // FullBannerStorage decides whether the banner is due; the banner is passed to the dialog
        // as a serializable argument.
        if (bannerManager.shouldShowBanner()) {
            Banner banner = bannerManager.getBanner();
            BannerDialog bannerDialog = new BannerDialog();
            Bundle args = new Bundle();
            args.putSerializable("Banner", banner);
            bannerDialog.setArguments(args);
            bannerDialog.show(getSupportFragmentManager(), "FullBannerDialog");
        }
    }

    private void initPush() {
        PushAgent.getInstance(this).enable();

        // Logs the push registration id under this screen's tag.
        LogHelper.log(pageName, "device_token: " + UmengRegistrar.getRegistrationId(this));
    }

    private void registerScreenReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, intentFilter);
    }

    public void selectTab(String tab) {
        // Valid values are "0" to "3", the tags given in initTabs.
        tabHost.setCurrentTab(Integer.parseInt(tab));
    }

    @Override
    public void onUnreadCountChanged(long unreadCount) {
        // Index 2 is the third tab; its red point shows for any count above zero and hides at
        // zero.
        setTabRedPoint(2, unreadCount > 0);
    }

    private void loadUserInfo() {
        userInfoRequest = UserApi.getCurrentUserInfo(this, "", new ApiCallback(this) {
            @Override
            public void onSuccess(String error, String data) {
                super.onSuccess(error, data);

                UserInfoObj obj = JSON.parseObject(data, UserInfoObj.class);
                UserInfo userInfo = obj.getUserInfo();
                // Only the stored user info is replaced; the stored user itself is kept.
                userManager.updateUserInfo(userInfo);
            }

            // Overridden without calling super, so the base callback's onError is not run for this
            // background refresh.
            @Override
            public void onError(com.velrenor.xksdk.network.Error errorCode, String error, String msg, String data) {
                // 后台刷新用户信息失败时不做处理
            }
        });
    }
}
