/*
 * Robolectric tests for browsing products, reading product details and buying, both from the
 * balance with a coupon and through a top-up gateway. They also cover the checks that stop a
 * purchase before an order is made. The customer helper prepares a funded account and copies its
 * info into UserStorage, and openProduct, buy, payScreen and payWithTradePassword walk the
 * purchase screens in order. The rows, shown, guide and detail helpers read screen state,
 * returning -1, an empty string or null while a view is not there yet, so waitUntil can poll them.
 */
package com.galvevio.shark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvevio.shark.AppTestCase;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.UserInfoObj;
import com.galvevio.shark.fragment.ProductDetailFragment;
import com.galvevio.shark.user.GuideShownStorage;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.utils.UrlRouter;
import com.galvevio.shark.widget.BaofooDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Browsing products, past products, product details, buying (with a coupon, with a top-up) and the
 * rules the purchase rests on.
 */
public class ProductJobsTest extends AppTestCase {

    /**
     * Mobile for every user the tests create; each test sets it up again as needed.
     */
    private static final String MOBILE = "13900000008";
    /**
     * Set by customer and typed into the pay dialog by payWithTradePassword; they must match for
     * payment to pass.
     */
    private static final String TRADE_PASSWORD = "246810";

    @Test
    public void browseProductsFromTheProductTab() {
        MainActivity main = launch(MainActivity.class);
        openTab(main, 1);
        // rows gives -1 until the list exists, so this waits for the product tab to load exactly 6
        // products.
        waitUntil(() -> rows(main.findViewById(R.id.tabContent)) == 6);
        settle(); // and the credit prize's header
        ListView list = (ListView) main.findViewById(R.id.listView);
        assertTrue(shown(list).contains("新手专享7天"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.indianaImage).getVisibility());

        // The second data row, offset past the headers, is the 30-day product checked in the
        // toolbar below.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        ProductActivity product = next(ProductActivity.class);
        waitUntil(() -> detail(product) != null);
        assertTrue(shown(product.findViewById(R.id.toolbar)).contains("稳盈30天"));

        // The app-link router opens the hot product list, which should hold the same 6 products.
        UrlRouter.navigate(main, "app://shark/hotProductList", null);
        HotProductsActivity hot = next(HotProductsActivity.class);
        waitUntil(() -> rows(hot.findViewById(R.id.contentFrame)) == 6);
    }

    @Test
    public void browsePastProducts() {
        MainActivity main = launch(MainActivity.class);
        openTab(main, 1);
        // The past-products entry is added only after the tab loads, so it is waited for before
        // the click.
        waitUntil(() -> main.findViewById(R.id.oldProductText) != null);
        click(main, R.id.oldProductText);

        OldProductsActivity old = next(OldProductsActivity.class);
        waitUntil(() -> shown(old.findViewById(R.id.viewPager)).contains("稳盈30天(往期)"));
        ((ViewPager) old.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitUntil(() -> shown(old.findViewById(R.id.viewPager)).contains("稳盈180天"));
        ListView soldout = (ListView) old.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.listView);
        soldout.performItemClick(null, soldout.getHeaderViewsCount(), 0);

        ProductActivity product = next(ProductActivity.class);
        waitUntil(() -> detail(product) != null);
        // Opening a sold-out product turns the buy button into "已售完".
        assertEquals("已售完", ((TextView) product.findViewById(R.id.buyBtn)).getText().toString());
    }

    @Test
    public void readProductDetails() {
        ProductActivity product = openProduct("XQ0001");
        // The guide is the top view of the decor; a down and up touch dismisses it and records it
        // as shown in GuideShownStorage.
        waitUntil(() -> guide(product) != null);
        View guide = guide(product);
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertNull(guide(product));
        assertTrue(new GuideShownStorage(product).isGuideShown());

        click(product, R.id.snowballIntroBtn);
        SnowballStepActivity steps = next(SnowballStepActivity.class);
        assertTrue(shown(steps.findViewById(R.id.snowballIncomeTableView)).length() > 0);

        click(product, R.id.productIntroBtn);
        ProductIntroActivity intro = next(ProductIntroActivity.class);
        waitUntil(() -> intro.findViewById(R.id.banksBtn) != null);
        click(intro, R.id.banksBtn);
        BanksActivity banks = next(BanksActivity.class);
        waitUntil(() -> shown(banks.findViewById(R.id.listView)).contains("工商银行"));

        click(product, R.id.safeIntroBtn);
        ProductSafeIntroActivity safe = next(ProductSafeIntroActivity.class);
        // The safety page is loaded with a URL that carries the product serial.
        assertTrue(shadowOf((WebView) safe.findViewById(R.id.webView)).getLastLoadedUrl().contains("XQ0001"));
    }

    @Test
    public void buyAProductWithTheBalance() {
        String key = customer(5000);
        // The pay screen for 1000 of WY0030 is expected to pick the 20-yuan coupon itself;
        // choosing it again below must keep it.
        ProductPayActivity pay = payScreen("WY0030", 1000, R.id.couponText, "使用¥20.00代金券");

        click(pay, R.id.couponLinear);
        SelectCouponActivity select = next(SelectCouponActivity.class);
        waitUntil(() -> select.findViewById(R.id.listView) != null);
        ListView coupons = (ListView) select.findViewById(R.id.listView);
        coupons.performItemClick(null, coupons.getHeaderViewsCount(), 0);
        returnResult(pay, select);
        assertEquals("使用¥20.00代金券", text(pay, R.id.couponText));

        // With the coupon the charge is 1000 - 20 = 980, leaving 5000 - 980 = 4020 on the account.
        assertEquals("¥ 980.00", text(payWithTradePassword(pay), R.id.payAssetText));
        assertEquals(4020.0, balance(key), 0.001);
        assertEquals(1, call("/center/investments", "userKey", key).getJSONObject("data").getJSONObject("pager")
                .getJSONArray("list").size());
    }

    @Test
    public void buyWithATopUpWhenTheBalanceIsShort() {
        String key = customer(300);
        // With 300 on the account a 1000 order is short by 1000 - 300 = 700, shown as the amount
        // to top up.
        ProductPayActivity pay = payScreen("XQ0001", 1000, R.id.lackMoneyText, "¥ 700.00");
        assertEquals("预期年化: 6.0~8.0%", text(pay, R.id.interestText));
        settle(); // and the coupon it picks

        // Paying goes through the gateway: 700 is added to the 300 balance, the 20 coupon comes
        // off the 1000 charge, and 20 is left, as asserted below.
        click(pay, R.id.payBtn);
        RechargeFinishOrderResultActivity gateway = next(RechargeFinishOrderResultActivity.class);
        // followGateway runs the gateway HTML and returns the URL it ends at; reporting that URL
        // to the WebView client moves the screen to the result.
        String end = followGateway(gateway.getIntent().getStringExtra("Html"));
        WebView webView = (WebView) gateway.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, end, null);

        PayResultActivity result = next(PayResultActivity.class);
        waitUntil(() -> text(result, R.id.statusText).equals("购买成功"));
        assertEquals("P3阶段预计收益", text(result, R.id.incomeTitleText));
        // the top-up is the order's amount less the balance (the coupon is taken off when paying)
        assertEquals(20.0, balance(key), 0.001);
    }

    @Test
    public void useACouponFromTheCardPack() {
        customer(5000);
        MainActivity main = launch(MainActivity.class);
        openTab(main, 2);
        // Tab 2's coupon entry leads to the card pack, whose first list holds the registration
        // voucher.
        click(main, R.id.couponLinear);

        CardPacksActivity packs = next(CardPacksActivity.class);
        waitUntil(() -> shown(packs.findViewById(R.id.viewPager)).contains("新手注册代金券"));
        ListView list = (ListView) packs.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.xListView);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);

        CouponProductsActivity couponProducts = next(CouponProductsActivity.class);
        waitUntil(() -> rows(couponProducts.findViewById(R.id.contentFrame)) > 0);
        ListView products = (ListView) couponProducts.findViewById(R.id.listView);
        products.performItemClick(null, products.getHeaderViewsCount(), 0);

        ProductActivity product = next(ProductActivity.class);
        waitUntil(() -> detail(product) != null);
        // Entering a product from a coupon fills in 1000 as the amount.
        assertEquals("1000", text(product, R.id.amountEdit));
        click(product, R.id.buyBtn);
        ProductPayActivity pay = next(ProductPayActivity.class);
        waitUntil(() -> text(pay, R.id.couponText).equals("使用¥20.00代金券") && pay.findViewById(R.id.payBtn).isEnabled());
        assertTrue(text(payWithTradePassword(pay), R.id.couponText).contains("新手注册代金券"));
    }

    /** Amounts under the minimum, off the step or over what is left never reach /orders. */
    @Test
    public void amountsTheRulesRefuseAreStoppedBeforeAnOrder() {
        customer(5000);
        // WY0090's rules refuse each amount below, each with its own toast and none reaching an
        // order.
        ProductActivity product = openProduct("WY0090");

        buy(product, 500);
        assertEquals("购买金额低于最小购买金额, 无法购买", ShadowToast.getTextOfLatestToast());
        // An amount off the step is refused and the field is reset, 1500 becoming 1000.
        buy(product, 1500);
        assertEquals("调整可购份额", ShadowToast.getTextOfLatestToast());
        assertEquals("1000", text(product, R.id.amountEdit));
        buy(product, 700000);
        assertEquals("超出可购份额", ShadowToast.getTextOfLatestToast());
        // Lets queued work run briefly so that a late screen start would be seen by the next
        // assertion.
        idleFor(100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Logged out the buyer is sent to log in; without a custody account the custody prompt opens instead. */
    @Test
    public void buyingNeedsALoginAndACustodyAccount() {
        ProductActivity product = openProduct("WY0030");
        // Logged out, tapping buy opens the login screen.
        buy(product, 1000);
        next(LoginActivity.class);

        loggedIn(MOBILE);
        buy(product, 1000);
        // Logged in without custody, the custody prompt is a dialog fragment inside the detail
        // fragment, and no screen is started.
        waitUntil(() -> detail(product).getChildFragmentManager().findFragmentByTag("BaofooRegisterRequestDialog") != null);
        assertTrue(detail(product).getChildFragmentManager().findFragmentByTag("BaofooRegisterRequestDialog")
                instanceof BaofooDialog);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Below a coupon's floor the coupon is not offered. */
    @Test
    public void couponUnderItsFloorIsNotOffered() {
        customer(5000);
        // 500 is under the 20-yuan coupon's floor, so the pay screen offers no coupon.
        payScreen("WY0030", 500, R.id.couponText, "无可用优惠");
    }

    /*--------------------------------------------------------------------------------------------*/

    /** A logged-in user with a custody account, a bound card, a trade password and the given balance. */
    private String customer(double balance) {
        String key = loggedIn(MOBILE);
        openCustodyAndBindCard(key, MOBILE);
        call("/baofoo/setpassword/1", "userKey", key, "password", TRADE_PASSWORD);
        recharge(key, balance);
        // The backend's user info is copied into UserStorage so the app sees the new custody
        // account and card.
        String info = call("/center/information", "userKey", key).getString("data");
        new UserStorage(RuntimeEnvironment.getApplication())
                .updateUserInfo(JSON.parseObject(info, UserInfoObj.class).getUserInfo());
        // Confirms the recharge arrived before the test goes on.
        assertEquals(balance, balance(key), 0.001);
        return key;
    }

    private double balance(String key) {
        return call("/baofoo/checkaccount", "userKey", key).getJSONObject("data").getDoubleValue("balance");
    }

    private static ProductActivity openProduct(String serial) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        intent.putExtra("Serial", serial);
        ProductActivity product = launch(ProductActivity.class, intent);
        // Waits for both the detail fragment and its view, since the helpers below look up views
        // inside it.
        waitUntil(() -> detail(product) != null && detail(product).getView() != null);
        return product;
    }

    /**
     * Types an amount and taps buy. The ruler slides to a new amount in 600 ms, re-posting itself until the clock
     * has moved on; the clock is moved on before the looper runs again, as it would have on a device.
     */
    private static void buy(ProductActivity product, long amount) {
        ((EditText) product.findViewById(R.id.amountEdit)).setText(String.valueOf(amount));
        // Each 700 ms step is longer than the 600 ms slide, so the reposted animation finds its
        // time up when the looper next runs.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 700);
        click(product, R.id.buyBtn);
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 700);
    }

    /** Opens a product, buys an amount and waits until the pay screen shows the text and lets the user pay. */
    private static ProductPayActivity payScreen(String serial, long amount, int textId, String shown) {
        // The product opens fresh each time; the pay screen is ready when the text matches and pay
        // is enabled.
        buy(openProduct(serial), amount);
        ProductPayActivity pay = next(ProductPayActivity.class);
        waitUntil(() -> text(pay, textId).equals(shown) && pay.findViewById(R.id.payBtn).isEnabled());
        return pay;
    }

    /** Taps pay, enters the trade password and waits until the result screen tells of the purchase. */
    private static PayResultActivity payWithTradePassword(ProductPayActivity pay) {
        click(pay, R.id.payBtn);
        waitUntil(() -> {
            Fragment dialog = pay.getSupportFragmentManager().findFragmentByTag("PayPwdDialog");
            // The password dialog is usable only once its fragment has a view to type into.
            return dialog != null && dialog.getView() != null;
        });
        View view = pay.getSupportFragmentManager().findFragmentByTag("PayPwdDialog").getView();
        ((EditText) view.findViewById(R.id.gridPasswordView)).setText(TRADE_PASSWORD);
        // Gives the dialog time to submit the full password and start the result screen.
        idleFor(300);
        PayResultActivity result = next(PayResultActivity.class);
        waitUntil(() -> text(result, R.id.statusText).equals("购买成功"));
        return result;
    }

    /** The first-use guide laid over a screen, if it shows. */
    private static View guide(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The guide, if present, is the last child added to the decor view; any other top view
        // yields null.
        View top = decor.getChildAt(decor.getChildCount() - 1);
        return top.getClass().getName().startsWith("com.blog.www.guideview") ? top : null;
    }

    private static ProductDetailFragment detail(ProductActivity product) {
        Fragment f = product.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Null while contentFrame holds no fragment or a fragment of another type.
        return f instanceof ProductDetailFragment ? (ProductDetailFragment) f : null;
    }

    /** Rows a screen's product list holds. */
    private static int rows(View root) {
        // Gives -1 when the root or its list is missing, so waits for a row count keep polling
        // instead of failing.
        ListView list = root == null ? null : (ListView) root.findViewById(R.id.listView);
        return list == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts a view shows, joined. */
    private static String shown(View view) {
        // Hidden views and their children add nothing, so only visible text is matched.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Each text ends with "|", so a group holding "A" and "B" gives "A|B|".
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
