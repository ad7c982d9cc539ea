/*
 * Unlock screen that checks a drawn gesture against the one kept in GesturePwdStore. The board
 * view reports each finished gesture to onComplete. A match resets the remaining-attempts counter
 * to 4, returns result 100 and closes. A mismatch decrements the counter; at zero it clears the
 * gesture and the saved user and forces re-login through a dialog that cannot be cancelled. The
 * forgot link also leads to logoutToLogin, which either starts LoginActivity for a result (when
 * opened with IsBack true) or hands MainActivity an exit-to-login action. When the screen cannot
 * be dismissed, Back needs two presses within 2 seconds.
 */
package com.galvevio.shark.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.galvevio.shark.widget.gesture_pwd.GesturePwdBoardView;
import com.velrenor.xksdk.log.helper.LogHelper;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.UserInfo;
import com.galvevio.shark.gesture.GesturePwdStore;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.StatusBarUtils;

/**
 * 手势密码解锁页面
 */
public class GesturePwdActivity extends BaseActivity implements View.OnClickListener, GesturePwdBoardView.OnCompleteListener {

    private static final String TAG = "GesturePwdActivity";
    /**
     * Request code for the LoginActivity started by logoutToLogin in the isBack case, checked in
     * onActivityResult.
     */
    private static final int REQUEST_LOGIN = 1;

    // 是否需要返回
    private boolean isBack;
    /**
     * Filled from userManager.getAccount() in initData, before any clearUser call, so
     * onActivityResult can compare the account from before logout with the one signed in after
     * re-login.
     */
    private String savedPassword;
    // 用户
    private UserStorage userManager;
    private UserInfo userInfo;
    // 手势操作管理类
    private GesturePwdStore gestureStore;
    // 上次点击返回键时间
    private long lastBackTime = 0L;

    private TextView realNameText;
    private TextView phoneNumText;
    private TextView tipText;
    private TextView forgetText;
    private GesturePwdBoardView boardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so both flags already hold false while the base onCreate
        // runs.
        networkCheckEnabled = false;
        loginCheckEnabled = false;

        super.onCreate(savedInstanceState);

        // finish applies the same transition pair, so entering and leaving use matching
        // animations.
        overridePendingTransition(R.anim.fill_out, R.anim.fill_in);

        setContentView(R.layout.activity_gesture_pwd);

        initData();
        initStatusBar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebinds the masked name and phone on every resume from the userInfo captured once in
        // initData.
        refreshUserInfo();
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(R.anim.fill_out, R.anim.fill_in);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_LOGIN:
                // Returns 103 and closes only when login came back with code 100 and either no
                // account was saved before or the same account signed in again. Any other outcome,
                // such as a different account or backing out of login, opens MainActivity on tab
                // "1", and this activity is not finished.
                if (resultCode == 100 && (StringUtils.isEmpty(savedPassword) || savedPassword.equals(userManager.getAccount()))) {
                    setResult(103);

                    finish();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("Action", "Action_OpenTab");
                    intent.putExtra("Tab", "1");
                    startActivity(intent);
                }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Intercepts Back only when isBack is false; with IsBack true the default handling applies
        // and the screen closes normally.
        if (!isBack && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTimeMillis = System.currentTimeMillis();

            // Example: a press at 10000 ms shows the toast and records that time. A press at 11500
            // ms, 1500 ms later, asks MainActivity to finish. A press at 12500 ms would instead
            // show the toast again and restart the window.
            if (currentTimeMillis - lastBackTime > 2000L) {
                showToast("再按一次退出程序");

                lastBackTime = currentTimeMillis;
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Action", "Action_Finish");
                startActivity(intent);
            }

            // The event is consumed on both branches, so this activity never closes itself on Back
            // here.
            return  true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initData() {
        userManager = new UserStorage(this);
        userInfo = userManager.getUser().getUserInfo();

        gestureStore = new GesturePwdStore(this);

        isBack = getIntent().getBooleanExtra("IsBack", false);

        savedPassword = userManager.getAccount();
    }

    private void initStatusBar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
    }

    private void initViews() {
        realNameText = (TextView) findViewById(R.id.realNameText);
        phoneNumText = (TextView) findViewById(R.id.phoneNumText);
        tipText = (TextView) findViewById(R.id.tipText);

        forgetText = (TextView) findViewById(R.id.forgetText);
        forgetText.setOnClickListener(this);

        boardView = (GesturePwdBoardView) findViewById(R.id.boardView);
        boardView.setOnCompleteListener(this);
    }

    private void refreshUserInfo() {
        String realName = userInfo.getRealName();
        // Empty values get placeholder text; non-empty ones are masked before display.
        realNameText.setText(StringUtils.isEmpty(realName) ? "未实名认证" : StringUtils.maskName(realName));

        String phoneNum = userInfo.getMobile();
        phoneNumText.setText(StringUtils.isEmpty(phoneNum) ? "未知手机号" : StringUtils.maskPhone(phoneNum));
    }

    private void shakeView(View view) {
        // With CycleInterpolator(5) the view swings between -5 and +5 px five times within the 500
        // ms duration.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -5f, 5f);
        animator.setDuration(500L);
        animator.setInterpolator(new CycleInterpolator(5f));
        animator.start();
    }

    private void showTip(String msg) {
        tipText.setText(msg);
        shakeView(tipText);
    }

    private void logoutToLogin() {
        // Gesture and user are cleared before navigating, so whatever comes next starts without
        // the old login.
        gestureStore.clear();

        userManager.clearUser();

        if (isBack) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Action", "Action_ExitToLogin");
            intent.putExtra("Tab", "1");
            startActivity(intent);

            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetText:
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("忘记手势密码, 需要重新登录")
                        .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logoutToLogin();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();

                break;
        }
    }

    @Override
    public void onComplete(String password, String link) {
        LogHelper.log(TAG, "gesture input completed");

        // The drawn password is compared with the one GesturePwdStore holds; the link string is
        // not used on this screen.
        if (password.equals(gestureStore.getPassword())) {
            LogHelper.log(TAG, "密码输入正确");

            // A correct unlock restores the full 4 attempts, the same value
            // GesturePwdCreateActivity stores when a gesture is created.
            gestureStore.setRemainCount(4);

            setResult(100);

            finish();
        } else {
            // Example: with 4 remaining, a miss leaves 3 and the tip reports 3. When the stored
            // count is 1, the next miss gives 0 and takes the lockout branch.
            int count = gestureStore.getRemainCount() - 1;

            if (count <= 0) {
                // Clears the gesture and user as soon as attempts run out; logoutToLogin clears
                // both again when the dialog button is pressed.
                gestureStore.clear();
                userManager.clearUser();

                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("手势密码错误,请重新登录")
                        .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                logoutToLogin();
                            }
                        })
                        .create();
                // Back and outside taps cannot dismiss the dialog, so re-login through its button
                // is the only way forward.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                dialog.show();
            } else {
                gestureStore.setRemainCount(count);

                showTip(String.format("密码不正确,还可输入%d次", count));

                boardView.showErrorDefault();
            }
        }
    }

}
