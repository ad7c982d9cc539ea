/*
 * Two-step gesture setup: the user draws a pattern, then draws it again to confirm. onComplete
 * rejects gestures shorter than minPoints without counting them. It keeps the first valid gesture
 * in firstPassword and shows its shape in the small preview. A matching second draw is saved to
 * GesturePwdStore with 4 remaining attempts and returns result 100; a mismatch keeps the first
 * gesture and asks again. The reset link sets drawCount back to 0, so the next valid draw becomes
 * a new first gesture.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.galvevio.shark.widget.gesture_pwd.GesturePwdBoardView;
import com.norvavel.gesturepwd.GestureSmallModelView;
import com.velrenor.xksdk.log.helper.LogHelper;
import com.galvevio.shark.R;
import com.galvevio.shark.gesture.GesturePwdStore;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;

/**
 * 手势密码创建页面
 */
public class GesturePwdCreateActivity extends BaseActivity implements View.OnClickListener, GesturePwdBoardView.OnCompleteListener {

    private static final String TAG = "GesturePwdCreateActivity(手势密码创建页面)";

    private TextView tipText;
    private TextView resetText;
    private GestureSmallModelView smallModelView;
    private GesturePwdBoardView boardView;

    // 已完成的有效绘制次数
    private int drawCount = 0;
    // 保存第一次的密码
    private String firstPassword;
    // 最小连接数
    private int minPoints = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gesture_pwd_create);

        initStatusBar();
        initViews();
    }

    private void initStatusBar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.white));
    }

    private void initViews() {
        tipText = (TextView) findViewById(R.id.tipText);
        tipText.setText("绘制手势密码");

        resetText = (TextView) findViewById(R.id.resetText);
        resetText.setVisibility(View.INVISIBLE);
        resetText.setOnClickListener(this);

        smallModelView = (GestureSmallModelView) findViewById(R.id.smallModelView);
        // Starts the preview with an empty link, the same call the reset link uses to clear it.
        smallModelView.setFocus("");

        boardView = (GesturePwdBoardView) findViewById(R.id.boardView);
        boardView.setOnCompleteListener(this);
    }

    private void shakeView(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", -5f, 5f);
        animator.setDuration(500L);
        animator.setInterpolator(new CycleInterpolator(5f));
        animator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resetText:
                // firstPassword is left as is, but with drawCount at 0 the next valid draw
                // overwrites it.
                drawCount = 0;

                tipText.setTextColor(ContextCompat.getColor(this, R.color.textPrimary));
                tipText.setText("绘制手势密码");

                smallModelView.setFocus("");

                boardView.scheduleClear(0L);

                resetText.setVisibility(View.INVISIBLE);

                break;
        }
    }

    @Override
    public void onComplete(String password, String link) {
        LogHelper.log(TAG, "gesture input completed");

        // Too-short gestures return before drawCount changes, so they never count as a first or a
        // second draw.
        if (link.length() < minPoints) {
            tipText.setTextColor(ContextCompat.getColor(this, R.color.red));
            tipText.setText("最少连接4个点，请重新输入");
            shakeView(tipText);
            boardView.showErrorDefault();

            return;
        }

        // 第一次绘制，显示小型手势结构
        if (drawCount == 0) {
            // Only the first valid draw updates the preview; after a mismatch drawCount stays at
            // 1, so the preview keeps the first shape.
            smallModelView.setFocus(link);
        }

        drawCount++;

        // After the increment, 1 means this is the first valid draw, which is stored and then
        // compared against the next one.
        if (drawCount == 1) {
            firstPassword = password;

            boardView.scheduleClear(0);

            resetText.setVisibility(View.VISIBLE);

            tipText.setTextColor(ContextCompat.getColor(this, R.color.textPrimary));
            tipText.setText("再次绘制手势密码");

            return;
        } else {
            if (password.equals(firstPassword)) {
                LogHelper.log(TAG, "手势密码设置成功");

                showToast("手势密码设置成功");

                GesturePwdStore gestureStore = new GesturePwdStore(this);
                // Every newly created gesture starts with 4 attempts, matching the reset in
                // GesturePwdActivity after a correct unlock.
                gestureStore.setRemainCount(4);
                gestureStore.savePassword(password);

                setResult(100);

                finish();

                return;
            } else {
                // Dropping back to 1 keeps firstPassword, so the next draw is compared with it
                // again. For example, drawing A, then B shows this error, and drawing A again
                // saves A.
                drawCount = 1;

                boardView.scheduleClear(0);

                tipText.setTextColor(ContextCompat.getColor(this, R.color.red));
                tipText.setText("与上次的绘制不一致,请重新绘制");
                shakeView(tipText);
                boardView.showErrorDefault();
            }
        }
    }
}
