/*
 * Shows the credit draw screen and runs it in a fixed order: build the user session, set up the
 * toolbar, embed a CreditDrawFragment, then request the credit total. The fragment's page URL is
 * built from the stored user and the app version code. The toolbar's right action opens
 * CreditShopActivity, and the two footer buttons open the credit records screen or the draw record
 * web page through onClick. The pending total request is kept in creditRequest so onDestroy can
 * cancel it.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.VersionUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.CenterApi;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.CreditObj;
import com.galvevio.shark.entity.User;
import com.galvevio.shark.fragment.CreditDrawFragment;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class MyCreditsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page label sent to MobclickAgent in both onResume and onPause; the same string must be used
     * in both so page start and end events pair up.
     */
    private static final String PAGE_NAME = "MyCreditsActivity(掌币抽奖)";

    private TextView totalValueText;
    private LinearLayout footerLinear;

    private UserStorage userSession;
    /**
     * Handle to the in-flight total-credits request; it is null until loadCredits runs and is
     * cancelled in onDestroy so the response is not applied to a destroyed screen.
     */
    private Request creditRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycredits);

        // Order matters: the session must exist before initViews reads the user, and initViews
        // must assign totalValueText before the loadCredits callback writes to it.
        initUserSession();
        initToolbar();
        initViews();
        loadCredits();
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

        if (creditRequest != null) creditRequest.cancel();
    }

    /**
     * 初始化用户
     */
    private void initUserSession() {
        userSession = new UserStorage(this);
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        //设置状态栏
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        //设置Toolbar
        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("掌币抽奖", backClickListener, "掌币商城", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCreditsActivity.this, CreditShopActivity.class);
                // The shop screen gets its page address under the "Url" extra, built by CenterApi
                // for this context.
                intent.putExtra("Url", CenterApi.getDuibaLoginUrl(MyCreditsActivity.this));
                MyCreditsActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //设置抽奖页面
        User user = userSession.getUser();
        // Boxed so that a failed version lookup leaves it null; the URL is then built with a null
        // version code instead of aborting the screen.
        Integer versionCode = null;
        try {
            versionCode = VersionUtils.getVersionCode(this);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The draw page URL combines the stored user's key and external id with the version code;
        // this requires UserStorage to hold a user, since getUser is dereferenced without a check.
        String url = UserApi.getAgainstListUrl(user.getUserKey(), user.getExternId(), versionCode);
        CreditDrawFragment creditDrawFragment = new CreditDrawFragment();
        Bundle bundle = new Bundle();
        // Passing the URL as a fragment argument keeps it available if the fragment is recreated
        // by the system.
        bundle.putString("Url", url);
        creditDrawFragment.setArguments(bundle);
        showFragment(creditDrawFragment);

        //初始化底部条目
        ((Button) findViewById(R.id.creditsRecordsBtn)).setOnClickListener(this);
        ((Button) findViewById(R.id.drawRecordsBtn)).setOnClickListener(this);

        totalValueText = (TextView) findViewById(R.id.totalValueText);

        footerLinear = (LinearLayout) findViewById(R.id.footerLinear);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden footer gives its space back to the layout.
     */
    public void setFooterVisible(boolean visible) {
        footerLinear.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示Fragment
     */
    public void showFragment(Fragment fragment) {
        // Replaces whatever is in contentFrame; commitAllowingStateLoss lets the commit go through
        // even after the activity state has been saved, at the cost of the change possibly being
        // lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentFrame, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Handles the two footer buttons registered in initViews; any other id falls through with
        // no action.
        switch (v.getId()) {
            case R.id.creditsRecordsBtn:
                startActivity(new Intent(this, CreditsActivity.class));
                break;

            case R.id.drawRecordsBtn:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("Title", "抽奖记录");
                intent.putExtra("Url", UserApi.getAgainstUrl());
                startActivity(intent);
                break;
        }
    }

    //[Request]:掌币总额
    private void loadCredits() {
        // Fetches the total once at creation; ApiCallback's own onSuccess runs first through
        // super, then the response is parsed into CreditObj.
        creditRequest = UserApi.getTotalCredits(this, "", new ApiCallback(this) {

            @Override
            public void onSuccess(String requestJson, String responseJson) {
                super.onSuccess(requestJson, responseJson);

                CreditObj obj = JSON.parseObject(responseJson, CreditObj.class);
                long credit = obj.getCredit();
                // Concatenating with an empty string turns the long into its decimal text, so a
                // credit of 1250 shows as 1250.
                totalValueText.setText(credit + "");
            }

        });
    }

}
