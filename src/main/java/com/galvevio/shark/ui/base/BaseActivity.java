/*
 * Provides shared behaviour for the app's activities. It holds a single progress dialog with show
 * and dismiss helpers, a back listener that finishes the activity, and a toast shortcut. It also
 * starts the Umeng push agent on create. On onRestart it runs the gesture-lock check, the update
 * check and, when the stored config is stale, a config reload. On onStop it gives the gesture lock
 * a chance to arm and loads the update setting, so the stop and restart hooks act as a pair.
 */
package com.galvevio.shark.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.velrenor.xksdk.ui.SdkBaseActivity;
import com.velrenor.xksdk.util.AppUtils;
import com.velrenor.xksdk.util.ToastUtils;
import com.umeng.message.PushAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.gesture.AppUpdateManager;
import com.galvevio.shark.gesture.ConfigLoader;
import com.galvevio.shark.gesture.GestureLockManager;
import com.galvevio.shark.user.LoadConfigStorage;

public class BaseActivity extends SdkBaseActivity {

    /**
     * At most one dialog is held at a time; showProgressDialog dismisses and replaces it.
     */
    private ProgressDialog progressDialog;

    /**
     * Subclasses can set these to false to skip the network and login checks that onRestart passes
     * to AppUpdateManager and GestureLockManager.
     */
    protected boolean networkCheckEnabled = true;
    protected boolean loginCheckEnabled = true;

    /**
     * The public void method with a single View parameter fits the signature required by
     * android:onClick in layouts.
     */
    public void backPageClick(View view) {
        finish();
    }

    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    protected void showToast(String text) {
        ToastUtils.show(this, text);
    }

    protected void showProgressDialog(String message, boolean isHorizontal, boolean isCancelable) {
        // Dismissing first keeps a second show call from leaving the earlier dialog on screen with
        // no reference to it.
        dismissProgressDialog();
        progressDialog = createProgressDialog(message, isHorizontal, isCancelable);
        progressDialog.show();
    }

    protected void showLoading(String message) {
        // isHorizontal=true is passed on to setIndeterminate, so this gives an indeterminate
        // dialog that the user can cancel.
        showProgressDialog(message, true, true);
    }

    protected void showDefaultLoading() {
        showLoading(getResources().getString(R.string.loading));
    }

    protected void dismissProgressDialog() {
        if(progressDialog != null) {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared so the next show creates a fresh dialog instead of reusing a dismissed one.
            progressDialog = null;
        }
    }

    protected ProgressDialog createProgressDialog(String message, boolean isHorizontal, boolean isCancelable) {
        ProgressDialog progressDialog = new ProgressDialog(this, R.style.Dialog_NoBg);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(isHorizontal);
        progressDialog.setCancelable(isCancelable);
        return progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when the activity returns from the stopped state, so these checks
        // run on coming back to the screen and not on first launch.
        GestureLockManager.getInstance().checkAndLock(this, loginCheckEnabled);
        AppUpdateManager.getInstance().checkUpdateIfNeeded(this, networkCheckEnabled, getSupportFragmentManager(), null);

        // The config is reloaded only when the storage reports it stale.
        LoadConfigStorage storage = new LoadConfigStorage(this);
        if(storage.isConfigStale()) {
            ConfigLoader.loadConfig(this, AppUtils.getAppInfo(this));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including when the app goes to the background; onRestart then checks
        // the lock on return.
        GestureLockManager.getInstance().lockIfNeeded(this);
        AppUpdateManager.getInstance().loadUpdateSetting(this);
    }

}
