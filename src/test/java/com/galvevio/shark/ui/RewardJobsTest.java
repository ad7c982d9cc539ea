/*
 * Drives the reward screens end to end under Robolectric against the test backend that AppTestCase
 * supplies. The screens covered are daily sign-in and its streak dialog, the credit total and
 * history, the credit mall, prize records with delivery contacts, invitation sharing, commission
 * products and rebate withdrawal. Each test seeds state through backend calls (call,
 * backend.awardPrize, friendInvests), launches a screen and follows the screens it opens with
 * next. It then checks both the views and a fresh backend query. Results of started activities are
 * handed back by hand with receiveResult, so a test keeps the started Intent until it can pass the
 * result back.
 */
package com.galvevio.shark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvevio.shark.AppTestCase;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.Product;
import com.galvevio.shark.user.SignStorage;
import com.galvevio.shark.widget.SignInDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, credits, prizes, invitations and sharing. */
public class RewardJobsTest extends AppTestCase {

    /**
     * The logged-in user's mobile. friendInvests also sends it as inviterMobile, which is how a
     * friend's investment turns into rewards for this user.
     */
    private static final String MOBILE = "13800000010";

    @Test
    public void homeSignsInOnItsOwnAndShowsTheStreak() {
        String key = loggedIn(MOBILE);
        MainActivity main = launch(MainActivity.class);

        SignInDialog dialog = signInDialog(tab(main, "0"));
        assertTrue(signText(dialog).startsWith("您当前已连续签到1天"));
        assertEquals(7, ((RecyclerView) dialog.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // A single sign-in is worth 5. The two-day test below expects 10, and the history test
        // shows the day-one entry as +5.
        assertEquals(5, call("/totalCredits", "userKey", key).getJSONObject("data").getIntValue("credit"));
    }

    @Test
    public void moreSignsInAfterLoggingIn() {
        register(MOBILE, "abc123");
        MainActivity main = launch(MainActivity.class);
        Fragment more = openTab(main, 3);

        more.getView().findViewById(R.id.signLinear).performClick();
        LoginActivity login = next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phoneNumEdit)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.pwdEdit)).setText("abc123");
        click(login, R.id.loginBtn);
        waitUntil(login::isFinishing);
        // Robolectric does not route the login result back by itself. Handing it to main is what
        // lets the more tab go on to show the sign-in dialog afterwards.
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);

        SignInDialog dialog = signInDialog(more);
        assertTrue(signText(dialog).startsWith("您当前已连续签到1天"));
    }

    @Test
    public void signingTwiceADayIsRefusedAndTheDialogShowsTheStreak() {
        String key = loggedIn(MOBILE);
        call("/sign", "userKey", key);
        backend.advanceDays(1);
        call("/sign", "userKey", key); // signed on another device today, the second day running

        MainActivity main = launch(MainActivity.class);
        Fragment home = tab(main, "0");
        // Waits until home's attempt has marked today as signed in local storage, so the no-dialog
        // check below is not made before the attempt ran.
        waitUntil(() -> new SignStorage(main).isSignedToday());
        assertNull(home.getChildFragmentManager().findFragmentByTag("SignInDialog")); // 1101: quiet
        // Still 10 (5 for each of the two days), so the refused attempt from home added nothing.
        assertEquals(10, call("/totalCredits", "userKey", key).getJSONObject("data").getIntValue("credit"));

        Fragment more = openTab(main, 3);
        more.getView().findViewById(R.id.signLinear).performClick();
        assertTrue(signText(signInDialog(more)).startsWith("您当前已连续签到2天"));
    }

    @Test
    public void creditsShowTheirTotalAndHistory() {
        String key = loggedIn(MOBILE);
        call("/sign", "userKey", key);
        MainActivity main = launch(MainActivity.class);

        openTab(main, 3).getView().findViewById(R.id.indianaLinear).performClick();
        MyCreditsActivity credits = next(MyCreditsActivity.class);
        TextView total = credits.findViewById(R.id.totalValueText);
        // The total is filled in asynchronously, so it is polled rather than asserted at once.
        waitUntil(() -> "5".equals(total.getText().toString()));
        WebView draw = credits.findViewById(R.id.webView);
        // The draw web view carries os and the session key as query parameters.
        assertTrue(shadowOf(draw).getLastLoadedUrl().contains("/#/against-list?os=Android&userKey=" + key));

        click(credits, R.id.creditsRecordsBtn);
        CreditsActivity history = next(CreditsActivity.class);
        ListView list = history.findViewById(R.id.listView);
        // rows leaves out header and footer views, so 1 means exactly one history entry.
        waitUntil(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("连续签到第1天奖励", text(row, R.id.productNameText));
        assertEquals("+5", text(row, R.id.amountText));

        // Clicks on credits, not history. The draw-records button belongs to the credits screen,
        // which the test still holds after history opened.
        click(credits, R.id.drawRecordsBtn);
        WebActivity records = next(WebActivity.class);
        assertTrue(shadowOf((WebView) records.findViewById(R.id.webView)).getLastLoadedUrl().contains("#/against"));
    }

    @Test
    public void theCreditMallOpensWithTheSession() {
        String key = loggedIn(MOBILE);
        MainActivity main = launch(MainActivity.class);
        settle(); // the home tab's own sign-in
        Fragment products = openTab(main, 1);
        settle(); // the credit prize has loaded and its header joined the list
        products.getView().findViewById(R.id.indianaImage).performClick();
        MyCreditsActivity credits = next(MyCreditsActivity.class);

        // The mall entry is found by its visible title with clickText rather than by an id.
        clickText(credits.findViewById(R.id.toolbar), "掌币商城");
        CreditShopActivity shop = next(CreditShopActivity.class);
        WebView web = shop.findViewById(R.id.webView);
        // The shop URL ends in the auto-login path carrying the user key, so the mall opens with
        // the session already in place.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/center/duiba/autologin?userKey=" + key + "&os=Android"));
    }

    @Test
    public void aPrizeIsPickedByTypeAndGetsADeliveryAddress() {
        String key = loggedIn(MOBILE);
        call("/sign", "userKey", key); // 5 掌币, given at once
        // awardPrize returns the record id. It is used later to read the stored contact back from
        // the backend.
        long id = backend.awardPrize(MOBILE, 4, "蓝牙音箱", "掌币抽奖");
        MainActivity main = launch(MainActivity.class);

        openTab(main, 3).getView().findViewById(R.id.prizeRecordLinear).performClick();
        PrizeRecordsActivity records = next(PrizeRecordsActivity.class);
        ListView list = records.findViewById(R.id.xListView);
        waitUntil(() -> rows(list) == 2);
        ((Spinner) records.findViewById(R.id.typeSpinner)).setSelection(4); // 实物
        // After spinner position 4 is selected, the reload is asynchronous. Row count and name are
        // polled together, so a stale single row cannot pass.
        waitUntil(() -> rows(list) == 1 && "蓝牙音箱".equals(text(row(list, 0), R.id.prizeNameText)));

        clickRow(list, 0);
        PrizeRecordActivity detail = next(PrizeRecordActivity.class);
        // The contact form is only filled once the sender layout has appeared, that is, once the
        // record's detail has loaded.
        waitUntil(() -> detail.findViewById(R.id.senderLayout).getVisibility() == View.VISIBLE);
        fillContact(detail, "李四", "13900000000", "北京市海淀区1号");
        click(detail, R.id.updateBtn);
        // The toast marks the finished save, so the backend read below sees the new contact.
        waitUntil(() -> "收货信息已保存".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject contact = prizeRecord(key, id).getJSONObject("contact");
        assertEquals("李四", contact.getString("name"));
        assertEquals("13900000000", contact.getString("phone"));
    }

    @Test
    public void aContactWithoutANameOrWithABadPhoneIsNotSaved() {
        String key = loggedIn(MOBILE);
        long id = backend.awardPrize(MOBILE, 4, "蓝牙音箱", "掌币抽奖");
        // Opens the detail screen straight from an Intent. The record id goes in as a string
        // extra, hence the "" + id.
        PrizeRecordActivity detail = launch(PrizeRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrizeRecordActivity.class).putExtra("PrizeRecordId", "" + id));
        waitUntil(() -> detail.findViewById(R.id.senderLayout).getVisibility() == View.VISIBLE);

        // A name of a single space is refused like an empty name.
        fillContact(detail, " ", "13900000000", "北京市海淀区1号");
        click(detail, R.id.updateBtn);
        assertEquals("请填写收货人信息", ShadowToast.getTextOfLatestToast());

        // Seven digits fail the phone check even with a name and address filled in.
        fillContact(detail, "李四", "1390000", "北京市海淀区1号");
        click(detail, R.id.updateBtn);
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());

        // Gives any save request that was sent time to reach the backend before confirming that
        // nothing was stored.
        idleFor(500);
        assertNull(prizeRecord(key, id).getJSONObject("contact").getString("name"));
    }

    @Test
    public void anInvitationIsSharedFromItsPage() {
        String key = loggedIn(MOBILE);
        MainActivity main = launch(MainActivity.class);

        // The invite button sits on the home tab. The page it opens gets os and the user key in
        // its URL.
        tab(main, "0").getView().findViewById(R.id.invitePrizeBtn).performClick();
        WebActivity page = next(WebActivity.class);
        WebView web = page.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/share/yqhy.html?os=Android"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("userKey=" + key));

        ((WebActivity.JsBridge) shadowOf(web).getJavascriptInterface("myjs")).runOnAndroidJavaScript(
                "{\"type\":\"share\",\"weixin\":{\"title\":\"邀请好友\",\"text\":\"注册送券\",\"url\":\"http://h5/yqhy\"}}");
        // The share command from the page's JavaScript bridge starts ShareActivity. Peeking leaves
        // that Intent queued for next, and the test keeps it to return the share result to the
        // page later.
        Intent shareIntent = peekStarted();
        ShareActivity share = next(ShareActivity.class);
        // The JSON holds only one channel object, and the timeline row stays hidden.
        assertEquals(View.GONE, share.findViewById(R.id.timelineLinear).getVisibility());
        click(share, R.id.wxLinear);
        // Unlike peekStarted, started removes the send Intent from the queue.
        Intent send = started();

        // An OK result finishes ShareActivity. Forwarding its result code to the page makes the
        // page call onShareSuccess, which shows up as the last loaded URL.
        shadowOf(share).receiveResult(send, Activity.RESULT_OK, null);
        assertTrue(share.isFinishing());
        shadowOf(page).receiveResult(shareIntent, shadowOf(share).getResultCode(), null);
        assertEquals("javascript:onShareSuccess('success')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void invitationRewardsShowFriendsAndHistory() {
        loggedIn(MOBILE);
        friendInvests("13900000011");
        InviteFriendsActivity invite = openInviteFriends();
        // After one friend invests 10000, the total reward is 70.00 and the remaining commission
        // 50.00. The history below shows the split as +20.00 and +50.00.
        assertEquals("70.00", text(invite.getWindow().getDecorView(), R.id.totalRewardText));
        assertEquals("50.00", text(invite.getWindow().getDecorView(), R.id.remainCommissionText));

        click(invite, R.id.myInviteBtn);
        MyInvitesActivity invites = next(MyInvitesActivity.class);
        ListView friends = invites.findViewById(R.id.listView);
        waitUntil(() -> rows(friends) == 1 && "1".equals(text(invites.getWindow().getDecorView(), R.id.payShopperCountText)));
        // The friend's mobile is masked down to its first three and last four digits.
        assertEquals("139****0011", text(row(friends, 0), R.id.phoneNumText));
        assertEquals("已投资", text(row(friends, 0), R.id.statusText));

        // The detail button belongs to invite, which stays open under MyInvitesActivity.
        click(invite, R.id.inviteDetailBtn);
        RewardsActivity rewards = next(RewardsActivity.class);
        ListView history = rewards.findViewById(R.id.xListView);
        waitUntil(() -> rows(history) == 2);
        assertEquals("+20.00", text(row(history, 0), R.id.amountText));
        assertEquals("+50.00", text(row(history, 1), R.id.amountText));
    }

    @Test
    public void commissionLeadsToTheProductsThatPayItOut() {
        loggedIn(MOBILE);
        friendInvests("13900000011");
        InviteFriendsActivity invite = openInviteFriends();

        click(invite, R.id.getCommissionText);
        CommissionProductsActivity products = next(CommissionProductsActivity.class);
        ListView list = products.findViewById(R.id.listView);
        waitUntil(() -> rows(list) == 2);
        assertEquals("WY0030", ((Product) list.getAdapter().getItem(list.getHeaderViewsCount())).getSerial());
        assertEquals("WY0090", ((Product) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).getSerial());

        clickRow(list, 0);
        // A row click opens ProductActivity with the first product's serial.
        assertEquals("WY0030", next(ProductActivity.class).getIntent().getStringExtra("Serial"));
    }

    @Test
    public void aRebateIsWithdrawnAfterSharingToMoments() {
        String key = loggedIn(MOBILE);
        friendInvests("13900000011");
        InviteFriendsActivity invite = openInviteFriends();

        click(invite, R.id.toPayText);
        // Peeked so that next can still take PayRebateActivity, while the Intent is kept for
        // returning pay's result to invite.
        Intent payIntent = peekStarted();
        PayRebateActivity pay = next(PayRebateActivity.class);
        ((EditText) pay.findViewById(R.id.amountEdit)).setText("20");
        click(pay, R.id.payBtn);
        // The share screen is only started after the amount passes validation. Answering it with
        // RESULT_OK counts as a completed share, after which pay finishes.
        waitUntil(() -> peekStarted() != null);
        shadowOf(pay).receiveResult(started(), Activity.RESULT_OK, null);
        waitUntil(pay::isFinishing);

        // Forwarding pay's result makes invite reload its totals, which is why remainRebateText is
        // polled.
        shadowOf(invite).receiveResult(payIntent, shadowOf(pay).getResultCode(), null);
        waitUntil(() -> "0.00".equals(text(invite.getWindow().getDecorView(), R.id.remainRebateText)));
        assertEquals(20.0, call("/baofoo/checkaccount", "userKey", key).getJSONObject("data").getDoubleValue("balance"), 0.001);
    }

    @Test
    public void aRebateNeedsAMultipleOfTheUnitAndAShareThatIsNotCancelled() {
        String key = loggedIn(MOBILE);
        friendInvests("13900000011");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayRebateActivity.class);
        // The remaining rebate reaches the screen as a string extra, so the screen can be tested
        // without opening InviteFriendsActivity.
        PayRebateActivity pay = launch(PayRebateActivity.class, intent.putExtra("RemainRebate", "20.0"));

        ((EditText) pay.findViewById(R.id.amountEdit)).setText("7");
        click(pay, R.id.payBtn);
        assertEquals("请输入5的整数倍", ShadowToast.getTextOfLatestToast());
        assertNull(peekStarted());

        ((EditText) pay.findViewById(R.id.amountEdit)).setText("20");
        click(pay, R.id.payBtn);
        waitUntil(() -> peekStarted() != null);
        shadowOf(pay).receiveResult(started(), Activity.RESULT_CANCELED, null);
        assertEquals("分享被取消", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        // Waits long enough that a withdrawal, had one been sent, would already show on the
        // backend.
        idleFor(500);
        assertEquals(20.0, call("/center/invitation", "userKey", key).getJSONObject("data").getDoubleValue("remainRebate"), 0.001);
    }

    /*--------------------------------------------------------------------------------------------*/

    /** The sign-in dialog a fragment shows, once its streak has loaded. */
    private static SignInDialog signInDialog(Fragment host) {
        // The dialog can be found by its tag while its streak text is still empty. Polling until
        // the view exists and the text is non-empty keeps callers from reading an empty string.
        waitUntil(() -> {
            SignInDialog d = (SignInDialog) host.getChildFragmentManager().findFragmentByTag("SignInDialog");
            return d != null && d.getView() != null && signText(d).length() > 0;
        });
        return (SignInDialog) host.getChildFragmentManager().findFragmentByTag("SignInDialog");
    }

    /**
     * Callers must make sure the dialog's view exists, as signInDialog does.
     */
    private static String signText(SignInDialog dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.signText)).getText().toString();
    }

    /** A friend registers with the user's invitation, opens a custody account, binds a card and invests 10000. */
    private void friendInvests(String friend) {
        // A full registration: request a code, read it from the backend's SMS log, then register
        // with inviterMobile set to MOBILE.
        call("/identifyingcode", "mobile", friend, "type", "register");
        String key = call("/register/completion", "mobile", friend, "password", "abc123",
                "code", backend.lastSmsCode(friend), "inviterMobile", MOBILE).getJSONObject("data").getString("userkey");
        // Custody account, card, a 10000 recharge and an order of 10000 on WY0030 produce the
        // rewards and commission the tests check.
        openCustodyAndBindCard(key, friend);
        recharge(key, 10000);
        // This trade password has to match the payCode that finishes the order.
        call("/baofoo/setpassword/1", "userKey", key, "password", "258369");
        String orderNo = call("/orders", "userKey", key, "serial", "WY0030", "amount", "10000")
                .getJSONObject("data").getJSONObject("order").getString("orderNo");
        call("/v2/orders/finish/" + orderNo, "userKey", key, "payCode", "258369");
    }

    /** 我的 → 邀请奖励, once its totals have loaded. */
    private InviteFriendsActivity openInviteFriends() {
        // Tab 2 leads to the invitation rewards. Waiting for remainRebateText to be non-empty
        // makes sure the totals have loaded before callers read them.
        MainActivity main = launch(MainActivity.class);
        openTab(main, 2).getView().findViewById(R.id.invitationAwardLinear).performClick();
        InviteFriendsActivity invite = next(InviteFriendsActivity.class);
        waitUntil(() -> !"".equals(text(invite.getWindow().getDecorView(), R.id.remainRebateText)));
        return invite;
    }

    private static Intent peekStarted() {
        // Leaves the Intent queued, so a later next or started can still consume it.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static Intent started() {
        // Takes the Intent off the queue, so the next call returns the following one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void fillContact(PrizeRecordActivity detail, String name, String phone, String address) {
        ((EditText) detail.findViewById(R.id.nickNameEdit)).setText(name);
        ((EditText) detail.findViewById(R.id.nickPhoneNumEdit)).setText(phone);
        ((EditText) detail.findViewById(R.id.nickAddressEdit)).setText(address);
    }

    private JSONObject prizeRecord(String key, long id) {
        // Reads the record fresh from the backend, so assertions see the stored contact rather
        // than the screen.
        return call("/center/prizerecords/" + id, "userKey", key).getJSONObject("data").getJSONObject("prizeRecord");
    }

    private static int rows(ListView list) {
        // Counts data rows only. For example, with one header, no footer and an adapter count of
        // 3, the result is 2.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        // Builds the row view through the adapter at the header-offset position, so it reflects
        // the data even if the list has not laid that row out.
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickRow(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        // Passes the header-offset position as both position and id, so a listener that subtracts
        // the header count gets back the data row.
        list.performItemClick(row(list, row), position, position);
    }

    /** Clicks the view showing a text (a toolbar's menu). */
    private static void clickText(View root, String text) {
        View view = findText(root, text);
        // Fails with the searched text, rather than a NullPointerException, when nothing shows it.
        assertNotNull("no view shows " + text, view);
        view.performClick();
    }

    private static View findText(View view, String text) {
        // A depth-first search that matches any TextView, buttons included, whose text equals the
        // given text exactly. Children are searched in index order, and the first match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached when neither this view nor any view below it shows the text.
        return null;
    }
}
