/*
 * Robolectric tests for the older list screens (assets, orders, vouchers, invites, credits,
 * activities) and for two-step registration and SMS password reset. State is set up through
 * backend calls from AppTestCase; purchases go straight through the order endpoints, not through
 * screens. Each screen is opened by app link, and its rows are read through the row and rows
 * helpers. The registration and reset tests end by logging in at the backend with the new
 * password, expecting error "0".
 */
package com.galvevio.shark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvevio.shark.AppTestCase;
import com.galvevio.shark.R;
import com.galvevio.shark.user.UserStorage;
import com.velrenor.xksdk.util.EncryptUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older lists, two-step registration and SMS password reset, each opened from an app link. */
public class OldListScreensTest extends AppTestCase {

    /**
     * Shared by most tests; inviteAwards also registers this number as the invited friend of a
     * second mobile.
     */
    private static final String MOBILE = "13800138014";
    /**
     * Trade password used when buying; customer sets it and buy sends it as payCode, so both must
     * use this value.
     */
    private static final String PAY_CODE = "246810";

    /** A session with a custody account, a card, a trade password and money on the account. */
    private String customer(String userKey, String mobile, double recharge) {
        // The trade password is set after custody and card binding, and money is added last, so
        // buy can pay at once.
        openCustodyAndBindCard(userKey, mobile);
        call("/baofoo/setpassword/1", "userKey", userKey, "password", PAY_CODE);
        recharge(userKey, recharge);
        return userKey;
    }

    /**
     * Buys without any screen: /orders returns the order whose orderNo is passed to
     * /v2/orders/finish with the trade password, which completes the payment.
     */
    private void buy(String userKey, String serial, long amount) {
        JSONObject order = call("/orders", "userKey", userKey, "serial", serial, "amount", String.valueOf(amount));
        String orderNo = order.getJSONObject("data").getJSONObject("order").getString("orderNo");
        call("/v2/orders/finish/" + orderNo, "userKey", userKey, "payCode", PAY_CODE);
    }

    /**
     * Returns the view of data row number row, offset past the header views and built by the
     * adapter, so no layout pass is needed.
     */
    private static View row(Activity screen, int row) {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
    }

    /**
     * The adapter's count includes header and footer views, so both are taken off; one header,
     * three items and one footer give 5 - 1 - 1 = 3.
     */
    private static int rows(Activity screen) {
        ListView list = (ListView) screen.findViewById(R.id.listView);
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void holdingsOrdersAndTotalInvestment() {
        // One purchase of 1000 on a 5000 balance gives a single holding, a single order and one
        // investment record.
        String userKey = customer(loggedIn(MOBILE), MOBILE, 5000);
        buy(userKey, "WY0030", 1000);

        AssetActivity assets = openLink(AssetActivity.class, "");
        assertEquals(1, rows(assets));
        assertEquals("计息中", text(row(assets, 0), R.id.statusText));
        ListView list = (ListView) assets.findViewById(R.id.listView);
        // Clicking the first holding is expected to open its detail screen.
        list.performItemClick(row(assets, 0), list.getHeaderViewsCount(), 0);
        AssetDetailActivity detail = next(AssetDetailActivity.class);
        settle();
        // The amount is shown with a thousands separator, so 1000 reads "1,000".
        assertEquals("1,000", ((TextView) detail.findViewById(R.id.moneyText)).getText().toString());
        ListView contracts = (ListView) detail.findViewById(R.id.listView);
        contracts.performItemClick(row(detail, 0), contracts.getHeaderViewsCount(), 0);
        // The contract row starts WebActivity; the intent is taken from the application's record
        // of started activities.
        Intent contract = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), contract.getComponent().getClassName());
        assertTrue(contract.getStringExtra("Url").contains("/center/financing/"));

        OrderActivity orders = openLink(OrderActivity.class, "");
        assertEquals(1, rows(orders));
        assertEquals("1,000", text(row(orders, 0), R.id.moneyText));
        assertEquals("计息中", text(row(orders, 0), R.id.statusText));

        TotalInvestActivity total = openLink(TotalInvestActivity.class, "");
        // The total shows the signed amount with two decimals, and the empty image stays hidden
        // because a row exists.
        assertEquals("+1,000.00", text(row(total, 0), R.id.moneyText));
        assertEquals(View.GONE, total.findViewById(R.id.emptyImage).getVisibility());
    }

    @Test
    public void redMoney() {
        loggedIn(MOBILE);
        MyRedMoneyActivity redMoney = openLink(MyRedMoneyActivity.class, "");
        assertEquals("the welcome voucher", 1, rows(redMoney));
        assertEquals("新手注册代金券", text(row(redMoney, 0), R.id.redMoneyNameText));
        // A fresh user's only voucher is shown as the yuan sign followed by 20.
        assertEquals("\u00A520", text(row(redMoney, 0), R.id.moneyText));
    }
    @Test
    public void inviteAwards() {
        String inviter = "13800138015";
        loggedIn(inviter);
        // Registers MOBILE with inviter as its inviter, then logs the friend in to get a userKey
        // for the purchase.
        call("/identifyingcode", "mobile", MOBILE, "type", "register");
        call("/register/completion", "mobile", MOBILE, "password", "abc123", "code", backend.lastSmsCode(MOBILE),
                "inviterMobile", inviter);
        String friend = call("/login", "mobile", MOBILE, "password", EncryptUtils.encrypt("abc123"))
                .getJSONObject("data").getString("userKey");
        // The friend's 1000 purchase is expected to give the inviter two award rows: a commission
        // and a first-investment reward.
        buy(customer(friend, MOBILE, 5000), "WY0030", 1000);

        InviteAwardActivity awards = openLink(InviteAwardActivity.class, "");
        assertEquals("commission and first-investment reward", 2, rows(awards));
        assertTrue(text(row(awards, 0), R.id.awardText).startsWith("+"));

        TotalInviteAwardActivity totals = openLink(TotalInviteAwardActivity.class, "");
        assertEquals("the friend's first-investment reward and commission", 2, rows(totals));
        assertEquals("张*", text(row(totals, 0), R.id.inviteeText));
        assertEquals("邀请好友佣金", text(row(totals, 0), R.id.contentText));
    }

    @Test
    public void creditsHistoryAndMall() {
        String userKey = loggedIn(MOBILE);
        // One sign-in is expected to give 5 credits, recorded as the first-day reward with type
        // income.
        call("/sign", "userKey", userKey);
        CreditDetailActivity history = openLink(CreditDetailActivity.class, "");
        assertEquals("5", ((TextView) history.findViewById(R.id.integralText)).getText().toString());
        assertEquals("连续签到第1天奖励", text(row(history, 0), R.id.eventText));
        assertEquals("收入", text(row(history, 0), R.id.typeText));
        assertEquals("+5", text(row(history, 0), R.id.integralText));

        // the mall page's links: "dbnewopen" opens the next page, the left button goes back a page
        String mall = "https://www.finance-app.example/center/duiba/autologin";
        CreditActivity first = openLink(CreditActivity.class, "?URL=" + mall);
        WebView web = (WebView) first.findViewById(R.id.webView);
        // A link carrying "dbnewopen" is intercepted and opens a second CreditActivity whose URL
        // has "?none" in its place: mall?dbnewopen becomes mall?none.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, mall + "?dbnewopen");
        CreditActivity second = next(CreditActivity.class);
        assertEquals(mall + "?none", second.getIntent().getStringExtra(CreditActivity.EXTRA_URL));
        // The left button on the second page finishes it, which goes back one page.
        click(second, R.id.abLeftBtn);
        assertTrue(second.isFinishing());
    }

    @Test
    public void activityCentre() {
        ActivityCenterActivity centre = openLink(ActivityCenterActivity.class, "");
        assertEquals(4, rows(centre));
        assertEquals("新手专享福利", text(row(centre, 1), R.id.nameText));
        ListView list = (ListView) centre.findViewById(R.id.listView);
        // The clicked row is data row 1, offset by the header count, and its page is expected to
        // be the new-hand activity page.
        list.performItemClick(row(centre, 1), list.getHeaderViewsCount() + 1, 1);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("Url").endsWith("/h5/activity/new-hand.html"));
    }

    @Test
    public void twoStepRegistration() {
        Register1Activity step1 = openLink(Register1Activity.class, "");
        type(step1, R.id.phoneNumEdit, MOBILE);
        // The typed mobile is echoed in 3-4-4 groups: "13800138014" reads "138 0013 8014".
        assertEquals("138 0013 8014", ((TextView) step1.findViewById(R.id.phoneNumFormatText)).getText().toString());
        click(step1, R.id.nextBtn);
        settle();
        Register2Activity step2 = next(Register2Activity.class);
        settle();
        // "重发(60)" with no toast shows the code was sent and the countdown started on arrival at
        // step two.
        assertEquals("重发(60)", text(step2, R.id.sendCodeBtn));
        assertNull("no error toast", ShadowToast.getTextOfLatestToast());
        type(step2, R.id.codeEdit, backend.lastSmsCode(MOBILE));
        type(step2, R.id.pwdEdit, "abc123");
        ((CheckBox) step2.findViewById(R.id.checkbox)).setChecked(true);
        click(step2, R.id.sureBtn);
        settle();
        // Step two finishes with result code 1 and leaves the app logged in through UserStorage.
        assertTrue(step2.isFinishing());
        assertEquals(1, shadowOf(step2).getResultCode());
        assertTrue(new UserStorage(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertEquals("0", call("/login", "mobile", MOBILE, "password", EncryptUtils.encrypt("abc123")).getString("error"));
    }

    @Test
    public void smsPasswordReset() {
        // The user exists before the reset; the code sent by the forgot screen is then typed on
        // the update screen with the new password.
        register(MOBILE, "abc123");
        ForgotPwdActivity forgot = openLink(ForgotPwdActivity.class, "");
        type(forgot, R.id.phoneNumEdit, MOBILE);
        click(forgot, R.id.nextBtn);
        settle();
        UpdatePwdActivity update = next(UpdatePwdActivity.class);
        type(update, R.id.codeEdit, backend.lastSmsCode(MOBILE));
        type(update, R.id.newPwdEdit, "xyz789");
        click(update, R.id.sureBtn);
        settle();
        assertTrue(update.isFinishing());
        assertEquals("0", call("/login", "mobile", MOBILE, "password", EncryptUtils.encrypt("xyz789")).getString("error"));
    }
}
