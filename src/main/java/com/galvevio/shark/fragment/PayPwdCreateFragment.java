/*
 * Lets the user set a payment password for the first time. The commit button checks the first
 * entry against FormatHelper's pay-password rule and requires the confirmation to match. It then
 * sends the password through UserApi.setBaofooPassword with mode 1 and no code. On success it
 * shows the server's message and asks the hosting PayPwdActivity to finish with a result.
 */
package com.galvevio.shark.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.velrenor.xksdk.network.ApiCallback;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.fragment.base.BaseFragment;
import com.galvevio.shark.ui.PayPwdActivity;
import com.galvevio.shark.utils.formatrule.FormatHelper;
import com.galvevio.shark.utils.formatrule.FormatResult;

public class PayPwdCreateFragment extends BaseFragment implements View.OnClickListener {

    private EditText passwordEdit;
    private EditText confirmPasswordEdit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_paypwd_create, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();
    }

    private void initViews() {
        passwordEdit = (EditText) getView().findViewById(R.id.pwdEdit);
        confirmPasswordEdit = (EditText) getView().findViewById(R.id.pwdConfirmEdit);
        ((Button) getView().findViewById(R.id.commitBtn)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commitBtn:
                // Both entries are trimmed, so surrounding spaces are not part of the password. A
                // format error is reported before a mismatch, and either one leaves the switch
                // without a request.
                String password = passwordEdit.getText().toString().trim();
                FormatResult result = FormatHelper.validatePayPassword(password);
                if (!result.isValid()) {
                    showToast(result.getMessage());
                    break;
                }

                String password2 = confirmPasswordEdit.getText().toString().trim();
                if (password.equals(password2)) {
                    commitPassword(password);
                } else {
                    showToast("两次密码不一致");
                }
                break;
        }
    }

    private void commitPassword(String pwd) {
        // Mode 1 with a null code creates the password, while PayPwdModifyFragment sends mode 2
        // with an SMS code.
        UserApi.setBaofooPassword(getContext(), 1, pwd, null, "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                PayPwdCreateFragment.this.showLoading(getResources().getString(R.string.commiting));
            }

            @Override
            public void onSuccess(String message, String data) {
                super.onSuccess(message, data);
                // The host must be PayPwdActivity, or the cast that follows this toast fails.
                PayPwdCreateFragment.this.showToast(message);
                ((PayPwdActivity) getActivity()).finishWithResult();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hidden after either outcome, so the loading dialog does not outlive a failed
                // request.
                PayPwdCreateFragment.this.hideLoading();
            }
        });
    }
}
