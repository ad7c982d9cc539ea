/*
 * Shows a feedback form where the user enters a phone number and a description, and sends both to
 * the server. onCreate runs the init steps in a fixed order: the storage helper and the views must
 * exist before initMobileField reads the stored user and fills the phone field. A tap on the
 * commit button validates both fields, then calls submitAdvice, which shows a loading dialog while
 * the request runs and closes the screen once the request succeeds. onResume and onPause report
 * page start and end to Umeng analytics under PAGE_NAME.
 */
package com.galvevio.shark.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velrenor.xksdk.network.ApiCallback;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.entity.User;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.utils.formatrule.FormatHelper;
import com.galvevio.shark.widget.toolbar.XToolbar;

/*
 *描述: 吐槽反馈
 */
public class AdviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Label reported to Umeng analytics; onResume and onPause must use the same string so page
     * start and end events pair up.
     */
    private static final String PAGE_NAME = "AdviceActivity(吐槽反馈)";

    /**
     * Created in onCreate before initMobileField, which reads the stored user through it.
     */
    private UserStorage userHelper;
    /**
     * Row that holds the phone field; initMobileField hides it when the stored user already has a
     * complete profile.
     */
    private LinearLayout mobileLayout;
    private EditText mobileEdit;
    private EditText describeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);

        initUserHelper();
        initToolbar();
        initViews();
        // Must run after initUserHelper and initViews, because it uses userHelper and the fields
        // found by initViews.
        initMobileField();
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

    private void initUserHelper() {
        userHelper = new UserStorage(this);
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));

        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup("吐槽反馈", backClickListener);
    }

    private void initViews() {
        mobileLayout = (LinearLayout) findViewById(R.id.mobileLinear);
        mobileEdit = (EditText) findViewById(R.id.mobileEdit);
        describeEdit = (EditText) findViewById(R.id.describeEdit);

        Button commitBtn = (Button) findViewById(R.id.commitBtn);
        commitBtn.setOnClickListener(this);
    }

    private void initMobileField() {
        User user = userHelper.getUser();

        // When the stored user is complete, the row is hidden but mobileEdit still gets the stored
        // mobile, so onClick validates and sends that number without the user typing it.
        if (userHelper.isUserComplete(user)) {
            mobileLayout.setVisibility(View.GONE);
            mobileEdit.setText(user.getUserInfo().getMobile());
        } else {
            mobileLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commitBtn:
                // Reads the field even when its row is hidden; in that case it holds the prefilled
                // stored number.
                String mobile = mobileEdit.getText().toString().trim();
                // Phone is checked before the description, so when both are invalid only the phone
                // message is shown; each failed check breaks out without sending anything.
                if (FormatHelper.validatePhone(mobile) != FormatHelper.Status.CORRECT) {
                    showToast("请输入正确的手机号");
                    break;
                }

                String describe = describeEdit.getText().toString().trim();
                if (FormatHelper.checkNotEmptyText(describe) != FormatHelper.Status.CORRECT) {
                    showToast("请输入宝贵的意见");
                    break;
                }

                submitAdvice(mobile, describe);
                break;
        }
    }

    /**
     * Sends the already validated phone and description; the fourth argument is passed as an empty
     * string.
     */
    private void submitAdvice(String mobile, String describe) {
        UserApi.submitFeedback(this, mobile, describe, "", new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();

                showLoading("意见提交中...");
            }

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);

                // Shows the server's message and closes the form only on success; the form stays
                // open otherwise.
                showToast(message);
                finish();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Closes the loading dialog that onStart opened.
                dismissProgressDialog();
            }
        });
    }
}
