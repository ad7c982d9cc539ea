package com.galvevio.shark.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.velrenor.xksdk.config.AppConfig;
import com.velrenor.xksdk.util.MarketUtils;
import com.velrenor.xksdk.util.VersionUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.SystemApi;
import com.galvevio.shark.gesture.AppUpdateManager;
import com.galvevio.shark.user.ConfigStorage;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

/**
 * 关于掌指
 */
public class AboutAppActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page label that onResume and onPause both report, so each onPageStart has a matching
     * onPageEnd.
     */
    private final static String PAGE_NAME = "AboutAppActivity(关于掌指)";

    private TextView versionText;
    private TextView copyrightText;

    /**
     * Null until the version row is first tapped. Each tap overwrites it, so onDestroy cancels
     * only the most recent check.
     */
    private Request updateRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_app);
        initToolbar();
        // Must run before showVersion, which writes into the TextViews looked up here.
        initViews();
        showVersion();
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
        // Null when no update check was ever started.
        if (updateRequest != null) {
            updateRequest.cancel();
        }
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("关于掌指", backClickListener);
    }

    private void initViews() {
        Button introBtn = (Button) findViewById(R.id.introBtn);
        introBtn.setOnClickListener(this);

        Button scoreBtn = (Button) findViewById(R.id.scoreBtn);
        scoreBtn.setOnClickListener(this);

        View versionLinear = findViewById(R.id.versionLinear);
        versionLinear.setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.versionText);
        copyrightText = (TextView) findViewById(R.id.copyrightText);
    }

    private void showVersion() {
        try {
            StringBuffer version = new StringBuffer();
            version.append("v" + VersionUtils.getVersionName(this));
            // Release builds show only the name, for example "v2.1".
            if (AppConfig.DEBUG) {
                version.append("(" + VersionUtils.getVersionCode(this) + ")");
            }
            versionText.setText(version.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionText.setText("版本获取失败");
        }

        ConfigStorage configStorage = new ConfigStorage(this);
        copyrightText.setText(configStorage.getCopyright());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.introBtn:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("Title", "平台介绍");
                intent.putExtra("Url", SystemApi.getAboutUrl());
                startActivity(intent);
                break;
            case R.id.scoreBtn:
                MarketUtils.openMarket(this, getPackageName());
                break;
            case R.id.versionLinear:
                checkUpdate();
                break;
        }
    }

    private void checkUpdate() {
        // The callback only gives feedback. onStart opens the loading dialog and onEnd closes it.
        // A toast appears when no newer version exists or when the check fails. When a newer
        // version is reported, nothing is done here.
        updateRequest = AppUpdateManager.getInstance().checkVersion(this, getSupportFragmentManager(),
                true, new AppUpdateManager.UpdateCallback() {
                    @Override
                    public void onStart() {
                        showLoading("正在检查版本...");
                    }

                    @Override
                    public void onVersionChecked(Boolean hasVersion) {
                        // Only the up-to-date case shows a toast here.
                        if (!hasVersion) {
                            showToast("此版本已经是最新版本");
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        showToast(error);
                    }

                    @Override
                    public void onEnd() {
                        dismissProgressDialog();
                    }
                });
    }

}
