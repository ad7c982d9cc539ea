/*
 * Drives the account screens end to end under Robolectric. The flows covered are logging in from
 * the 我的 tab, registering (including the quick return used by the buy button), resetting and
 * changing the password, the account settings with logout, and the refusals for a bad phone
 * number, a wrong password and a wrong SMS code. Each test walks the UI step by step: it launches
 * a screen, takes the next started activity, types, clicks and waits for the asynchronous answer.
 * The outcome is then checked in two places: what UserStorage holds and what the backend answers
 * to a direct /login call.
 */
package com.galvevio.shark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TabHost;
import android.widget.TextView;

import com.galvevio.shark.AppTestCase;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.user.UserStorage;
import com.velrenor.xksdk.util.EncryptUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test starts from MainActivity or LoginActivity. The shared MOBILE is an 11-digit number
 * starting with 1, the shape the phone checks in emptyOrMalformedPhoneIsRefusedBeforeAnyRequest
 * accept.
 */
public class AccountJobsTest extends AppTestCase {

    private static final String MOBILE = "13800138000";

    private static UserStorage storage() {
        // A fresh UserStorage is built on each call, so every assertion reads whatever is stored
        // at that moment rather than a cached copy.
        return new UserStorage(RuntimeEnvironment.getApplication());
    }

    private static int currentTab(MainActivity main) {
        // The tab host carries the platform id android.R.id.tabhost, not an app id. Its current
        // index is 0 for the first tab and 2 for 我的.
        return ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab();
    }

    /** From the start, logged out: 我的 → LoginActivity. */
    private static LoginActivity openLogin() {
        // While nobody is logged in, tapping tab 2 is expected to open LoginActivity instead of
        // switching tabs.
        MainActivity main = launch(MainActivity.class);
        tabView(main, 2).performClick();
        return next(LoginActivity.class);
    }

    /** From the start, logged in: 我的 → 设置. */
    private static AccountSettingActivity openAccountSetting() {
        MainActivity main = launch(MainActivity.class);
        tabView(main, 2).performClick();
        // The settings button only appears once the logged-in 我的 tab has built its view, so the
        // click waits for it.
        waitUntil(() -> main.findViewById(R.id.settingBtn) != null);
        click(main, R.id.settingBtn);
        AccountSettingActivity setting = next(AccountSettingActivity.class);
        // A non-empty phone number shows the user info has loaded. Assertions on the settings
        // screen depend on that.
        waitUntil(() -> ((TextView) setting.findViewById(R.id.phoneNumText)).length() > 0);
        return setting;
    }

    private boolean backendLogsIn(String mobile, String password) {
        // The password passes through EncryptUtils.encrypt before /login. Only an error field
        // equal to "0" counts as a successful login; a missing field gives null, and
        // "0".equals(null) is false.
        return "0".equals(call("/login", "mobile", mobile, "password", EncryptUtils.encrypt(password)).getString("error"));
    }

    private void sendCode(Activity activity, int phoneId, String mobile) {
        type(activity, phoneId, mobile);
        click(activity, R.id.sendCodeText);
        // settle() runs after the click so the send-code request has gone out. Callers read
        // backend.lastSmsCode right after this.
        settle();
    }

    /**
     * Tapping 我的 while logged out must leave the current tab at 0. Only after the login screen
     * finishes and the account is stored does the same tap select tab 2.
     */
    @Test
    public void logInFromTheAssetTab() {
        register(MOBILE, "abc123");
        MainActivity main = launch(MainActivity.class);
        tabView(main, 2).performClick();
        assertEquals(0, currentTab(main));

        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.phoneNumEdit, MOBILE);
        type(login, R.id.pwdEdit, "abc123");
        click(login, R.id.loginBtn);
        waitUntil(login::isFinishing);

        assertEquals(MOBILE, storage().getAccount());
        tabView(main, 2).performClick();
        assertEquals(2, currentTab(main));
    }

    @Test
    public void registerFromLogin() {
        LoginActivity login = openLogin();
        click(login, R.id.registerBtn);
        RegisterActivity register = next(RegisterActivity.class);

        // protocolText sits inside the included protocolView, so the lookup goes through that view
        // first. The click is expected to start WebActivity with the register agreement URL under
        // the "Url" extra.
        register.findViewById(R.id.protocolView).findViewById(R.id.protocolText).performClick();
        Intent agreement = shadowOf(register).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(UserApi.getRegisterAgreementUrl(), agreement.getStringExtra("Url"));

        sendCode(register, R.id.usernameEdit, MOBILE);
        type(register, R.id.pwdEdit, "secret1");
        // The SMS code is read back from the test backend, since a real handset never receives it.
        type(register, R.id.autoInCodeEdit, backend.lastSmsCode(MOBILE));
        click(register, R.id.registerBtn);
        // Registering logs the user in, which is why the test waits on isLoggedIn and not on the
        // screen finishing.
        waitUntil(() -> storage().isLoggedIn());

        RegisterResultActivity result = next(RegisterResultActivity.class);
        // The result screen's tip must start with the new-user voucher line followed by a newline.
        assertTrue(((TextView) result.findViewById(R.id.tipText)).getText().toString().startsWith("新手注册代金券\n"));
        click(result, R.id.finishBtn);
        MainActivity main = next(MainActivity.class);
        // Finishing the result screen returns to MainActivity on the 我的 tab, index 2.
        assertEquals(2, currentTab(main));
        assertEquals(MOBILE, storage().getAccount());
        assertTrue(backendLogsIn(MOBILE, "secret1"));
    }

    @Test
    public void registeringFromTheBuyButtonGoesStraightBack() {
        // IsFastBack=true is the marker the buy button's login path puts on the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("IsFastBack", true);
        LoginActivity login = launch(LoginActivity.class, intent);
        click(login, R.id.registerBtn);
        // The register intent is only peeked, which leaves it queued for next(). It is kept so it
        // can be handed back to login.receiveResult as the request the result answers.
        Intent registerIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        RegisterActivity register = next(RegisterActivity.class);

        sendCode(register, R.id.usernameEdit, MOBILE);
        type(register, R.id.pwdEdit, "secret1");
        type(register, R.id.autoInCodeEdit, backend.lastSmsCode(MOBILE));
        click(register, R.id.registerBtn);
        waitUntil(() -> storage().isLoggedIn());
        // Gives the register screen 1.5 seconds of idle clock after login before its finishing
        // state and result are checked.
        idleFor(1500);

        assertTrue(register.isFinishing());
        // With IsFastBack, register ends with result code 100 and starts no further screen, unlike
        // registerFromLogin, which goes on to RegisterResultActivity.
        assertEquals(100, shadowOf(register).getResultCode());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Feeding code 100 back to login must make it finish with the same code, passing the
        // result up to whoever opened it.
        shadowOf(login).receiveResult(registerIntent, 100, null);
        assertTrue(login.isFinishing());
        assertEquals(100, shadowOf(login).getResultCode());
    }

    @Test
    public void resetForgottenPassword() {
        register(MOBILE, "abc123");
        LoginActivity login = openLogin();
        click(login, R.id.forgetPwdBtn);
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);

        sendCode(forget, R.id.usernameEdit, MOBILE);
        type(forget, R.id.pwdEdit, "newpass1");
        type(forget, R.id.autoInCodeEdit, backend.lastSmsCode(MOBILE));
        click(forget, R.id.sureBtn);
        waitUntil(forget::isFinishing);

        // Both checks are needed: the new password works and the old one no longer does.
        assertTrue(backendLogsIn(MOBILE, "newpass1"));
        assertFalse(backendLogsIn(MOBILE, "abc123"));
    }

    @Test
    public void changeLoginPassword() {
        // The password typed as current below is "abc123", so loggedIn is expected to create the
        // account with that password.
        loggedIn(MOBILE);
        AccountSettingActivity setting = openAccountSetting();
        click(setting, R.id.pwdBtn);
        PwdManagerActivity manager = next(PwdManagerActivity.class);
        click(manager, R.id.updatePwdBtn);
        PwdUpdateActivity update = next(PwdUpdateActivity.class);

        type(update, R.id.pwdEdit, "abc123");
        type(update, R.id.newPwdEdit, "changed1");
        type(update, R.id.confirmNewPwdEdit, "changed1");
        click(update, R.id.commitBtn);
        waitUntil(update::isFinishing);

        assertTrue(backendLogsIn(MOBILE, "changed1"));
        assertFalse(backendLogsIn(MOBILE, "abc123"));
    }

    @Test
    public void accountSettingsShowTheUserAndLogOut() {
        loggedIn(MOBILE);
        AccountSettingActivity setting = openAccountSetting();
        // The number is shown masked, keeping the first three and the last four digits:
        // 13800138000 becomes 138****8000.
        assertEquals("138****8000", ((TextView) setting.findViewById(R.id.phoneNumText)).getText().toString());
        // holderText reads 未开户 because this user has no custody account.
        assertEquals("未开户", ((TextView) setting.findViewById(R.id.holderText)).getText().toString());

        click(setting, R.id.exitBtn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logout goes through an AlertDialog; only its positive button clears the stored login.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !storage().isLoggedIn());

        MainActivity main = next(MainActivity.class);
        // After logout MainActivity is back on tab 0, and 我的 leads to the login screen again.
        assertEquals(0, currentTab(main));
        tabView(main, 2).performClick();
        next(LoginActivity.class);
    }

    @Test
    public void emptyOrMalformedPhoneIsRefusedBeforeAnyRequest() {
        LoginActivity login = openLogin();
        type(login, R.id.pwdEdit, "abc123");
        click(login, R.id.loginBtn);
        // With the phone field empty, login is refused with the error_username toast before any
        // request is made.
        assertEquals(login.getString(R.string.error_username), ShadowToast.getTextOfLatestToast());
        // This number has only 10 digits, so it is refused the same way.
        type(login, R.id.phoneNumEdit, "1380013800");
        click(login, R.id.loginBtn);
        assertEquals(login.getString(R.string.error_username), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        click(login, R.id.registerBtn);
        RegisterActivity register = next(RegisterActivity.class);
        // This number has 11 digits but starts with 2. The register screen refuses it with its own
        // toast text, not error_username.
        type(register, R.id.usernameEdit, "23800138000");
        click(register, R.id.sendCodeText);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessage() {
        register(MOBILE, "abc123");
        LoginActivity login = openLogin();
        type(login, R.id.phoneNumEdit, MOBILE);
        type(login, R.id.pwdEdit, "wrong12");
        click(login, R.id.loginBtn);
        // The toast text comes from the backend's answer. The test waits for it because the reply
        // arrives asynchronously.
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(storage().isLoggedIn());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity login = openLogin();
        click(login, R.id.registerBtn);
        RegisterActivity register = next(RegisterActivity.class);
        sendCode(register, R.id.usernameEdit, MOBILE);
        // The wrong code is picked to differ from the one actually sent: if the sent code is
        // 000000, 111111 is used instead.
        String wrong = backend.lastSmsCode(MOBILE).equals("000000") ? "111111" : "000000";
        type(register, R.id.pwdEdit, "secret1");
        type(register, R.id.autoInCodeEdit, wrong);
        click(register, R.id.registerBtn);
        waitUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(storage().isLoggedIn());
        // A refused code must leave no account behind, so a login with the chosen password fails
        // too.
        assertFalse(backendLogsIn(MOBILE, "secret1"));
    }
}
