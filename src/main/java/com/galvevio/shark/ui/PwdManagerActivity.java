/*
 * Lets a signed-in user manage passwords: two buttons open the login-password and payment-password
 * screens, and a toggle plus an update button drive the gesture password through child screens
 * started for a result. The toggle never keeps a change made by a tap; onToggle sets it back and
 * opens a create or verify screen, and onActivityResult applies the outcome according to the
 * request code. On each resume refreshGesturePwdState re-reads the stored gesture password so the
 * toggle, divider line and update button match it, or sends a signed-out user to MainActivity.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.zcw.togglebutton.ToggleButton;
import com.galvevio.shark.R;
import com.galvevio.shark.gesture.GesturePwdStore;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class PwdManagerActivity extends BaseActivity implements View.OnClickListener, ToggleButton.OnToggleChanged {
    /**
     * Page name reported to Umeng; onPageStart in onResume and onPageEnd in onPause must receive
     * the same value.
     */
    private static final String tag = "PwdManagerActivity(密码管理)";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the three
     * values must stay distinct.
     */
    private static final int requestCloseGesture = 1;
    private static final int requestUpdateGesture = 2;
    private static final int requestCreateGesture = 3;
    private GesturePwdStore gestureHelper;
    private ToggleButton gesturePwdToggle;
    private View gesturePwdLine;
    private Button updateGesturePwdButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pwd_manager);

        // Order matters: the store and the views bound in initViews must exist before onResume
        // first calls refreshGesturePwdState, which reads all of them.
        initGestureHelper();
        initToolbar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);

        refreshGesturePwdState();
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("密码管理", backClickListener);
    }

    private void initViews() {
        Button updatePwdBtn = (Button) findViewById(R.id.updatePwdBtn);
        updatePwdBtn.setOnClickListener(this);

        Button payPwdBtn = (Button) findViewById(R.id.payPwdBtn);
        payPwdBtn.setOnClickListener(this);

        gesturePwdToggle = (ToggleButton) findViewById(R.id.gesturePwdToggle);
        gesturePwdToggle.setOnToggleChanged(this);

        gesturePwdLine = findViewById(R.id.updateGesturePwdLine);

        updateGesturePwdButton = (Button) findViewById(R.id.updateGesturePwdBtn);
        updateGesturePwdButton.setOnClickListener(this);
    }

    private void initGestureHelper() {
        gestureHelper = new GesturePwdStore(this);
    }

    /**
     * The line, update button and toggle are shown together only while a gesture password is
     * stored. Android calls onActivityResult before onResume, so this replaces whatever
     * onActivityResult displayed with the stored state.
     */
    private void refreshGesturePwdState() {
        if (new UserStorage(this).isLoggedIn()) {
            if (gestureHelper.hasGesturePassword()) {
                gesturePwdToggle.setToggleOn();

                gesturePwdLine.setVisibility(View.VISIBLE);
                updateGesturePwdButton.setVisibility(View.VISIBLE);
            } else {
                gesturePwdToggle.setToggleOff();

                gesturePwdLine.setVisibility(View.GONE);
                updateGesturePwdButton.setVisibility(View.GONE);
            }
        } else {
            // A signed-out user is sent to MainActivity with extras asking for tab "1"; this
            // screen itself is not finished here.
            Intent it = new Intent(this, MainActivity.class);
            it.putExtra("Action", "Action_OpenTab");
            it.putExtra("Tab", "1");
            startActivity(it);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case requestCreateGesture:
                // Runs for any result code; the onResume that follows resets the toggle from the
                // stored password anyway.
                gesturePwdToggle.setToggleOn();

                gesturePwdLine.setVisibility(View.VISIBLE);
                updateGesturePwdButton.setVisibility(View.VISIBLE);
                break;
            case requestCloseGesture:
                // Only result code 100 from the verify screen clears the stored gesture password;
                // any other result leaves the password and the toggle on.
                if (resultCode == 100) {
                    new GesturePwdStore(this).reset();

                    gesturePwdToggle.setToggleOff();
                    gesturePwdLine.setVisibility(View.GONE);
                    updateGesturePwdButton.setVisibility(View.GONE);

                    showToast("关闭手势密码");
                }
                break;
            case requestUpdateGesture:
                // After result code 100 from verification, the create screen follows, and its
                // return is handled by the requestCreateGesture case.
                if (resultCode == 100) {
                    Intent it = new Intent(this, GesturePwdCreateActivity.class);
                    startActivityForResult(it, requestCreateGesture);
                }
                break;
        }
    }

    @Override
    public void onToggle(boolean isOpen) {
        //未打开手势密码则创建
        if (isOpen) {
            // The tap already flipped the toggle; it is put back off so it shows the stored state
            // until onActivityResult or the next refresh changes it.
            gesturePwdToggle.setToggleOff();

            Intent it = new Intent(this, GesturePwdCreateActivity.class);
            startActivityForResult(it, requestCreateGesture);
        }
        //已打开手势密码需要先验证手势
        else {
            // Put back on: the password is removed only after the verify screen returns result
            // code 100 under requestCloseGesture.
            gesturePwdToggle.setToggleOn();

            Intent it = new Intent(this, GesturePwdActivity.class);
            it.putExtra("IsBack", true);
            startActivityForResult(it, requestCloseGesture);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.updateGesturePwdBtn:
                // Updating first verifies the current gesture; a result code 100 under
                // requestUpdateGesture then opens the create screen.
                Intent it = new Intent(this, GesturePwdActivity.class);
                it.putExtra("IsBack", true);
                startActivityForResult(it, requestUpdateGesture);
                break;
            case R.id.updatePwdBtn:
                startActivity(new Intent(this, PwdUpdateActivity.class));
                break;
            case R.id.payPwdBtn:
                startActivity(new Intent(this, PayPwdActivity.class));
                break;
        }
    }
}
