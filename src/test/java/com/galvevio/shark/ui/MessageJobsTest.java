/*
 * Tests screens that open from the home tab, the "more" tab, the assets tab and the web page, all
 * by driving MainActivity or a single screen against the test backend. Each test waits for backend
 * data to fill a list or a view, then clicks a row or a view. It then checks the extras of the
 * next started activity, or the WebView's last loaded URL, through Robolectric shadows.
 * Page-to-app messages are sent by calling the interface the WebView registers as "myjs" directly,
 * with the JSON a page would pass. The rows and clickRow helpers count and click list items
 * without the header and footer views.
 */
package com.galvevio.shark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.galvevio.shark.AppTestCase;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.ShareGroup;
import com.galvevio.shark.fragment.HomeFragment;
import com.galvevio.shark.gesture.ConfigLoader;
import com.galvevio.shark.user.FullBannerStorage;
import com.galvevio.shark.user.UserStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Activity centre, messages, notices, web pages and app links. */
public class MessageJobsTest extends AppTestCase {

    @Test
    public void activityCentreOpensAnEventsAppLinkAndClearsItsRedPoint() {
        ConfigLoader.loadConfig(RuntimeEnvironment.getApplication(), 56); // as the splash does: the current activity
        // A stored full banner shows the config load has finished before MainActivity is built.
        waitUntil(() -> new FullBannerStorage(RuntimeEnvironment.getApplication()).getBanner() != null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Tab "0" is the home fragment, which holds the activity entry and its red point.
        View home = tab(controller.get(), "0").getView();
        View redPoint = home.findViewById(R.id.activeRedPointView);
        assertEquals(View.VISIBLE, redPoint.getVisibility());

        home.findViewById(R.id.activeRelative).performClick();
        ActivityEventsActivity events = next(ActivityEventsActivity.class);
        ListView list = events.findViewById(R.id.xListView);
        // The list fills asynchronously, so the test waits for its four event rows.
        waitUntil(() -> rows(list) == 4);
        clickRow(list, 0); // 盈雪球上线: app://shark/product?serial=XQ0001
        assertEquals("XQ0001", next(ProductActivity.class).getIntent().getStringExtra("Serial"));

        // A pause and resume lets the home tab refresh, and the red point should then be hidden
        // after the visit.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, redPoint.getVisibility());
    }

    @Test
    public void messagesFromMyAssetsOpenTheDetailAndClearTheUnreadCount() {
        loggedIn("13800000011");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Tab 2's red point becomes visible once the unread messages have loaded.
        View redPoint = tabView(main, 2).findViewById(R.id.redPointView);
        waitUntil(() -> redPoint.getVisibility() == View.VISIBLE);
        View asset = openTab(main, 2).getView();
        TextView count = asset.findViewById(R.id.messageCountNumTipView);
        // The unread count matches the four messages the list shows below.
        assertEquals("4", count.getText().toString());

        asset.findViewById(R.id.messageBtn).performClick();
        MessagesActivity messages = next(MessagesActivity.class);
        ListView list = messages.findViewById(R.id.xListView);
        waitUntil(() -> rows(list) == 4);
        clickRow(list, 3); // the oldest: 欢迎注册, a system message without a link
        MessageActivity detail = next(MessageActivity.class);
        assertEquals("欢迎注册", ((TextView) detail.findViewById(R.id.titleText)).getText().toString());

        // After the detail was opened, a resume should hide both the tab's red point and the
        // count.
        controller.pause().resume();
        waitUntil(() -> redPoint.getVisibility() != View.VISIBLE);
        assertEquals(View.INVISIBLE, count.getVisibility());
    }

    @Test
    public void aMessagesLinkOpensThroughTheAppLinks() {
        loggedIn("13800000013");
        MessagesActivity messages = launch(MessagesActivity.class);
        ListView list = messages.findViewById(R.id.xListView);
        waitUntil(() -> rows(list) == 4);

        clickRow(list, 0); // 盈雪球上线: app://shark/product?serial=XQ0001
        assertEquals("XQ0001", next(ProductActivity.class).getIntent().getStringExtra("Serial"));
        clickRow(list, 1); // 邀请好友赚提成: a web page
        WebActivity web = next(WebActivity.class);
        assertEquals("邀请好友赚提成", web.getIntent().getStringExtra("Title"));
        // The web link is resolved against the test backend's base URL and gets a query string.
        assertTrue(loadedUrl(web).startsWith(backend.getBaseUrl() + "/h5/share/yqhy.html?"));
    }

    @Test
    public void noticesOpenFromTheHomeTickerAndFromMore() {
        MainActivity main = launch(MainActivity.class);
        View home = tab(main, "0").getView();
        View ticker = home.findViewById(R.id.noticeLinear);
        // The ticker shows only after the notices have loaded.
        waitUntil(() -> ticker.getVisibility() == View.VISIBLE);
        ((TextSwitcher) home.findViewById(R.id.noticeTextSwitcher)).getCurrentView().performClick();
        assertTrue(loadedUrl(next(WebActivity.class)).startsWith(backend.getBaseUrl() + "/h5/app/notice.html?id=101&os=Android"));

        // Tab 3's payment-confirm entry opens the notices list filtered to one kind.
        openTab(main, 3).getView().findViewById(R.id.paymentConfirmLinear).performClick();
        NoticesActivity notices = next(NoticesActivity.class);
        ListView list = notices.findViewById(R.id.listView);
        waitUntil(() -> rows(list) == 2); // the two 兑付公告 of five notices
        clickRow(list, 1);
        assertTrue(loadedUrl(next(WebActivity.class)).contains("/h5/app/notice.html?id=202&"));
    }

    @Test
    public void homeDataArrivingAfterTheUserLeftTheTabStartsNoTicker() throws InterruptedException {
        MainActivity main = launch(MainActivity.class);
        settle();
        HomeFragment home = (HomeFragment) tab(main, "0");
        TextSwitcher ticker = home.getView().findViewById(R.id.noticeTextSwitcher);
        // Starts a data load and switches to tab 1 before it arrives.
        home.onRefresh(null);
        tabView(main, 1).performClick();
        // Completes the tab switch now, so the data arrives after the user has left.
        main.getSupportFragmentManager().executePendingTransactions();
        // The ticker's tag marks the item shown, so a change of tag would mean the ticker turned.
        Object shown = ticker.getTag();
        settle();
        Thread.sleep(3500); // the ticker's timer first turns after 3 s
        // Runs any work the timer posted during the sleep before the tag is compared.
        idleFor(0);
        assertEquals(shown, ticker.getTag());
    }

    @Test
    public void helpCentreFromMoreCarriesTheSession() {
        String userKey = loggedIn("13800000014");
        MainActivity main = launch(MainActivity.class);
        openTab(main, 3).getView().findViewById(R.id.helpCenterBtn).performClick();
        Uri page = Uri.parse(loadedUrl(next(WebActivity.class)));
        // The help page is expected to carry the session: os, version, userKey and an external
        // flag.
        assertEquals("/h5/app/h5knowns.html", page.getPath());
        assertEquals("Android", page.getQueryParameter("os"));
        assertEquals("56", page.getQueryParameter("version"));
        assertEquals(userKey, page.getQueryParameter("userKey"));
        assertNotNull(page.getQueryParameter("external"));
    }

    @Test
    public void aPageOfAnotherSiteGetsNeitherTheSessionNorTheBridge() {
        loggedIn("13800000016");
        // A host other than the backend should get only the os parameter and no JavaScript
        // interface.
        WebActivity web = web("https://other.example/page.html");
        Uri page = Uri.parse(loadedUrl(web));
        assertEquals("Android", page.getQueryParameter("os"));
        assertNull(page.getQueryParameter("userKey"));
        assertNull(page.getQueryParameter("external"));
        assertNull(shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("myjs"));
    }

    @Test
    public void aPageAsksTheAppToLogInAndReloadsWithTheSession() {
        register("13800000015", "abc123");
        WebActivity web = web(UserApi.getShareUrl());
        // The page loads without a session before the login.
        assertNull(Uri.parse(loadedUrl(web)).getQueryParameter("userKey"));
        bridge(web, "{\"type\":\"login\"}");
        // The login request is started for a result, so its intent is reused below to deliver the
        // result back.
        Intent request = shadowOf(web).getNextStartedActivityForResult().intent;
        LoginActivity login = launch(LoginActivity.class, request);
        ((EditText) login.findViewById(R.id.phoneNumEdit)).setText("13800000015");
        ((EditText) login.findViewById(R.id.pwdEdit)).setText("abc123");
        click(login, R.id.loginBtn);
        waitUntil(login::isFinishing);

        // Passing the login's result code back makes the page reload with the new session key.
        shadowOf(web).receiveResult(request, shadowOf(login).getResultCode(), null);
        String userKey = new UserStorage(web).getUser().getUserKey();
        assertEquals(userKey, Uri.parse(loadedUrl(web)).getQueryParameter("userKey"));
    }

    @Test
    public void aPageOpensRegisterShareAndAppLinks() {
        WebActivity web = web(UserApi.getShareUrl());
        // Each bridge message starts one screen, and next takes them off the queue in order.
        bridge(web, "{\"type\":\"register\"}");
        next(RegisterActivity.class);
        bridge(web, "{\"type\":\"share\",\"weixin\":{\"title\":\"t\",\"text\":\"x\",\"url\":\"http://a.example/\"}}");
        ShareGroup shares = (ShareGroup) next(ShareActivity.class).getIntent().getSerializableExtra("ShareGroup");
        assertEquals("t", shares.getWechat().getTitle());
        bridge(web, "{\"type\":\"appLink\",\"appLink\":\"app://shark/productList\"}");
        // A productList link opens MainActivity with Tab "1".
        assertEquals("1", next(MainActivity.class).getIntent().getStringExtra("Tab"));
        // A link that names an activity class passes its query parameters on as intent extras.
        bridge(web, "{\"type\":\"appLink\",\"appLink\":\"app://shark/com.galvevio.shark.ui.NoticesActivity?Type=NORMAL\"}");
        assertEquals("NORMAL", next(NoticesActivity.class).getIntent().getStringExtra("Type"));
    }

    @Test
    public void aLuckyDrawKeepsThePageOpenUntilItEnds() {
        WebActivity web = web(UserApi.getShareUrl());
        // While a draw is running (status 0), finish() is ignored and the page stays open.
        bridge(web, "{\"type\":\"luckyDrawing\",\"status\":0,\"message\":\"抽奖中\"}");
        web.finish();
        assertFalse(web.isFinishing());
        // Status 1 ends the draw, so finish() works again.
        bridge(web, "{\"type\":\"luckyDrawing\",\"status\":1}");
        web.finish();
        assertTrue(web.isFinishing());
    }

    private static WebActivity web(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("Url", url);
        // WebActivity reads the page address from the "Url" extra.
        return launch(WebActivity.class, intent);
    }

    private static void bridge(WebActivity web, String json) {
        WebView view = web.findViewById(R.id.webView);
        ((WebActivity.JsBridge) shadowOf(view).getJavascriptInterface("myjs")).runOnAndroidJavaScript(json);
    }

    private static String loadedUrl(WebActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static int rows(ListView list) {
        // Header and footer views are not counted. With one header and one footer, for example, an
        // adapter count of 6 gives 4 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void clickRow(ListView list, int row) {
        // The row is offset by the header count, the view is built from the adapter, and the
        // position is passed as the id.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
