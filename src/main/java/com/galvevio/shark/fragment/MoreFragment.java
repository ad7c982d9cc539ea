/*
 * Drives a "more" menu screen: it builds a list of tappable rows, fills the customer-service texts
 * from stored config, and routes each tap to an activity, a dialog, the clipboard or a phone call.
 * Rows that need a logged-in user first open LoginActivity with their own request code.
 * onActivityResult then resumes that same action when the result code is 100. The storage helpers
 * are created in onCreate and are read later by view setup and by click handlers. Daily sign-in
 * checks a stored flag and either just shows the sign-in dialog or calls the server first and
 * shows it when the call finishes.
 */
package com.galvevio.shark.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.Error;
import com.velrenor.xksdk.util.CallPhoneHelper;
import com.velrenor.xksdk.util.ClipboardUtils;
import com.velrenor.xksdk.util.ScreenUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvevio.shark.R;
import com.galvevio.shark.api.SystemApi;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.CustomerService;
import com.galvevio.shark.fragment.base.BaseFragment;
import com.galvevio.shark.ui.AboutAppActivity;
import com.galvevio.shark.ui.AddBankcardActivity;
import com.galvevio.shark.ui.AdviceActivity;
import com.galvevio.shark.ui.BankcardsActivity;
import com.galvevio.shark.ui.BaofooRegisterActivity;
import com.galvevio.shark.ui.LoginActivity;
import com.galvevio.shark.ui.MyCreditsActivity;
import com.galvevio.shark.ui.NoticesActivity;
import com.galvevio.shark.ui.PrizeRecordsActivity;
import com.galvevio.shark.ui.WebActivity;
import com.galvevio.shark.user.ConfigStorage;
import com.galvevio.shark.user.DisplayHostStorage;
import com.galvevio.shark.user.SignStorage;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.widget.BaofooRegisterDialog;
import com.galvevio.shark.widget.SignInDialog;
import com.galvevio.shark.widget.toolbar.XToolbar;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Label passed unchanged to both the analytics page-start and page-end calls, so the two calls
     * stay paired under one page name.
     */
    private final String pageName = "MoreFm(更多)";
    private UserStorage userManager;
    private ConfigStorage serviceManager;
    private DisplayHostStorage baofooManager;
    private SignStorage signInManager;

    /**
     * Holds the hotline number between the confirm button of the service dialog and the permission
     * result, which arrives later through onRequestPermissionsResult.
     */
    private CallPhoneHelper permissionManager;

    /**
     * Filled by bindServiceInfo; these stay null until initViews has run.
     */
    private TextView serviceTextView;
    private TextView wxTextView, sinaTextView;

    /**
     * Code 1 is used only for the call-permission request. Codes 2 to 7 each tag one activity
     * launch so onActivityResult knows which action to resume, so each code must stay unique.
     */
    private static final int REQUEST_PERMISSION = 1,
            REQUEST_BANKCARD = 2,
            REQUEST_SIGN_IN = 3,
            REQUEST_CREDITS = 4,
            REQUEST_PRIZE_RECORDS = 5,
            REQUEST_BANKCARD_MANAGER = 6,
            REQUEST_ADVICE = 7;

    public MoreFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in the view callbacks, so click handlers and bindServiceInfo
        // can use them once the view exists.
        initManagers();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_more, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initViews assigns the TextViews that bindServiceInfo writes to, so
        // binding before it would dereference null fields.
        initToolbar();
        initViews();
        bindServiceInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the call-permission code is handled; any other request code is ignored after the
        // superclass call.
        switch (requestCode) {
            case REQUEST_PERMISSION:
                permissionManager.onRequestPermissionsResult(grantResults);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch acts only on result code 100, and any other result, including a cancelled
        // login, leaves the screen as it is. Example: tapping the credits row while logged out
        // launches login with code 4; a return of 100 then opens MyCreditsActivity.
        switch (requestCode) {
            // Reached both from the add-card screen started by handleBankcardAction and never from
            // a login, so here 100 leads straight to the card list.
            case REQUEST_BANKCARD:
                if (resultCode == 100) {
                    Intent intent = new Intent(getContext(), BankcardsActivity.class);
                    startActivity(intent);
                }
                break;

            case REQUEST_SIGN_IN:
                if (resultCode == 100) {
                    handleSignIn();
                }
                break;

            case REQUEST_CREDITS:
                if (resultCode == 100) {
                    Intent intent = new Intent(getContext(), MyCreditsActivity.class);
                    startActivity(intent);
                }
                break;

            case REQUEST_PRIZE_RECORDS:
                if (resultCode == 100) {
                    Intent intent = new Intent(getContext(), PrizeRecordsActivity.class);
                    startActivity(intent);
                }
                break;

            case REQUEST_BANKCARD_MANAGER:
                if (resultCode == 100) {
                    handleBankcardAction();
                }
                break;

            case REQUEST_ADVICE:
                if (resultCode == 100) {
                    Intent intent = new Intent(getContext(), AdviceActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Each helper is built from the fragment's context, so this must run after the fragment is
     * attached, which onCreate guarantees.
     */
    private void initManagers() {
        userManager = new UserStorage(getContext());
        serviceManager = new ConfigStorage(getContext());
        baofooManager = new DisplayHostStorage(getContext());
        signInManager = new SignStorage(getContext());
        permissionManager = new CallPhoneHelper(getContext());
    }

    private void initToolbar() {
        XToolbar toolbar = (XToolbar) getView().findViewById(R.id.toolbar);
        toolbar.setup(null, null, null, "", null, null, null);
        // From KitKat on, the toolbar gets a top margin equal to the status-bar height. This cast
        // requires the toolbar's parent in fm_more to be a LinearLayout; any other parent would
        // throw ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
            ((LinearLayout.LayoutParams) toolbar.getLayoutParams()).topMargin = statusBarHeight;
        }
    }

    private void initViews() {
        ScrollView scrollView = (ScrollView) getView().findViewById(R.id.scrollView);
        // Inflated without a parent and then added as the scroll view's child; a ScrollView
        // accepts only one child, so this method must run at most once per created view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_more, null);
        scrollView.addView(view);

        view.findViewById(R.id.signLinear).setOnClickListener(this);
        view.findViewById(R.id.indianaLinear).setOnClickListener(this);
        view.findViewById(R.id.prizeRecordLinear).setOnClickListener(this);
        view.findViewById(R.id.systemNoticeLinear).setOnClickListener(this);
        view.findViewById(R.id.paymentConfirmLinear).setOnClickListener(this);
        view.findViewById(R.id.bankcardManagerLinear).setOnClickListener(this);
        view.findViewById(R.id.shareAppBtn).setOnClickListener(this);
        view.findViewById(R.id.helpCenterBtn).setOnClickListener(this);

        // Rows get the click listener, while the inner TextViews are kept only so bindServiceInfo
        // can set their text.
        view.findViewById(R.id.serviceLinear).setOnClickListener(this);
        serviceTextView = (TextView) view.findViewById(R.id.serviceText);
        view.findViewById(R.id.adviceBtn).setOnClickListener(this);
        view.findViewById(R.id.aboutAppBtn).setOnClickListener(this);

        view.findViewById(R.id.wxLinear).setOnClickListener(this);
        wxTextView = (TextView) view.findViewById(R.id.wxText);
        view.findViewById(R.id.sinaLinear).setOnClickListener(this);
        sinaTextView = (TextView) view.findViewById(R.id.sinaText);
        view.findViewById(R.id.businessBtn).setOnClickListener(this);
    }

    private void bindServiceInfo() {
        // A missing config clears all three texts instead of leaving stale values.
        CustomerService customerService = serviceManager.getCustomerService();
        if (customerService != null) {
            String hotline = customerService.getHotline();
            String serviceTime = customerService.getServiceTime();
            // The hotline comes first, then a line break, then the service hours. Styling covers
            // only indices 0 to hotline.length(). Example: a 12-character hotline gets blue 15sp
            // text on characters 0 to 11, and the hours keep the default style.
            SpannableStringBuilder ssb = new SpannableStringBuilder(hotline + "\n" + serviceTime);
            if (!StringUtils.isEmpty(hotline)) {
                // Skipped when the hotline is empty, because a zero-length span would style
                // nothing.
                ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue)), 0, hotline.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The size is converted from 15sp to pixels because AbsoluteSizeSpan is given a
                // pixel value here.
                ssb.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(getContext(), 15.0F)), 0, hotline.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            serviceTextView.setText(ssb);
        } else {
            serviceTextView.setText("");
        }

        if (customerService != null) {
            String weixin = customerService.getWeixin();
            wxTextView.setText(weixin);
        } else {
            wxTextView.setText("");
        }

        if (customerService != null) {
            String weibo = customerService.getWeibo();
            sinaTextView.setText(weibo);
        } else {
            sinaTextView.setText("");
        }
    }

    private void showBaofooRegisterDialog() {
        BaofooRegisterDialog dialog = new BaofooRegisterDialog();
        // Both buttons store false for the current user's extern id, so the choice is saved
        // whichever way the dialog is closed. Only confirm goes on to open the registration
        // activity.
        dialog.setListener(new BaofooRegisterDialog.BaofooRegisterListener() {
            @Override
            public void onSure(BaofooRegisterDialog dialog) {
                baofooManager.setHostDisplayed(userManager.getUser().getExternId(), false);
                Intent intent = new Intent(getContext(), BaofooRegisterActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel(BaofooRegisterDialog dialog) {
                baofooManager.setHostDisplayed(userManager.getUser().getExternId(), false);
            }
        });
        // Shown through the child fragment manager under a fixed tag, so it is tied to this
        // fragment's lifecycle.
        dialog.show(getChildFragmentManager(), "BaofooRegisterRequest2Dialog");
    }

    private void showSignInDialog() {
        SignInDialog dialog = new SignInDialog();
        dialog.show(getChildFragmentManager(), "SignInDialog");
    }

    private void handleSignIn() {
        // If today is already marked, no request is made and only the dialog appears. Otherwise
        // requestSignIn calls the server and shows the same dialog when the call finishes.
        if (signInManager.isSignedToday()) {
            showSignInDialog();
        } else {
            requestSignIn();
        }
    }

    /**
     * Routes by the user's stage value: 0 or 1 shows the registration dialog; 2 opens add-card for
     * a result; 3 opens the card list. Any other value does nothing. This assumes getUser()
     * returns a user, which the callers check through isLoggedIn or a login result first.
     */
    private void handleBankcardAction() {
        int stage = userManager.getUser().getUserInfo().getBfStage();
        if (stage == 0 || stage == 1) {
            showBaofooRegisterDialog();
        } else if (stage == 2) {
            Intent intent = new Intent(getContext(), AddBankcardActivity.class);
            // Started for a result so that a return of 100 under REQUEST_BANKCARD opens the card
            // list straight away.
            startActivityForResult(intent, REQUEST_BANKCARD);
        } else if (stage == 3) {
            Intent intent = new Intent(getContext(), BankcardsActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wxLinear: {
                // The config is read again at tap time rather than taken from the TextView.
                // Nothing is copied and no toast appears when the WeChat id is empty.
                CustomerService customerService = serviceManager.getCustomerService();
                if (customerService != null) {
                    String wx = customerService.getWeixin();
                    if (!StringUtils.isEmpty(wx)) {
                        ClipboardUtils.copy(getContext(), wx);
                        showToast("");
                    }
                }
                break;
            }

            case R.id.sinaLinear: {
                // Same as the WeChat row, applied to the Weibo id.
                CustomerService customerService = serviceManager.getCustomerService();
                if (customerService != null) {
                    String wb = customerService.getWeibo();
                    if (!StringUtils.isEmpty(wb)) {
                        ClipboardUtils.copy(getContext(), wb);
                        showToast("");
                    }
                }
                break;
            }

            case R.id.signLinear: {
                // When logged out, login is started with REQUEST_SIGN_IN so a successful login
                // goes back through handleSignIn.
                if (userManager.isLoggedIn()) {
                    handleSignIn();
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_SIGN_IN);
                }
                break;
            }

            case R.id.indianaLinear: {
                // The same login-first pattern as sign-in; each row passes its own request code so
                // the matching screen opens after login.
                if (userManager.isLoggedIn()) {
                    Intent intent = new Intent(getContext(), MyCreditsActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_CREDITS);
                }
                break;
            }

            case R.id.prizeRecordLinear: {
                if (userManager.isLoggedIn()) {
                    Intent intent = new Intent(getContext(), PrizeRecordsActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_PRIZE_RECORDS);
                }
                break;
            }

            case R.id.systemNoticeLinear: {
                // Both notice rows open the same activity, and only the Type extra tells the two
                // lists apart.
                Intent intent = new Intent(getContext(), NoticesActivity.class);
                intent.putExtra("Title", "");
                intent.putExtra("Type", "SYSTEMNOTICE");
                startActivity(intent);
                break;
            }

            case R.id.paymentConfirmLinear: {
                Intent intent = new Intent(getContext(), NoticesActivity.class);
                intent.putExtra("Title", "");
                intent.putExtra("Type", "NORMAL");
                startActivity(intent);
                break;
            }

            case R.id.bankcardManagerLinear: {
                // When logged in, this goes straight to the stage routing; otherwise it goes
                // through login with REQUEST_BANKCARD_MANAGER and reaches the same routing on
                // result 100.
                if (userManager.isLoggedIn()) {
                    handleBankcardAction();
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_BANKCARD_MANAGER);
                }
                break;
            }

            case R.id.shareAppBtn: {
                // The share, help and business rows all open WebActivity, differing only in the
                // URL taken from the API classes.
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("Title", "");
                intent.putExtra("Url", UserApi.getShareUrl());
                startActivity(intent);
                break;
            }

            case R.id.helpCenterBtn: {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("Title", "");
                intent.putExtra("Url", SystemApi.getKnownsUrl());
                startActivity(intent);
                break;
            }

            case R.id.serviceLinear: {
                CustomerService customerService = serviceManager.getCustomerService();
                // No dialog appears when the config or the hotline is missing.
                if (customerService != null) {
                    final String hotline = customerService.getHotline();
                    if (!StringUtils.isEmpty(hotline)) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("" + hotline + "")
                                .setPositiveButton("", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The number is stored on the helper before permission is
                                        // requested, so it is still there when the result comes
                                        // back under REQUEST_PERMISSION.
                                        permissionManager.setPhoneNumber(hotline);
                                        permissionManager.requestCallPermission(getActivity(), REQUEST_PERMISSION);
                                    }
                                })
                                .setNegativeButton("", null)
                                .create().show();
                    }
                }
                break;
            }

            case R.id.adviceBtn: {
                // Same login-first pattern as above, with REQUEST_ADVICE used to reopen the advice
                // screen.
                if (userManager.isLoggedIn()) {
                    Intent intent = new Intent(getContext(), AdviceActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_ADVICE);
                }
                break;
            }

            case R.id.aboutAppBtn: {
                Intent intent = new Intent(getContext(), AboutAppActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.businessBtn: {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("Title", "");
                intent.putExtra("Url", SystemApi.getBusinessUrl());
                startActivity(intent);
                break;
            }
        }
    }

    private void requestSignIn() {
        // Each override calls super first. A loading indicator brackets the request between
        // onStart and onFinish.
        UserApi.sign(getContext(), "", new ApiCallback(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                MoreFragment.this.showLoading();
            }

            @Override
            public void onSuccess(String response, String message) {
                super.onSuccess(response, message);
                // Records today's sign-in locally, so the next tap takes the dialog-only branch in
                // handleSignIn.
                signInManager.markSignedToday();
            }

            @Override
            public void onError(Error error, String errorCode, String errorMsg, String response) {
                super.onError(error, errorCode, errorMsg, response);
                // error code 1101: the sign-in for today is already recorded
                if ("1101".equals(errorCode)) {
                    signInManager.markSignedToday();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                MoreFragment.this.hideLoading();
                // Runs after both success and error, so the dialog appears even when the request
                // failed and today was not marked.
                showSignInDialog();
            }
        });
    }
}
