package com.galvevio.shark;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvevio.shark.entity.User;
import com.galvevio.shark.gesture.AppUpdateManager;
import com.galvevio.shark.gesture.GestureLockManager;
import com.galvevio.shark.gesture.UnreadManager;
import com.galvevio.shark.entity.UserInfoObj;
import com.galvevio.shark.ui.LaunchActivity;
import com.galvevio.shark.ui.MainActivity;
import com.galvevio.shark.user.LoadConfigStorage;
import com.galvevio.shark.user.SplashStorage;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.UrlRouter;
import com.android.volley.RequestQueue;
import com.nineoldandroids.animation.ValueAnimator;
import com.velrenor.xksdk.XkApplication;
import com.velrenor.xksdk.config.AppConfig;
import com.velrenor.xksdk.util.EncryptUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shark.backend.Backend;

/**
 * Base of the app's tests: a fresh replacement backend on a free port of 127.0.0.1 for each test, the app pointed
 * at it through AppConfig's setting, and helpers that follow the app from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Backend backend;

    private static final AtomicInteger requestsInFlight = new AtomicInteger();

    @Before
    public void startBackend() {
        // each test is a fresh start of the app, as in a new process: no manager keeps an earlier test's state
        for (Class<?> manager : new Class<?>[] {GestureLockManager.class, UnreadManager.class, AppUpdateManager.class}) {
            ReflectionHelpers.setStaticField(manager, "instance", null);
        }
        ValueAnimator.clearAllAnimations(); // nineoldandroids keeps running animations in static lists
        backend = Backend.start(0);
        System.setProperty(AppConfig.SERVER_PROPERTY, backend.getBaseUrl());
        requestsInFlight.set(0);
        XkApplication.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(com.android.volley.Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    requestsInFlight.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    requestsInFlight.decrementAndGet();
                }
            }
        });
    }

    /** Waits until every request the app has sent has been answered and its callback has run. */
    protected static void settle() {
        waitUntil(() -> requestsInFlight.get() == 0);
    }

    @After
    public void stopBackend() {
        System.clearProperty(AppConfig.SERVER_PROPERTY);
        backend.stop();
    }

    /** Runs the main looper (where Volley delivers answers) until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for the app");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app's delayed messages (splash timer, countdowns) run. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /**
     * The screen the app opens next (waiting for it while answers arrive), started as Android would start it.
     * System screens such as permission requests are passed over.
     */
    protected static <T extends Activity> T next(Class<T> expected) {
        return open(expected).get();
    }

    /** As next(), and returns the screen's controller, to take it through its life. */
    protected static <T extends Activity> ActivityController<T> open(Class<T> expected) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        settle();
        waitUntil(() -> {
            while (app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() == null) {
                app.getNextStartedActivity();
            }
            return app.peekNextStartedActivity() != null;
        });
        Intent intent = app.getNextStartedActivity();
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("opened " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** A start from the launcher after the guide was seen: the splash loads the backend's config and opens MainActivity. */
    protected static ActivityController<MainActivity> startFromLauncher() {
        new SplashStorage(RuntimeEnvironment.getApplication()).saveGuideVersion();
        launch(LaunchActivity.class);
        waitUntil(() -> !new LoadConfigStorage(RuntimeEnvironment.getApplication()).isConfigStale());
        idleFor(2000);
        return open(MainActivity.class);
    }

    /** Opens a screen from an app link naming its class, as a banner or message would, once its data has come. */
    protected static <T extends Activity> T openLink(Class<T> screen, String query) {
        MainActivity main = launch(MainActivity.class);
        settle();
        UrlRouter.navigate(main, "app://shark/" + screen.getName() + query, null);
        T opened = next(screen);
        settle();
        return opened;
    }

    /** Opens a tab of MainActivity (once the home tab has signed in on its own); returns its fragment with its view. */
    protected static Fragment openTab(MainActivity main, int index) {
        settle();
        tabView(main, index).performClick();
        waitUntil(() -> tab(main, String.valueOf(index)) != null && tab(main, String.valueOf(index)).getView() != null);
        return tab(main, String.valueOf(index));
    }

    /** MainActivity's button of a tab. */
    protected static View tabView(MainActivity main, int index) {
        return ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index);
    }

    /** MainActivity's fragment of a tab (its tag is the tab's index), null until the tab was opened. */
    protected static Fragment tab(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Hands a finished screen's result back to the screen that started it for a result, as Android would. */
    protected static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Taps the positive button of the alert dialog shown last. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps a view once the screen has its answers, as a user would. */
    protected static void click(Activity activity, int id) {
        settle();
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Calls the backend directly, as another client would (setting up state a test starts from). */
    protected JSONObject call(String path, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.getApiUrl() + path).openConnection();
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            return JSON.parseObject(read(connection.getInputStream()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a user with an SMS code the backend "sent"; returns the session key. */
    protected String register(String mobile, String password) {
        call("/identifyingcode", "mobile", mobile, "type", "register");
        return call("/register/completion", "mobile", mobile, "password", password,
                "code", backend.lastSmsCode(mobile)).getJSONObject("data").getString("userkey");
    }

    /** Registers a user and stores the session as LoginActivity does after logging in; returns the session key. */
    protected String loggedIn(String mobile) {
        register(mobile, "abc123");
        JSONObject login = call("/login", "mobile", mobile, "password", EncryptUtils.encrypt("abc123")).getJSONObject("data");
        User user = new User();
        user.setUserKey(login.getString("userKey"));
        user.setExternId(login.getString("externId"));
        String info = call("/center/information", "userKey", user.getUserKey()).getString("data");
        user.setUserInfo(JSON.parseObject(info, UserInfoObj.class).getUserInfo());
        new UserStorage(RuntimeEnvironment.getApplication()).saveUser(user);
        return user.getUserKey();
    }

    /** Opens the custody account and binds a card for a user through the backend's own routes, as the custody screens do. */
    protected void openCustodyAndBindCard(String userKey, String mobile) {
        openCustody(userKey, mobile);
        call("/baofoo/sendmsg", "userKey", userKey, "action", "bindBankcard");
        call("/baofoo/bindcard", "userKey", userKey, "bank_no", "6222020200001234567", "mobile", mobile,
                "validate_code", backend.lastSmsCode(mobile));
    }

    /** Opens the custody account (no card yet) for a user through the backend's own routes. */
    protected void openCustody(String userKey, String mobile) {
        call("/baofoo/sendmsg", "userKey", userKey, "action", "bindRegister");
        call("/baofoo/bindState", "userKey", userKey, "realName", "张三", "idCard", "11010119900307" + mobile.substring(7),
                "bindCode", backend.lastSmsCode(mobile));
        followGateway(call("/baofoo/inAccredit", "userKey", userKey).getJSONObject("data").getString("html"));
    }

    /** Raises a user's balance through the custody gateway, as a recharge does. */
    protected void recharge(String userKey, double amount) {
        followGateway(call("/baofoo/recharge/3", "userKey", userKey, "amount", String.valueOf(amount))
                .getJSONObject("data").getString("html"));
    }

    /** Follows a custody-gateway page's link as the WebView would; returns the address it ends on. */
    protected static String followGateway(String html) {
        Matcher matcher = Pattern.compile("id=\"go\" href=\"([^\"]+)\"").matcher(html);
        if (!matcher.find()) {
            fail("no gateway link in " + html);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(matcher.group(1)).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.getResponseCode();
            return connection.getHeaderField("Location");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
