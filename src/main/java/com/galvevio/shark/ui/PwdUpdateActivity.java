/*
 * Changes the login password: the commit button checks the three fields in turn and, once all
 * pass, sends the old and new password through UserApi.modifyPassword. Only the first failed check
 * is reported, as a toast, and then nothing is sent. A loading dialog is shown from the request's
 * start until its finish, and on success the server's message is shown and the screen closes.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.utils.formatrule.FormatHelper;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class PwdUpdateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Umeng page name; the same value opens the page in onResume and closes it in onPause.
     */
    private static final String tag = "PwdUpdateActivity(修改登录密码)";
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmNewPwdEdit;
    private Button commitButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pwd_update);

        initToolbar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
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
        toolbar.setup("修改登录密码", backClickListener);
    }

    private void initViews() {
        oldPwdEdit = (EditText) findViewById(R.id.pwdEdit);
        newPwdEdit = (EditText) findViewById(R.id.newPwdEdit);
        confirmNewPwdEdit = (EditText) findViewById(R.id.confirmNewPwdEdit);

        commitButton = (Button) findViewById(R.id.commitBtn);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commitBtn:
                // Fields are trimmed, so leading or trailing spaces are neither validated nor
                // sent.
                String oldPwd = oldPwdEdit.getText().toString().trim();
                // Checks run old, then new, then confirmation; each break skips the remaining
                // checks and the submit.
                if (FormatHelper.validatePassword(oldPwd) != FormatHelper.Status.CORRECT) {
                    showToast(getResources().getString(R.string.error_old_pwd));

                    break;
                }
                String newPwd = newPwdEdit.getText().toString().trim();
                if (FormatHelper.validatePassword(newPwd) != FormatHelper.Status.CORRECT) {
                    showToast(getResources().getString(R.string.error_new_pwd));

                    break;
                }
                String confirmPwd = confirmNewPwdEdit.getText().toString().trim();
                // Compares the trimmed confirmation with the trimmed new password,
                // case-sensitively; it needs no format check of its own because it must equal a
                // value that already passed one.
                if (!confirmPwd.equals(newPwd)) {
                    showToast(getResources().getString(R.string.error_confirm_pwd));

                    break;
                }

                submitPwdUpdate(oldPwd, newPwd);
                break;
        }
    }

    private void submitPwdUpdate(String oldPwd, String newPwd) {
        // The screen is finished only in onSuccess; on any other outcome it stays open with the
        // typed values still in the fields.
        UserApi.modifyPassword(this, oldPwd, newPwd, "", new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();

                showLoading("提交中...");
            }

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);

                showToast(message);
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                dismissProgressDialog();
            }
        });
    }
}
