/*
 * Checks start-up and MainActivity under Robolectric against the AppTestCase backend. It covers
 * the splash leading to the one-time guide or straight to main, leaving from the splash, the tabs
 * filled from backend data, the once-a-day promo banner, the login gate on the my tab, and the
 * Intents other screens send to a running main. Expected values are read from the backend first,
 * so the tests follow whatever content it serves. Intents built by action carry the Action and Tab
 * extras that main handles when an ActivityController delivers them with newIntent.
 */
package com.galvevio.shark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galvevio.shark.AppTestCase;
import com.galvevio.shark.R;
import com.galvevio.shark.user.UserStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The start and the home tab, and the frame MainActivity gives the other jobs. */
public class StartJobsTest extends AppTestCase {

    @Test
    public void firstRunShowsTheGuideOnceThenMain() {
        launch(LaunchActivity.class);
        // The splash waits before moving on, hence the 2000 ms idles.
        idleFor(2000);
        LaunchGuideActivity guide = next(LaunchGuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        // Jumps to the third page. Only the guide image that has a click listener, found by
        // scanning the pager's children, leads to main.
        pager.setCurrentItem(2);
        idleFor(1000);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View image = pager.getChildAt(i).findViewById(R.id.guideImage);
            if (image.hasOnClickListeners()) {
                image.performClick();
            }
        }
        next(MainActivity.class);
        assertTrue(guide.isFinishing());

        // A second launch goes straight to main, so the guide is shown only on the first run.
        launch(LaunchActivity.class);
        idleFor(2000);
        next(MainActivity.class);
    }

    @Test
    public void backOnTheSplashLeavesTheAppWithoutOpeningTheNextScreen() {
        // Back is pressed on the splash, followed by a full teardown. Once the splash delay has
        // passed, no activity may have been started, so leaving must also cancel the delayed move.
        ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        settle();
        idleFor(2000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void laterRunShowsHomeWithTheBackendsData() {
        // Reads the home payload first, so the asserted name, notice title and serial are whatever
        // the backend serves.
        JSONObject home = call("/home").getJSONObject("data");
        MainActivity main = startFromLauncher().get();
        View product = main.findViewById(R.id.productView);
        waitUntil(() -> product.getVisibility() == View.VISIBLE);
        assertEquals(home.getJSONArray("products").getJSONObject(0).getString("name"),
                ((TextView) product.findViewById(R.id.nameText)).getText().toString());
        // The notice switcher's current view must show the first notice.
        TextView notice = (TextView) ((TextSwitcher) main.findViewById(R.id.noticeTextSwitcher)).getCurrentView();
        assertEquals(home.getJSONArray("notices").getJSONObject(0).getString("title"), notice.getText().toString());

        product.findViewById(R.id.buyBtn).performClick();
        ProductActivity detail = next(ProductActivity.class);
        assertEquals(home.getJSONArray("products").getJSONObject(0).getString("serial"),
                detail.getIntent().getStringExtra("Serial"));
    }

    @Test
    public void promoBannerOpensItsLinkAndShowsOnceADay() {
        JSONObject banner = call("/system/config").getJSONObject("data").getJSONObject("activity");
        MainActivity main = startFromLauncher().get();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("FullBannerDialog");
        dialog.getDialog().findViewById(R.id.image).performClick();
        assertEquals(banner.getString("appLink"), next(WebActivity.class).getIntent().getStringExtra("Url"));

        dialog.getDialog().findViewById(R.id.closeBtn).performClick();
        // Lets the close be handled before main is launched again.
        idleFor(100);
        main = startFromLauncher().get();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("FullBannerDialog"));
    }

    @Test
    public void productAndMoreTabsShowTheBackendsData() {
        int products = call("/products", "type", "hot").getJSONObject("data").getJSONArray("list").size();
        String hotline = call("/system/config").getJSONObject("data").getJSONObject("service").getString("hotline");
        MainActivity main = startFromLauncher().get();

        main.selectTab("1");
        idleFor(100);
        ListView list = (ListView) tab(main, "1").getView().findViewById(R.id.listView);
        // Data rows are counted without header and footer views and must equal the size of the hot
        // list.
        waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == products);

        main.selectTab("3");
        idleFor(100);
        TextView service = (TextView) tab(main, "3").getView().findViewById(R.id.serviceText);
        // The service text begins with the hotline from the system config.
        assertTrue(service.getText().toString().startsWith(hotline));
    }

    @Test
    public void myTabOpensLoginWhileLoggedOutAndSwitchesWhenLoggedIn() {
        MainActivity main = startFromLauncher().get();
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(2).performClick();
        next(LoginActivity.class);
        assertEquals(0, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());

        loggedIn("13800000001");
        tabs.getChildTabViewAt(2).performClick();
        idleFor(100);
        assertEquals(2, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void otherScreensSteerTheRunningMain() {
        loggedIn("13800000002");
        // The controller is kept so that newIntent delivers Intents to this same running instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);

        controller.newIntent(action("Action_OpenTab", "1"));
        idleFor(100);
        assertEquals(1, tabHost.getCurrentTab());

        // Action_ExitToLogin logs the user out, goes back to tab 0 and opens LoginActivity.
        controller.newIntent(action("Action_ExitToLogin", "0"));
        idleFor(100);
        assertEquals(0, tabHost.getCurrentTab());
        assertFalse(new UserStorage(main).isLoggedIn());
        next(LoginActivity.class);

        // The first back press only shows a toast. The second one finishes main.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A freshly set-up main finishes as soon as it receives Action_Finish. Its Tab extra is
        // null.
        controller.newIntent(action("Action_Finish", null));
        assertTrue(controller.get().isFinishing());
    }

    private static Intent action(String action, String tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("Action", action);
        intent.putExtra("Tab", tab);
        return intent;
    }
}
