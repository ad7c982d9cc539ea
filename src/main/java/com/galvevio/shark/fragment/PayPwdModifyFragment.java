/*
 * Resets the payment password after SMS verification of the stored mobile number, which is shown
 * masked at the top. On setup the code field is given the activity and asks for SMS permission,
 * and the grant comes back through onRequestPermissionsResult. The send-code view requests a code
 * for that number with the purpose "forgetpaypassword". Commit checks that the code is not empty,
 * that the new password passes the pay-password rule and that the confirmation matches. It then
 * calls setBaofooPassword with mode 2 and the code, and success finishes PayPwdActivity with a
 * result.
 */
package com.galvevio.shark.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.fragment.base.BaseFragment;
import com.galvevio.shark.ui.PayPwdActivity;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.formatrule.FormatHelper;
import com.galvevio.shark.utils.formatrule.FormatResult;
import com.galvevio.shark.widget.AutoInCodeEditText;
import com.galvevio.shark.widget.sendcode.SendCodeTextView;

public class PayPwdModifyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Passed to requestSmsPermission and matched in onRequestPermissionsResult, which forwards the
     * grant results to the code field.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;

    private UserStorage userManager;

    private TextView phoneNumText;
    private AutoInCodeEditText autoInCodeEdit;
    private SendCodeTextView sendCodeText;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;

    /**
     * Read once in onCreate from the stored user and used by both the masked label and the code
     * request, so the stored user must already have user info.
     */
    private String mobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initManagers();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_paypwd_modify, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
        showMaskedMobile();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the code field's observer and stops the resend countdown as the fragment is
        // destroyed.
        autoInCodeEdit.unregisterObserver();
        sendCodeText.stopCountDown();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // Only results for this fragment's request code reach the code field; other codes
                // are ignored.
                autoInCodeEdit.onPermissionResult(grantResults);
                break;
        }
    }

    private void initManagers() {
        userManager = new UserStorage(getContext());
        mobile = userManager.getUser().getUserInfo().getMobile();
    }

    private void initViews() {
        phoneNumText = (TextView) getView().findViewById(R.id.phoneNumText);
        autoInCodeEdit = (AutoInCodeEditText) getView().findViewById(R.id.autoInCodeEdit);
        autoInCodeEdit.setActivity(getActivity());
        autoInCodeEdit.setType(0);
        autoInCodeEdit.requestSmsPermission(REQUEST_CODE_PERMISSION);
        sendCodeText = (SendCodeTextView) getView().findViewById(R.id.sendCodeText);
        sendCodeText.setOnClickListener(this);
        passwordEdit = (EditText) getView().findViewById(R.id.pwdEdit);
        confirmPasswordEdit = (EditText) getView().findViewById(R.id.pwdConfirmEdit);
        ((Button) getView().findViewById(R.id.commitBtn)).setOnClickListener(this);
    }

    private void showMaskedMobile() {
        phoneNumText.setText(String.format("认证手机: %s", StringUtils.maskPhone(mobile)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendCodeText:
                // The code is requested for the stored mobile, not for any typed number.
                sendCodeText.requestMobileCode(mobile, "forgetpaypassword");
                break;

            case R.id.commitBtn:
                String code = autoInCodeEdit.getText().toString().trim();
                // Checks run in the order code, password format, confirmation. The first failure
                // shows its toast and leaves the switch without a request.
                if (FormatHelper.checkNotEmptyCode(code) != FormatHelper.Status.CORRECT) {
                    showToast(getString(R.string.error_code));
                    break;
                }

                String password = passwordEdit.getText().toString().trim();
                FormatResult result = FormatHelper.validatePayPassword(password);
                if (!result.isValid()) {
                    showToast(result.getMessage());
                    break;
                }

                String password2 = confirmPasswordEdit.getText().toString().trim();
                if (password.equals(password2)) {
                    submitPasswordChange(password, code);
                } else {
                    showToast("两次密码不一致");
                }
                break;
        }
    }

    private void submitPasswordChange(String newPwd, String code) {
        // Mode 2 with the entered code changes the password, whereas the create screen sends mode
        // 1 without a code.
        UserApi.setBaofooPassword(getContext(), 2, newPwd, code, "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                PayPwdModifyFragment.this.showLoading(getResources().getString(R.string.commiting));
            }

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                // Finishing needs the host to be PayPwdActivity for the cast after this toast.
                PayPwdModifyFragment.this.showToast(message);
                ((PayPwdActivity) getActivity()).finishWithResult();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hidden after either outcome, so a rejected code or password does not leave the
                // loading dialog up.
                PayPwdModifyFragment.this.hideLoading();
            }
        });
    }
}
