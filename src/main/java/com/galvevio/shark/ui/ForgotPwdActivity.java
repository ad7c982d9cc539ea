/*
 * Collects a phone number for a password reset and asks the server to send a reset code to it.
 * initViews wires the title bar, a text watcher on the phone field, the clear icon and the next
 * button. onClick either empties the field or, for a non-blank number, hands it to RegisterApi
 * together with a ResetCodeCallback. When an activity started with request code 1 returns result
 * code 1, this page finishes as well.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.RegisterApi;
import com.galvevio.shark.ui.base.BaseActivity;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.widget.actionbar.AbView_t_t_t;

public class ForgotPwdActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ForgotPwdActivity";
    private static final String PAGE_NAME = "ForgotPwdActivity(忘记密码页面)";

    // 手机号码输入文本
    private EditText phoneEdit;
    // 下一步按钮
    Button nextButton;
    // 删除图标
    ImageView deleteImage;
    // 手机号码格式化文本
    TextView phoneFormatText;

    /**
     * Created during field initialisation, before onCreate runs, and attached to phoneEdit only in
     * initViews, so its callbacks cannot fire before the layout exists.
     */
    TextWatcher phoneTextWatcher = new PhoneNumberWatcher(this);

    /**
     * 界面管理
     */
    private AbView_t_t_t titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause under the same PAGE_NAME, so
        // the recorded page time covers only the period the page is in the foreground.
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
        phoneEdit = (EditText) findViewById(R.id.phoneNumEdit);
        phoneEdit.addTextChangedListener(phoneTextWatcher);

        nextButton = (Button) findViewById(R.id.nextBtn);
        nextButton.setOnClickListener(this);
        deleteImage = (ImageView) findViewById(R.id.deleteImage);
        deleteImage.setOnClickListener(this);

        phoneFormatText = (TextView) findViewById(R.id.phoneNumFormatText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == 1) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deleteImage: {
                phoneEdit.setText("");
                break;
            }
            case R.id.nextBtn: {
                // Trimmed first, so input of only spaces counts as empty and shows the prompt
                // instead of sending a request.
                String phone = phoneEdit.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    showMessage("请输入手机号码");
                    break;
                }
                sendResetCode(phone);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 发送重置验证码
     */
    private void sendResetCode(String phone) {
        // Only issues the request and returns at once; the reply is handled by ResetCodeCallback,
        // which receives this activity twice plus the trimmed number.
        RegisterApi.sendResetCode(this, phone, new ResetCodeCallback(this, this, phone));
    }

}
