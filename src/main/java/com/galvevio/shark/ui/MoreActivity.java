/*
 * Settings-style page that shows the installed version name and offers rows for an update check,
 * sharing and a follow-us dialog. onCreate lays out the views, then showVersion fills the version
 * text, which is why initViews has to run first. onClick routes each row. The version row asks
 * AppUpdateManager to check, with an UpdateCheckListener. The share row builds and shows a
 * ShareDialog. The follow row shows a FocusUsDialog fragment.
 */
package com.galvevio.shark.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.gesture.AppUpdateManager;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;
import com.galvevio.shark.widget.FocusUsDialog;
import com.galvevio.shark.widget.dialog.ShareDialog;
import com.velrenor.xksdk.util.VersionUtils;

/**
 * 更多界面
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MoreActivity";
    private static final String PAGE_NAME = "MoreActivity(更多页面)";

    /**
     * 界面管理
     */
    private AbView_t_t_t titleBar;

    // 版本
    private TableRow versionRow;
    // 分享
    private TableRow shareRow;
    // 关注我们
    private TableRow focusUsRow;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        initViews();
        showVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause under the same PAGE_NAME, so
        // the page time covers only the foreground period.
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        titleBar = (AbView_t_t_t) findViewById(R.id.abView);
        titleBar.setBackAction(this);

        versionRow = (TableRow) findViewById(R.id.versionRow);
        versionRow.setOnClickListener(this);

        shareRow = (TableRow) findViewById(R.id.shareRow);
        shareRow.setOnClickListener(this);

        focusUsRow = (TableRow) findViewById(R.id.focusUsRow);
        focusUsRow.setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.versionText);
    }

    /**
     * 展示版本
     */
    private void showVersion() {
        // If the package manager cannot find this app's own package, the stack trace is printed
        // and a failure text is shown instead of a blank label.
        try {
            String version = VersionUtils.getVersionName(this);
            versionText.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionText.setText("检查失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.versionRow:
                // 应用检查更新
                AppUpdateManager.getInstance().checkVersion(MoreActivity.this, getSupportFragmentManager(), true,
                        new UpdateCheckListener(MoreActivity.this));
                // The check runs with the support fragment manager and the true flag, and its
                // outcome is delivered to the UpdateCheckListener bound to this activity.
                break;
            case R.id.shareRow:
                // 分享
                ShareDialog dialog = new ShareDialog(this);
                // A new dialog is built on each tap and set up by init before it is shown.
                dialog.init();
                dialog.show();
                break;
            case R.id.focusUsRow:
                // Shown through the support fragment manager under a fixed tag, so it can be found
                // again by that tag.
                new FocusUsDialog().show(getSupportFragmentManager(), "FocusUsDialog");
                break;
            default:
                break;
        }
    }
}
