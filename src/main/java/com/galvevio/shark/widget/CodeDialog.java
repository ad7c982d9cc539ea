/*
 * Dialog for entering an SMS verification code. Once the activity is created, initViews wires the
 * code field, asks it to request SMS permission, and routes taps on send, cancel and commit
 * through onClick. Sending calls BankApi.sendSms and moves the send button to requesting, then to
 * a countdown or back to normal. Committing passes a non-empty trimmed code to the optional
 * listener and closes the dialog. onDestroy stops the field's observer and the countdown, both of
 * which were started here.
 */
package com.galvevio.shark.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.Error;
import com.velrenor.xksdk.util.ToastUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankApi;
import com.galvevio.shark.utils.formatrule.FormatHelper;
import com.galvevio.shark.widget.sendcode.SendCodeStatus;
import com.galvevio.shark.widget.sendcode.SendCodeTextView;

/**
 * 验证短信验证码
 */

public class CodeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Ties the permission request made in initViews to the result handled in
     * onRequestPermissionsResult, so both must use this same value.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private SendCodeTextView sendCodeText;
    private AutoInCodeEditText codeEdit;
    private CodeDialogListener callback;
    private Request sendCodeRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_baofoo_register_code, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView because getView() returns the
        // inflated layout only after onCreateView has returned.
        initViews();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.Dialog_Trans_SlideDown);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both are released here so the field's observer and the countdown timer do not keep
        // running after the fragment is destroyed.
        codeEdit.unregisterObserver();
        sendCodeText.stopCountDown();
        if (sendCodeRequest != null) {
            sendCodeRequest.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case PERMISSION_REQUEST_CODE:

                // Only results for this dialog's own request code are forwarded, and the field
                // decides from grantResults what to do.
                codeEdit.onPermissionResult(grantResults);

                break;

        }
    }

    private void initViews() {
        // Back press and a tap outside both close the dialog without calling the listener.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        codeEdit = (AutoInCodeEditText) getView().findViewById(R.id.autoInCodeEdit);
        codeEdit.setActivity(getActivity());
        codeEdit.setType(1);
        // The answer comes back through onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
        codeEdit.requestSmsPermission(PERMISSION_REQUEST_CODE);

        sendCodeText = (SendCodeTextView) getView().findViewById(R.id.sendCodeText);
        sendCodeText.setOnClickListener(this);

        ((ImageButton) getView().findViewById(R.id.cancelBtn)).setOnClickListener(this);
        ((Button) getView().findViewById(R.id.commitBtn)).setOnClickListener(this);
    }

    public void setCallback(CodeDialogListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cancelBtn:

                dismiss();

                break;

            case R.id.commitBtn:// 验证

                String code = codeEdit.getText().toString().trim();

                // An empty or whitespace-only entry shows an error toast and leaves the dialog
                // open for another try.
                if (FormatHelper.checkNotEmptyText(code) != FormatHelper.Status.CORRECT) {

                    ToastUtils.show(getContext(), getString(R.string.error_code));

                } else {

                    // The listener is optional; without one the code is dropped, but the dialog
                    // still closes.
                    if (callback != null) {
                        callback.onCodeEntered(code);
                    }

                    dismiss();
                }

                break;

            case R.id.sendCodeText:// 发送短信验证码

                sendCode();

                break;

        }
    }

    public void sendCode() {
        sendCodeRequest = BankApi.sendSms(getContext(), "bindRegister", "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                // Marks the send button as busy while the request is in flight.
                sendCodeText.setStatus(SendCodeStatus.Requesting);
            }

            @Override
            public void onSuccess(String message, String result) {
                super.onSuccess(message, result);
                // 120 * 1000 = 120000 ms, so the send button runs a two-minute countdown after a
                // successful send.
                sendCodeText.startCountDown(120 * 1000);
            }

            @Override
            public void onFailure(Error error, String where, String message, String result) {
                super.onFailure(error, where, message, result);
                // Puts the button back to Normal after a failed request, so it no longer shows
                // Requesting.
                sendCodeText.setStatus(SendCodeStatus.Normal);
            }
        });
    }

    public interface CodeDialogListener {

        /**
         * Receives the trimmed, non-empty code from the commit button.
         */
        void onCodeEntered(String code);
    }
}
