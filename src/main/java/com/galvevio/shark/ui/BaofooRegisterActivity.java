/*
 * Shows a form for opening a hosted account, pre-filled from the stored user, and runs a two-step
 * request chain from its commit button. On submit, queryBindState is sent with the ID card and
 * real name. A success, or a failure with code "1002", leads to startAuthorize, while code "1001"
 * opens a CodeDialog that resubmits the same values along with the entered code. startAuthorize
 * fetches HTML and opens BaofooRegisterResultActivity with it and hadLLOrder, expecting a result;
 * a result code of 100 is passed up with setResult(100) and this screen finishes. The commit
 * button is made unclickable while a request runs and is re-enabled in each failure branch or when
 * authorization finishes.
 */
package com.galvevio.shark.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.Error;
import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankApi;
import com.galvevio.shark.entity.BaofooRegister;
import com.galvevio.shark.entity.CustomerService;
import com.galvevio.shark.entity.RegisterBaofooObj;
import com.galvevio.shark.entity.UserInfo;
import com.galvevio.shark.ui.base.BaseActivity;
import com.galvevio.shark.user.ConfigStorage;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.StatusBarUtils;
import com.galvevio.shark.utils.formatrule.FormatHelper;
import com.galvevio.shark.widget.CodeDialog;
import com.galvevio.shark.widget.toolbar.XToolbar;

/**
 * 宝付开户 页面 - 认证
 */
public class BaofooRegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * tipText gets a stage-specific hint only for stages 0 and 1; for any other stage it keeps
     * whatever the layout gives it.
     */
    private TextView tipText;
    private TextView usernameText;
    private EditText realNameEdit;
    private EditText idCardEdit;
    private TextView serviceNumText;
    private Button commitButton;

    /**
     * Created before loadUserInfo and read again on every click, so the stage used on submit comes
     * from the stored user at click time, not from what was shown at load.
     */
    private UserStorage userManager;

    /**
     * Request code used to open BaofooRegisterResultActivity; onActivityResult only acts on
     * results that carry it.
     */
    private static final int requestCode = 0x01;
    /**
     * The same label must go to onPageStart and onPageEnd so the page is tracked as one visit.
     */
    private static final String pageName = "BaofooRegisterActivity(宝付开户)";

    /*----------------------------------------------------------------------------------------------
     |  生命周期
     -----------------------------------------------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baofoo_register);

        // Order matters: userManager must exist and the views must be bound before loadUserInfo
        // reads the user and fills the fields.
        initUserManager();
        initToolbar();
        initViews();

        loadUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    /*----------------------------------------------------------------------------------------------
     |  重写方法
     -----------------------------------------------------------------------------------------------*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case BaofooRegisterActivity.requestCode:
                // 100 is what BaofooRegisterResultActivity sets once its own child screen returns;
                // any other code, such as a cancelled back press, leaves this form open.
                if (resultCode == 100) {
                    setResult(100);
                    finish();
                }
                break;
        }
    }

    /*----------------------------------------------------------------------------------------------
     |  初始化
     -----------------------------------------------------------------------------------------------*/
    private void initUserManager() {
        userManager = new UserStorage(this);
    }

    private void initToolbar() {
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark));
        XToolbar toolbar = (XToolbar) findViewById(R.id.toolbar);
        toolbar.setup(null, "取消", backClickListener, "宝付托管账户", null, null, null);
    }

    private void initViews() {
        tipText = (TextView) findViewById(R.id.tipText);
        usernameText = (TextView) findViewById(R.id.bfUsernameText);
        realNameEdit = (EditText) findViewById(R.id.realnameEdit);
        idCardEdit = (EditText) findViewById(R.id.idcardEdit);
        serviceNumText = (TextView) findViewById(R.id.serviceNumText);
        commitButton = (Button) findViewById(R.id.commitBtn);
        commitButton.setOnClickListener(this);
    }

    private void loadUserInfo() {
        // Requires a stored user with user info, since both getUser() and getUserInfo() are
        // dereferenced without checks.
        UserInfo userInfo = userManager.getUser().getUserInfo();
        // 用户名
        usernameText.setText(userInfo.getMobile());
        // 真实姓名
        realNameEdit.setText(userInfo.getRealName());
        // 客服电话
        ConfigStorage configManager = new ConfigStorage(this);
        CustomerService customerService = configManager.getCustomerService();
        // The hotline line is shown only when the config holds a non-empty hotline; otherwise the
        // view is hidden so no half-filled label appears.
        if (customerService != null && !StringUtils.isEmpty(customerService.getHotline())) {
            String serviceNumText = "若无法通过认证, 请联系客服: " + customerService.getHotline();
            this.serviceNumText.setText(serviceNumText);
            this.serviceNumText.setVisibility(View.VISIBLE);
        } else {
            this.serviceNumText.setVisibility(View.GONE);
        }
        // 根据宝付开户阶段展示是否需要认证
        int bfStage = userInfo.getBfStage();
        // Stage 0 makes the fields editable and shows the ID card in full for entry; stage 1 shows
        // the stored values read-only with the ID card masked; any other stage only hides the
        // button, leaving the real name filled and the ID card empty.
        if (bfStage == 0) {
            tipText.setText("请确保信息的准确性, 否则无法完成认证或开户");

            realNameEdit.setEnabled(true);
            idCardEdit.setText(userInfo.getIdCard());
            idCardEdit.setEnabled(true);

            commitButton.setVisibility(View.VISIBLE);
            commitButton.setText("提交认证");

        } else if (bfStage == 1) {
            tipText.setText("您已注册宝付账号，完成授权即可开通托管账户");

            realNameEdit.setEnabled(false);
            idCardEdit.setText(StringUtils.maskIdCard(userInfo.getIdCard()));
            idCardEdit.setEnabled(false);

            commitButton.setVisibility(View.VISIBLE);
            commitButton.setText("去授权");

        } else {
            commitButton.setVisibility(View.GONE);
        }
    }

    /*----------------------------------------------------------------------------------------------
     |  按钮事件
     -----------------------------------------------------------------------------------------------*/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commitBtn:
                // Both stay empty for a stage other than 0 or 1; loadUserInfo hides the button for
                // such stages, but the stage is re-read here from storage.
                String realName = "";
                String idCard = "";

                UserInfo userInfo = userManager.getUser().getUserInfo();
                int bfStage = userInfo.getBfStage();
                if (bfStage == 0) { // 注册并绑定
                    realName = realNameEdit.getText().toString().trim();
                    idCard = idCardEdit.getText().toString().trim();

                    // A break here leaves the switch, so nothing is sent and the button stays
                    // clickable for another try.
                    if (FormatHelper.checkNotEmptyText(realName) != FormatHelper.Status.CORRECT) {
                        showToast("请输入真实姓名");
                        break;
                    }

                    if (FormatHelper.checkNotEmptyValue(idCard) != FormatHelper.Status.CORRECT) {
                        showToast("请输入身份证号");
                        break;
                    }
                } else if (bfStage == 1) { // 注册已完成，需再次授权
                    // In stage 1 the ID field holds a masked value, so the unmasked values are
                    // taken from storage instead of from the views.
                    realName = userInfo.getRealName();
                    idCard = userInfo.getIdCard();
                }
                // The first attempt carries no code; a code is only supplied when the CodeDialog
                // callback resubmits.
                submitRegister(idCard, realName, null);
                break;
        }
    }

    /*----------------------------------------------------------------------------------------------
     |  网络请求
     -----------------------------------------------------------------------------------------------*/
    private void submitRegister(final String idCard, final String realName, String code) {
        // idCard and realName are final so the dialog callback below can resend exactly the same
        // values together with the code.
        BankApi.queryBindState(this, idCard, realName, code, "", new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();

                showLoading(getResources().getString(R.string.commiting));
                // Blocks repeat taps until a failure branch below or startAuthorize's onFinish
                // re-enables the button.
                commitButton.setClickable(false);
            }

            @Override
            public void onSuccess(String requestId, String result) {
                super.onSuccess(requestId, result);
                // hadLLOrder is not used on this screen; it is forwarded to the result and success
                // screens, where it picks the tip text.
                int hadLLOrder = JSON.parseObject(result, RegisterBaofooObj.class).getHadLLOrder();
                startAuthorize(hadLLOrder);
            }

            @Override
            public void onFailure(Error error, String errorCode, String msg, String result) {
                // Only DataError is handled here; every other error goes to the base ApiCallback
                // handling.
                if (error == Error.DataError) {
                    if ("1001".equals(errorCode)) { // 需短信验证
                        CodeDialog dialog = new CodeDialog();
                        dialog.setCallback(new CodeDialog.CodeDialogListener() {
                            @Override
                            public void onCodeEntered(String code) {
                                submitRegister(idCard, realName, code);
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "BaofooRegisterCodeDialog");

                        // Re-enabled right after the dialog opens, so the user can submit again if
                        // the dialog is closed without a code.
                        commitButton.setClickable(true);
                    } else if ("1002".equals(errorCode)) { // 不需短信验证，直接授权
                        // For this code the failure body still parses as RegisterBaofooObj, so the
                        // flow continues exactly as on success and the button stays disabled until
                        // startAuthorize finishes.
                        int hadLLOrder = JSON.parseObject(result, RegisterBaofooObj.class).getHadLLOrder();
                        startAuthorize(hadLLOrder);
                    } else {
                        // Any other DataError code shows the server's message and lets the user
                        // try again.
                        showToast(msg);
                        commitButton.setClickable(true);
                    }
                } else {
                    super.onFailure(error, errorCode, msg, result);
                    commitButton.setClickable(true);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                dismissProgressDialog();
            }
        });
    }

    /**
     * Fetches the authorization page HTML and hands it to the result screen; hadLLOrder only
     * passes through this method.
     */
    private void startAuthorize(final int hadLLOrder) {
        BankApi.getInAccredit(this, "", new ApiCallback(this) {
            @Override
            public void onStart() {
                super.onStart();

                showLoading("授权中...");
            }

            @Override
            public void onSuccess(String requestId, String result) {
                super.onSuccess(requestId, result);

                String html = JSON.parseObject(result, BaofooRegister.class).getHtml();
                Intent intent = new Intent(BaofooRegisterActivity.this, BaofooRegisterResultActivity.class);
                intent.putExtra("Html", html);
                intent.putExtra("HadLLOrder", hadLLOrder);
                // The result from that screen comes back to onActivityResult under requestCode.
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                dismissProgressDialog();
                // Re-enables the button when the chain ends, whatever the outcome; with no
                // onFailure override here, errors fall to the base ApiCallback handling.
                commitButton.setClickable(true);
            }
        });
    }
}
