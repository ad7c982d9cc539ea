/*
 * Shows a dialog that collects a six-digit trade password to pay the amount passed in the "Amount"
 * argument from the balance, and creates that password first if the user has none. Lifecycle hooks
 * read the arguments, bind the views and then pick the starting PayPwdStatus from the stored user,
 * asking the server again when the stored flag is 0. Each completed entry reaches onInputFinish,
 * which branches on status. HadSet checks the format and hands the password to the ResultListener.
 * SetFirstPwd and SetConfirmPwd collect two matching entries and then create the password on the
 * server. Later UI steps go through one shared Handler with short delays, and the listener is
 * called only after the dialog has been dismissed.
 */
package com.galvevio.shark.widget.paypwd;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jungly.gridpasswordview.GridPasswordView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.velrenor.xksdk.util.ToastUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.UserInfo;
import com.galvevio.shark.entity.UserInfoObj;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.formatrule.FormatHelper;
import com.galvevio.shark.utils.formatrule.FormatResult;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class PayPwdDialogFragment extends DialogFragment implements GridPasswordView.OnPasswordChangedListener {

    private XToolbar toolbar;
    private TextView moneyText;
    private TextView pwdTipText;
    private ProgressDialog progressDialog;

    private GridPasswordView passwordView;
    private ResultListener resultListener;
    /**
     * Payment amount shown in the label; stays 0 when there are no arguments or the key is
     * missing.
     */
    private double amount;
    private UserStorage userSession;
    /**
     * Every delayed step (focus, clearing the grid, status switches, result delivery) is posted to
     * this one handler.
     */
    private Handler handler = new Handler();

    // hasSetPassword 为 0 表示没有设置交易密码
    // 一共有3个状态：
    // * 已经设置密码 -> 输入交易密码
    // * 没有设置密码 -> 请输入6位数交易密码
    // * 没有设置密码 -> 请再次输入交易密码
    private PayPwdStatus status;
    /**
     * Holds the first entry while status is SetConfirmPwd, for comparison with the second; reset
     * to null when the two entries differ.
     */
    private String firstPwd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before any view exists, so userSession and amount are ready when
        // onActivityCreated reaches initContent.
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pay_pwd, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initContent calls setStatus, which uses toolbar, passwordView and
        // pwdTipText, so those must be bound first.
        setupToolbar();
        setupViews();
        initContent();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.Dialog_Trans_PushUp);
    }

    /***************************** private method ***************************************************************/

    private void readArguments() {
        userSession = new UserStorage(getContext());

        Bundle bundle = getArguments();

        if (bundle != null) {
            amount = bundle.getDouble("Amount", 0);
        }
    }

    private void setupToolbar() {
        toolbar = (XToolbar) getView().findViewById(R.id.toolbar);

        toolbar.setup(null, null, null, "", R.mipmap.icon_pay_close, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        toolbar.setBackgroundColor(Color.parseColor("#f5f5f5"));
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));
    }

    private void setupViews() {
        // Back press and outside touch both close the dialog without ever calling the result
        // listener.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        moneyText = (TextView) getView().findViewById(R.id.moneyText);
        passwordView = (GridPasswordView) getView().findViewById(R.id.gridPasswordView);
        passwordView.setOnPasswordChangedListener(this);
        pwdTipText = (TextView) getView().findViewById(R.id.pwdTipText);
    }

    private void initContent() {
        moneyText.setText(String.format("余额支付 ¥%s", NumberFormatUtils.formatNumber(amount, "###,###,##0.00", null)));

        // A stored flag of 0 may be stale, so the server is asked before SetFirstPwd is chosen;
        // until that request finishes, status stays null.
        if (userSession.getUser().getUserInfo().getHasSetPassword() == 0) {
            fetchUserInfo();
        } else {
            setStatus(PayPwdStatus.HadSet);
        }

        // Focus is forced 500 ms later, not at once, and this runs whether or not the user-info
        // request has finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordView.forceInputViewGetFocus();
            }
        }, 500);
    }

    /**
     * Every switch clears the grid so an old entry never carries into the next step; the title and
     * tip text follow the three states listed on the status field.
     */
    public void setStatus(PayPwdStatus status) {
        this.status = status;

        passwordView.clearPassword();

        if (status == PayPwdStatus.HadSet) {
            toolbar.setTitle("输入交易密码");
            pwdTipText.setText("");

        } else if (status == PayPwdStatus.SetFirstPwd) {
            toolbar.setTitle("设置交易密码");
            pwdTipText.setText("请输入6位数交易密码");

        } else if (status == PayPwdStatus.SetConfirmPwd) {
            toolbar.setTitle("设置交易密码");
            pwdTipText.setText("请再次输入交易密码");
        }
    }

    public void clearPassword() {
        passwordView.forceInputViewGetFocus();
    }

    /**
     * Loading spinners are indeterminate and cancelable; cancelling one only closes the spinner
     * and does not stop the request.
     */
    private void showLoading(String msg) {
        showProgressDialog(msg, true, true);
    }

    private void showProgressDialog(String msg, boolean indeterminate, boolean cancelable) {
        // Any earlier spinner is closed first, so progressDialog tracks at most one.
        dismissProgressDialog();
        progressDialog = createProgressDialog(msg, indeterminate, cancelable);
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Nulled after dismissal, so repeated calls do nothing.
            progressDialog = null;
        }
    }

    private ProgressDialog createProgressDialog(String msg, boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(getContext(), R.style.Dialog_NoBg);
        dialog.setMessage(msg);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Used after a rejected entry: the grid is cleared 200 ms later, but status is kept, so the
     * user retries the same step.
     */
    private void resetPasswordInput() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                passwordView.clearPassword();
            }
        }, 200);
    }

    /**
     * After 200 ms the dialog is dismissed first, and then the listener, if one is set, receives
     * the entered password as plain text.
     */
    private void notifyResult(final String pwd) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();

                if (resultListener != null) {
                    resultListener.onPasswordEntered(pwd);
                }
            }
        }, 200);
    }

    private void setStatusDelayed(final PayPwdStatus status) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setStatus(status);
            }
        }, 200);
    }

    /***************************** implements method ************************************************************/

    @Override
    public void onTextChanged(String psw) {
    }

    @Override
    public void onInputFinish(final String pwd) {
        // While status is still null (user-info request pending), no branch matches and the
        // finished entry is ignored.
        if (status == PayPwdStatus.HadSet) {
            // 输入交易密码 -> pwd
            FormatResult result = FormatHelper.validateSixDigitPassword(pwd);
            // HadSet only checks the six-digit format here; the password itself goes to the
            // listener unverified.
            if (!result.isValid()) {
                ToastUtils.show(getContext(), result.getMessage());
                resetPasswordInput();
            } else {
                notifyResult(pwd);
            }
        } else if (status == PayPwdStatus.SetFirstPwd) {
            // 设置交易密码 -> 请输入6位数交易密码
            FormatResult result = FormatHelper.validatePayPassword(pwd);
            // The first entry is checked with validatePayPassword, a different rule from HadSet. A
            // valid entry is kept in firstPwd and the confirm prompt appears 200 ms later.
            if (!result.isValid()) {
                ToastUtils.show(getContext(), result.getMessage());
                resetPasswordInput();
            } else {
                firstPwd = pwd;
                setStatusDelayed(PayPwdStatus.SetConfirmPwd);
            }
        } else if (status == PayPwdStatus.SetConfirmPwd) {
            // 设置交易密码 -> 请再次输入交易密码
            if (!pwd.equals(firstPwd)) {
                // On a mismatch, both entries are dropped after 200 ms and setup restarts at
                // SetFirstPwd; for example, 123456 and then 123465 returns to the first prompt.
                ToastUtils.show(getContext(), "两次密码不一致");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        passwordView.clearPassword();
                        firstPwd = null;
                        setStatus(PayPwdStatus.SetFirstPwd);
                    }
                }, 200);
            } else {
                // The entries match, so the server creates the password, and its callbacks decide
                // whether the listener receives it.
                createTradePassword(pwd);
            }
        }
    }

    /**
     * 请求服务器信息
     */
    private void fetchUserInfo() {
        // The status is chosen in onFinish from whatever the session holds at that moment. If
        // onSuccess did not store new user info, the old flag decides between SetFirstPwd and
        // HadSet.
        UserApi.getCurrentUserInfo(getContext(),
                "",
                new ApiCallback(getContext()) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading(PayPwdDialogFragment.this.getContext().getResources().getString(R.string.loading));
                    }

                    @Override
                    public void onSuccess(String code, String body) {
                        super.onSuccess(code, body);

                        // The fresh user info is stored in the session, so the onFinish check
                        // below and later dialogs read the updated flag.
                        UserInfoObj obj = JSON.parseObject(body, UserInfoObj.class);

                        UserInfo userInfo = obj.getUserInfo();

                        userSession.updateUserInfo(userInfo);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        dismissProgressDialog();

                        if (userSession.getUser().getUserInfo().getHasSetPassword() == 0) {
                            setStatus(PayPwdStatus.SetFirstPwd);
                        } else {
                            setStatus(PayPwdStatus.HadSet);
                        }
                    }


                });
    }

    /**
     * 创建交易密码
     */
    private void createTradePassword(final String pwd) {
        // On success, the listener receives the new password and the dialog closes. On error, the
        // two-entry setup restarts from SetFirstPwd after 200 ms. The spinner closes in onFinish
        // either way.
        UserApi.setBaofooPassword(getContext(),
                1,
                pwd,
                null,
                "",
                new ApiCallback(getContext()) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading("创建交易密码中...");
                    }

                    @Override
                    public void onSuccess(String code, String body) {
                        super.onSuccess(code, body);

                        // 密码创建成功
                        notifyResult(pwd);
                    }

                    @Override
                    public void onError(com.velrenor.xksdk.network.Error err, String title, String code, String body) {
                        super.onError(err, title, code, body);

                        // 密码创建失败 -> 重新输入密码
                        setStatusDelayed(PayPwdStatus.SetFirstPwd);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }


                });
    }

    /***************************** ResultListener ***************************************************************/

    public interface ResultListener {

        void onPasswordEntered(String password);
    }


}
