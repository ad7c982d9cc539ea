/*
 * Lets the user bind a bank card: it shows the account-holder hint and any card passed in the
 * arguments, loads the bank list into a wheel picker, requests an SMS code and submits the card
 * number, phone and code. Setup has a fixed order: onCreate reads the arguments and builds the
 * UserStorage, then onActivityCreated binds the views, fills them and starts the bank request. A
 * successful bind saves the stored user, fetches it again from the server and then closes the host
 * activity with result 100. Each pending request is kept in a field so onDestroy can cancel it.
 */
package com.galvevio.shark.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.kankan.wheel.WheelView;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.Error;
import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankApi;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.Bank;
import com.galvevio.shark.entity.Bankcard;
import com.galvevio.shark.entity.Banks;
import com.galvevio.shark.entity.UserInfo;
import com.galvevio.shark.entity.UserInfoObj;
import com.galvevio.shark.fragment.base.BaseFragment;
import com.galvevio.shark.ui.AddBankcardActivity;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.formatrule.FormatHelper;
import com.galvevio.shark.widget.AutoInCodeEditText;
import com.galvevio.shark.widget.FormatEditText;
import com.galvevio.shark.widget.WheelDialog;
import com.galvevio.shark.widget.sendcode.SendCodeStatus;
import com.galvevio.shark.widget.sendcode.SendCodeTextView;

import java.util.ArrayList;
import java.util.List;

public class AddBankcardFragment extends BaseFragment implements View.OnClickListener, WheelDialog.WheelSelectListener {

    /**
     * Used by both the page start call in onResume and the page end call in onPause, so the two
     * analytics calls always report the same name.
     */
    private static final String PAGE_NAME = "AddBankcardFm(\u6dfb\u52a0\u94f6\u884c\u5361)";

    /**
     * Must equal the code given to requestSmsPermission in initViews so that the permission answer
     * is routed back to autoInCodeEdit.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;

    private UserStorage userInfoManager;

    /**
     * Optional card from the "Bankcard" argument, null without arguments. When set, its number and
     * limit prefill the form, and its bank code picks the bank label once the bank list arrives.
     */
    private Bankcard bankcard;
    /**
     * Stays null until the bank request succeeds; onItemSelected and the matching loop in
     * loadBanks check for null before indexing.
     */
    private List<Bank> banks = null;

    private WheelDialog bankPickerDialog;

    private TextView userTipText;

    private TextView bankNameText;
    private FormatEditText bankcardEdit;
    private EditText phoneNumEdit;
    private AutoInCodeEditText autoInCodeEdit;
    private SendCodeTextView sendCodeText;
    private Button commitBtn;

    private TextView bankcardLimitText;
    private TextView tipText;

    /**
     * Handles of in-flight requests; each is overwritten by the next call of the same kind, and
     * only the latest one is cancelled in onDestroy.
     */
    private Request commitRequest;
    private Request userInfoRequest;
    private Request banksRequest;
    private Request smsRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fm_add_bankcard, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews();

        showBankcardInfo();

        loadBanks();
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(PAGE_NAME);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(PAGE_NAME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the SMS observer and the countdown timer so neither keeps running after the
        // fragment is gone.
        autoInCodeEdit.unregisterObserver();
        sendCodeText.stopCountDown();

        if (commitRequest != null)
            commitRequest.cancel();
        if (userInfoRequest != null)
            userInfoRequest.cancel();
        if (banksRequest != null)
            banksRequest.cancel();
        if (smsRequest != null)
            smsRequest.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only answers to REQUEST_CODE_PERMISSION are passed on; any other request code is
        // ignored.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                autoInCodeEdit.onPermissionResult(grantResults);
                break;

            default:
                break;
        }
    }

    private void initArguments() {
        // Created in onCreate so it exists before showBankcardInfo and the click handlers read the
        // stored user.
        userInfoManager=new UserStorage(getContext());

        Bundle bundle = getArguments();
        if (bundle != null) {
            bankcard = (Bankcard) bundle.getSerializable("Bankcard");
        }
    }

    private void initViews() {
        ((AddBankcardActivity) getActivity()).showAddTitle();

        bankPickerDialog = new WheelDialog(getContext());
        bankPickerDialog.setListener(this);

        userTipText = (TextView) getView().findViewById(R.id.userTipText);

        TableRow bankNameRow = (TableRow) getView().findViewById(R.id.bankNameRow);
        bankNameRow.setOnClickListener(this);
        bankNameText = (TextView) getView().findViewById(R.id.bankNameText);
        bankcardEdit = (FormatEditText) getView().findViewById(R.id.bankcardEdit);
        phoneNumEdit = (EditText) getView().findViewById(R.id.phoneNumEdit);
        autoInCodeEdit = (AutoInCodeEditText) getView().findViewById(R.id.autoInCodeEdit);
        autoInCodeEdit.setActivity(getActivity());
        autoInCodeEdit.setType(1);
        // The request code 1 here matches REQUEST_CODE_PERMISSION, which ties this request to
        // onRequestPermissionsResult.
        autoInCodeEdit.requestSmsPermission(1);
        sendCodeText = (SendCodeTextView) getView().findViewById(R.id.sendCodeText);
        sendCodeText.setOnClickListener(this);
        commitBtn = (Button) getView().findViewById(R.id.commitBtn);
        commitBtn.setOnClickListener(this);

        bankcardLimitText = (TextView) getView().findViewById(R.id.bankcardLimitText);
        tipText = (TextView) getView().findViewById(R.id.tipText);
    }

    private void showBankcardInfo() {
        // Requires a stored user with user info. The real name is shown only in its masked form.
        UserInfo user = userInfoManager.getUser().getUserInfo();
        userTipText.setText(String.format("\u8bf7\u7ed1\u5b9a\u5f00\u6237\u540d\u4e3a\"%s\"\u7684\u94f6\u884c\u5361", StringUtils.maskName(user.getRealName())));
        // Without an argument card, the limit label keeps only its prefix until a bank is picked
        // in the wheel.
        if (bankcard != null) {
            bankcardEdit.setText(bankcard.getCardNumber());
            bankcardLimitText.setText(StringUtils.highlightDigits("\u5145\u503c\u9650\u989d\uff1a" + bankcard.getMaxPayInfo(), ContextCompat.getColor(getContext(), R.color.red)));
        } else
            bankcardLimitText.setText("\u5145\u503c\u9650\u989d\uff1a");
        SpannableStringBuilder span = new SpannableStringBuilder("1. \u6b64\u94f6\u884c\u5361\u7528\u4e8e\u5145\u503c\u3001\u63d0\u73b0\u7b49\u8d44\u91d1\u76f8\u5173\u64cd\u4f5c\uff1b\n2. \u4e3a\u4e86\u60a8\u7684\u8d44\u91d1\u5b89\u5168\uff0c\u76ee\u524d\u53ea\u80fd\u7ed1\u5b9a\u4e00\u5f20\u94f6\u884c\u5361\uff1b\n3. \u5efa\u8bae\u7ed1\u5b9a\u989d\u5ea6\u8f83\u9ad8\u7684\u94f6\u884c\u5361\u3002");
        // Offsets count UTF-16 chars of the literal above, with the end exclusive: 7..14 colors
        // seven characters and 37..46 colors nine. Any edit to the text shifts which characters
        // turn red.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.red)), 7, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.red)), 37, 46, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(span);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bankNameRow:
                // The wheel can still be empty or show its loading state if loadBanks has not
                // finished.
                bankPickerDialog.showWheel();
                break;
            case R.id.sendCodeText:
                UserInfo user = userInfoManager.getUser().getUserInfo();
                // The SMS request is sent only after the user confirms this dialog, which shows
                // the stored mobile number masked. requestSmsCode passes no number from the form.
                new AlertDialog.Builder(getContext())
                    .setTitle("\u63d0\u793a")
                    .setMessage("\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\u81f3\u624b\u673a" + StringUtils.maskPhone(user.getMobile()))
                    .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestSmsCode();
                        }
                    })
                    .create()
                    .show();
                break;
            case R.id.commitBtn:
                // This local String shadows the Bankcard field of the same name inside this case.
                // The checks run in the order card, phone, code; the first failure shows its toast
                // and stops without sending anything.
                String bankcard = bankcardEdit.getData();
                if (FormatHelper.checkNotEmptyInput(bankcard) != FormatHelper.Status.CORRECT) {
                    showToast(getString(R.string.error_bankcard));
                    break;
                }
                String phoneNum = phoneNumEdit.getText().toString().trim();
                if (FormatHelper.validatePhone(phoneNum) != FormatHelper.Status.CORRECT) {
                    showToast(getString(R.string.error_phoneNum));
                    break;
                }
                String code = autoInCodeEdit.getText().toString().trim();
                if (FormatHelper.checkNotEmptyCode(code) != FormatHelper.Status.CORRECT) {
                    showToast(getString(R.string.error_code));
                    break;
                }
                commitBankcard(code, bankcard, phoneNum);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemSelected(WheelView wheel, int index) {
        if (banks != null && index < banks.size()) {
            Bank bank = banks.get(index);
            bankNameText.setText(bank.getBankName());
            bankNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.textPrimary));

            bankcardLimitText.setText(StringUtils.highlightDigits("\u5145\u503c\u9650\u989d\uff1a" + bank.getMaxPayInfo(), ContextCompat.getColor(getContext(), R.color.red)));
        } else {
            bankNameText.setText("\u9009\u62e9\u5f00\u6237\u94f6\u884c");
            bankNameText.setTextColor(ContextCompat.getColor(getContext(), R.color.textHint));
        }
    }

    private void commitBankcard(String code, String bankCard, String phoneNum) {
        // The loading shown in onStart is hidden here only in onFailure; after a success it stays
        // up until fetchUserInfo finishes.
        commitRequest = BankApi.bindBankCard(getContext(), code, bankCard, phoneNum, "", new ApiCallback(getContext()) {

            @Override
            public void onStart() {
                super.onStart();

                AddBankcardFragment.this.showLoading(getResources().getString(R.string.commiting));
            }

            @Override
            public void onSuccess(String statusCode, String body) {
                super.onSuccess(statusCode, body);

                AddBankcardFragment.this.showToast(statusCode);

                UserInfo user = userInfoManager.getUser().getUserInfo();
                // Stage 2 is moved to 3 locally and saved before the refetch, so the stored user
                // already shows the bind even before the server copy comes back. Any other stage
                // is saved unchanged.
                if(user.getBfStage() == 2) {
                	user.setBfStage(3);
                }
                userInfoManager.updateUserInfo(user);
                fetchUserInfo();
           }

            @Override
            public void onFailure(Error error, String errorCode, String errorMsg, String requestId) {
                super.onFailure(error, errorCode, errorMsg, requestId);

                AddBankcardFragment.this.hideLoading();
            }
        });
    }

    private void fetchUserInfo() {
        // The stored user is replaced only when the response parses in onSuccess. Hiding the
        // loading and closing the screen sit in onFinish instead.
        userInfoRequest = UserApi.getCurrentUserInfo(getContext(), "", new ApiCallback(getContext()) {

            @Override
            public void onSuccess(String actionCode, String body) {
                super.onSuccess(actionCode, body);

                UserInfo info = JSON.parseObject(body, UserInfoObj.class).getUserInfo();
                userInfoManager.updateUserInfo(info);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                AddBankcardFragment.this.hideLoading();
                // Result code 100 is what the calling screen receives in onActivityResult.
                getActivity().setResult(100);
                getActivity().finish();

            }
        });
    }

    private void requestSmsCode() {
        // The button moves to Requesting when the request starts. A success starts a 120000 ms
        // (120 s) countdown, and a failure returns it to Normal so the user can tap again.
        smsRequest = BankApi.sendSms(getContext(), "bindBankcard", "", new ApiCallback(getContext()) {

            @Override
            public void onStart() {
                super.onStart();

                sendCodeText.setStatus(SendCodeStatus.Requesting);
            }

            @Override
            public void onSuccess(String statusCode, String body) {
                super.onSuccess(statusCode, body);

                sendCodeText.startCountDown(120000);
            }

            @Override
            public void onFailure(Error error, String errorCode, String errorMsg, String requestId) {
                super.onFailure(error, errorCode, errorMsg, requestId);

                sendCodeText.setStatus(SendCodeStatus.Normal);
            }
        });
    }

    private void loadBanks() {
        banksRequest = BankApi.getBanks(getContext(), "", new ApiCallback(getContext()) {

            @Override
            public void onStart() {
                super.onStart();

                bankPickerDialog.setLoadingVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String statusCode, String body) {
                super.onSuccess(statusCode, body);

                // Replaces banks as a whole. If the response has no list, banks becomes null and
                // the wheel gets an empty item list, so later selections fall into the placeholder
                // branch of onItemSelected.
                banks = JSON.parseObject(body, Banks.class).getList();
                List<String> items = new ArrayList<>();
                if (banks != null) {
                    for (Bank bank : banks) {
                        items.add(bank.getBankName());
                    }
                }
                bankPickerDialog.setItems(items);
            }

            @Override
            public void onFinish() {
                super.onFinish();

                bankPickerDialog.setLoadingVisibility(View.GONE);

                // Each bank whose code equals the argument card's code sets the label, so if codes
                // repeat the last match wins. Only the name and color change here; the limit text
                // stays as showBankcardInfo set it.
                if (bankcard != null && banks != null) {
                    for (int i = 0; i < banks.size(); i++) {
                        Bank bank = banks.get(i);
                        if (bank.getBankCode().equals(bankcard.getBankCode())) {
                            bankNameText.setText(bank.getBankName());
                            bankNameText.setTextColor(ContextCompat.getColor(AddBankcardFragment.this.getContext(), R.color.textPrimary));
                        }
                    }
                }
            }
        });
    }

}
