/*
 * Checks what the 我的 tab and the screens behind it show once a customer has bought products. The
 * covered screens are the asset totals, the asset statistics charts, yesterday's and past income,
 * the investment records with their detail screens, and redeeming a snowball product. Every test
 * first builds a customer through direct backend calls, then places orders with buy and moves the
 * backend's clock with advanceDays. After that it opens the screens the way a user taps through
 * them. The expected figures follow from simple interest per day: for example 1000 in WY0030 over
 * 10 days gives 1000 + 1000 × 0.075 × 10 / 365 ≈ 1002.05. userKey is shared state: customer sets
 * it, and buy and the direct backend calls read it.
 */
package com.galvevio.shark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;

import com.alibaba.fastjson.JSONObject;
import com.galvevio.shark.AppTestCase;
import com.galvevio.shark.R;
import com.galvevio.shark.fragment.InvestmentFragment;
import com.galvevio.shark.fragment.InvestmentFragment2;
import com.galvevio.shark.fragment.MyAssetFragment;
import com.galvevio.shark.fragment.TotalAssetFragment;
import com.galvevio.shark.fragment.base.RefreshFragment;
import com.galvevio.shark.utils.UrlRouter;
import com.norvavel.chart.PieChart;
import com.norvavel.chart.PieSlice;
import com.norvavel.xlistview.XListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Assets, income and investments, each from the 我的 tab after a purchase. */
public class AssetJobsTest extends AppTestCase {

    /**
     * Differs from the other test classes' MOBILE, and overviewAddsUp adds a second customer on
     * 13800138010.
     */
    private static final String MOBILE = "13800138009";
    /**
     * Set as the trade password in customer() and sent as payCode in buy(). The two must match for
     * a payment to go through.
     */
    private static final String PAY_CODE = "246810";

    /**
     * Holds the key of the last customer() call. After overviewAddsUp calls customer twice, later
     * buys go to the second user.
     */
    private String userKey;

    /** A logged-in user with a custody account, a card, a trade password and money on the account. */
    private void customer(double recharge) {
        customer(MOBILE, recharge);
    }

    private void customer(String mobile, double recharge) {
        // The steps run in order: log in, open custody with a bound card, set the trade password,
        // then top up. Recharging before the card is bound would have no card to charge.
        userKey = loggedIn(mobile);
        openCustodyAndBindCard(userKey, mobile);
        call("/baofoo/setpassword/1", "userKey", userKey, "password", PAY_CODE);
        recharge(userKey, recharge);
    }

    /** Buys a product with the balance, as ProductPayActivity does. */
    private String buy(String serial, long amount) {
        // The order is created first and then paid from the balance with PAY_CODE. The assertion
        // message carries the whole reply so a refused payment shows why.
        JSONObject order = call("/orders", "userKey", userKey, "serial", serial, "amount", String.valueOf(amount));
        String orderNo = order.getJSONObject("data").getJSONObject("order").getString("orderNo");
        JSONObject paid = call("/v2/orders/finish/" + orderNo, "userKey", userKey, "payCode", PAY_CODE);
        assertEquals(paid.toJSONString(), "0", paid.getString("error"));
        return orderNo;
    }

    /** MainActivity, its 我的 tab opened as the user taps it, once the assets have loaded. */
    private MyAssetFragment myTab() {
        // Index 2 is the 我的 tab. The test waits for a non-empty total, then settles so the other
        // fields filled by the same load are present too.
        MyAssetFragment tab = (MyAssetFragment) openTab(launch(MainActivity.class), 2);
        waitUntil(() -> !text(tab.getView(), R.id.totalAssetText).isEmpty());
        settle();
        return tab;
    }

    private static List<PieSlice> slices(Fragment charts, int id) {
        // Reads the chart view's private slices field by reflection. Slice 0 is 定期资产 and slice 1
        // is 账户余额, as assetSlicesAddingUpToTotal's comment names them.
        return ReflectionHelpers.getField(charts.getView().findViewById(id), "slices");
    }

    /** The screen's content fragment once its page has loaded. */
    private static <T extends Fragment> T content(FragmentActivity activity, Class<T> type) {
        // Waits until contentFrame holds a fragment of the wanted type and that fragment has built
        // its view. Until then there is nothing to read values from.
        waitUntil(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame))
                && activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame).getView() != null);
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame));
    }

    private static void clickRow(XListView list, int row) {
        // Row counts exclude header and footer views. The wait ends once data row number row
        // exists, so clicking row 0 needs at least one loaded item.
        waitUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() > list.getHeaderViewsCount() + row);
        int position = list.getHeaderViewsCount() + row;
        // The item is clicked by its adapter position, offset past the headers, and no row view is
        // passed.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    /** 我的 → 交易记录 → the newest investment's detail. */
    private RefreshFragment newestInvestment() {
        click(myTab().getActivity(), R.id.investmentRecordsBtn);
        InvestmentRecordActivity records = next(InvestmentRecordActivity.class);
        clickRow((XListView) records.findViewById(R.id.listView), 0);
        // RefreshFragment is the common type. Tests cast it to InvestmentFragment or
        // InvestmentFragment2, depending on how the order was paid.
        return content(next(InvestmentActivity.class), RefreshFragment.class);
    }

    @Test
    public void myAssets() {
        customer(5000);
        buy("WY0030", 1000);
        View view = myTab().getView();
        // The total is unchanged at 5000 because the money only moved from the balance into the
        // investment. fixedAssetText shows 5000 − 1000 = 4000, the remaining balance, just as it
        // shows the balance in CustodyJobsTest.
        assertEquals("5,000.00", text(view, R.id.totalAssetText));
        assertEquals("4,000.00", text(view, R.id.fixedAssetText));
        assertEquals("1张可用优惠", text(view, R.id.couponText));
    }

    @Test
    public void assetStatistics() {
        customer(5000);
        buy("WY0030", 1000);
        backend.advanceDays(10);
        click(myTab().getActivity(), R.id.totalAssetLinear);
        TotalAssetFragment charts = content(next(TotalAssetActivity.class), TotalAssetFragment.class);
        List<PieSlice> assets = slices(charts, R.id.assetChart);
        // Ten days of WY0030 at 7.5% a year on 1000 give 1000 × 0.075 × 10 / 365 ≈ 2.05. Slice 0
        // is therefore about 1002.05, checked to within half a cent.
        assertEquals(1000 + 1000 * 0.075 * 10 / 365, assets.get(0).getValue(), 0.005);
        assertEquals(4000, assets.get(1).getValue(), 0.001);

        // the chart's circle stands in the middle of its padded width
        PieChart chart = charts.getView().findViewById(R.id.assetChart);
        List<Float> centres = new ArrayList<>();
        // A Canvas subclass records the x of each drawCircle call instead of drawing. The first
        // recorded centre must lie within half a pixel of the view's horizontal middle.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                centres.add(cx);
            }
        });
        assertEquals(chart.getWidth() / 2f, centres.get(0), 0.5f);
    }

    @Test
    public void yesterdayIncome() {
        customer(10000);
        // 7300 makes one day's yield 7300 / 365 = 20 per unit of annual rate. The 1.30 interest
        // and 0.20 bonus below then match 6.5% and 1%, together the 7.5% used in assetStatistics.
        buy("WY0030", 7300);
        backend.advanceDays(2);
        click(myTab().getActivity(), R.id.yesterdayIncomeRelative);
        YesterdayIncomeActivity screen = next(YesterdayIncomeActivity.class);
        assertEquals("1.30", text(screen.getWindow().getDecorView(), R.id.interestIncomeText));
        assertEquals("0.20", text(screen.getWindow().getDecorView(), R.id.bonusIncomeText));
        assertEquals("1.50", text(screen.getWindow().getDecorView(), R.id.totalValueText));
    }

    @Test
    public void incomeHistory() {
        customer(10000);
        buy("WY0030", 7300);
        backend.advanceDays(3);
        click(myTab().getActivity(), R.id.totalIncomeLinear);
        TotalIncomeActivity history = next(TotalIncomeActivity.class);
        // Row 1 is taken rather than row 0. Its day shows a full day's 1.50 total, of which 1.30
        // is the fixed-income part.
        clickRow((XListView) history.findViewById(R.id.listView), 1);
        IncomeActivity day = next(IncomeActivity.class);
        assertEquals("1.50", text(day.getWindow().getDecorView(), R.id.totalIncomeText));
        assertEquals("1.30", text(day.getWindow().getDecorView(), R.id.fixedIncomeText));
    }

    @Test
    public void myInvestments() {
        customer(5000);
        String orderNo = buy("WY0030", 1000);
        // Before a second day-count passes, the order is still accruing, hence 计息中 in the due-date
        // field.
        InvestmentFragment detail = (InvestmentFragment) newestInvestment();
        assertEquals("1,000.00", text(detail.getView(), R.id.amount1Text));
        assertEquals("稳盈30天(30天)", text(detail.getView(), R.id.productText));
        assertEquals("计息中", text(detail.getView(), R.id.dueDate1Text));

        click(detail.getActivity(), R.id.orderNoRow);
        ClipboardManager clipboard = (ClipboardManager) detail.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the order number row copies it to the clipboard, and the copied text must equal
        // the number buy() returned.
        assertEquals(orderNo, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TableLayout protocols = (TableLayout) detail.getView().findViewById(R.id.protocolLayout);
        protocols.getChildAt(0).findViewById(R.id.row).performClick();
        // The first protocol row opens the order's contract in WebActivity, under a
        // /center/financing/ URL.
        Intent contract = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), contract.getComponent().getClassName());
        assertTrue(contract.getStringExtra("Url").contains("/center/financing/"));
    }

    @Test
    public void pastInvestments() {
        customer(5000);
        buy("WY0030", 1000);
        buy("WY0090", 1000);
        // After 31 days the 30-day WY0030 order has been repaid while WY0090 has not, so the
        // past-investments list holds one row.
        backend.advanceDays(31);
        MainActivity main = launch(MainActivity.class);
        UrlRouter.navigate(main, "app://shark/investmentList", null);
        InvestmentsActivity past = next(InvestmentsActivity.class);
        XListView list = (XListView) past.findViewById(R.id.xListView);
        clickRow(list, 0);
        assertEquals("only the repaid one", 1,
                list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        InvestmentFragment detail = content(next(InvestmentActivity.class), InvestmentFragment.class);
        assertEquals("已兑付", text(detail.getView(), R.id.cash1Text));
        // Principal plus 30 days of interest: 1000 + 1000 × 0.075 × 30 / 365 ≈ 1006.16.
        assertEquals("本息合计1006.16元", text(detail.getView(), R.id.payStatus1Text));
    }

    /** An order paid through the former gateway shows in the other detail screen. */
    @Test
    public void formerGatewayInvestment() {
        customer(5000);
        // The order is first paid normally, then marked on the backend as paid through the former
        // gateway. The records open InvestmentFragment2 for it.
        backend.paidThroughFormerGateway(buy("WY0030", 1000));
        InvestmentFragment2 detail = (InvestmentFragment2) newestInvestment();
        // This screen shows the amount without a thousands separator and names the card the money
        // came from.
        assertEquals("1000.00", text(detail.getView(), R.id.amountText));
        assertEquals("工商银行(4567) 1000.00", text(detail.getView(), R.id.investmentText));
    }

    @Test
    public void redeemSnowball() {
        customer(5000);
        // Day 25 falls inside the redeem window: noRedeemOutsideWindow shows the window opening at
        // day 5 + 18 = 23.
        buy("XQ0001", 2000);
        backend.advanceDays(25);
        InvestmentFragment detail = (InvestmentFragment) newestInvestment();
        Button redeem = (Button) detail.getView().findViewById(R.id.redeemBtn);
        assertEquals("赎回本息", redeem.getText().toString());
        redeem.performClick();
        // Redeeming asks for confirmation, and only confirm() sends the request. The button then
        // turns into 取消赎回.
        confirm();
        waitUntil(() -> "取消赎回".equals(redeem.getText().toString()));
        assertEquals("P1已赎回", text(detail.getView(), R.id.dueDate1Text));

        // 赎回中的本息仍在定期资产里, 回款后只在账户余额里; 两者之和总是我的总资产
        assertEquals(3000, assetSlicesAddingUpToTotal().get(1).getValue(), 0.001);
        backend.advanceDays(10);
        assertEquals(0, assetSlicesAddingUpToTotal().get(0).getValue(), 0.001);
    }

    /** 我的's 总资产 → the statistics' asset chart, whose 定期资产 and 账户余额 slices add up to that total. */
    private List<PieSlice> assetSlicesAddingUpToTotal() {
        // Reopens the tab from the start each time, so the total reflects the backend's current
        // day.
        MyAssetFragment tab = myTab();
        // The shown total uses thousands separators, which are stripped before parsing.
        double total = Double.parseDouble(text(tab.getView(), R.id.totalAssetText).replace(",", ""));
        click(tab.getActivity(), R.id.totalAssetLinear);
        List<PieSlice> assets = slices(content(next(TotalAssetActivity.class), TotalAssetFragment.class), R.id.assetChart);
        // The two slices must sum to the tab's total within half a cent. Any gap would show money
        // counted in neither or in both.
        assertEquals(total, assets.get(0).getValue() + assets.get(1).getValue(), 0.005);
        return assets;
    }

    @Test
    public void redeemSnowballInterest() {
        customer(5000);
        buy("XQ0001", 2000);
        // Day 85 is used so that the interest-only redeem button is offered, whereas the day-25
        // tests use the principal-and-interest button.
        backend.advanceDays(85);
        InvestmentFragment detail = (InvestmentFragment) newestInvestment();
        Button interest = (Button) detail.getView().findViewById(R.id.redeemInterestBtn);
        assertEquals("赎回利息", interest.getText().toString());
        interest.performClick();
        // The wait needs both the new text and visibility, and the disabled button shows the
        // request cannot be sent twice.
        waitUntil(() -> "已赎回".equals(interest.getText().toString()) && interest.getVisibility() == View.VISIBLE);
        assertFalse(interest.isEnabled());
        assertEquals("利息赎回申请成功, 本阶段到期后利息将返回账户余额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheInvestmentWhileItsInterestIsRedeemedDropsTheAnswer() {
        customer(5000);
        buy("XQ0001", 2000);
        backend.advanceDays(85);
        click(myTab().getActivity(), R.id.investmentRecordsBtn);
        clickRow((XListView) next(InvestmentRecordActivity.class).findViewById(R.id.listView), 0);
        // The detail screen is opened through open(), which hands back its controller, so the test
        // can drive the lifecycle itself.
        ActivityController<InvestmentActivity> screen = open(InvestmentActivity.class);
        content(screen.get(), InvestmentFragment.class).getView().findViewById(R.id.redeemInterestBtn).performClick();
        // The screen is destroyed while the interest request is still in flight. Once the reply is
        // processed by settle(), no toast may appear for a screen that is gone.
        screen.pause().stop().destroy();
        settle();
        assertNull(ShadowToast.getLatestToast());
    }

    /** Before and after its stage's window a snowball investment offers no redeem. */
    @Test
    public void noRedeemOutsideWindow() {
        customer(5000);
        buy("XQ0001", 2000);
        backend.advanceDays(5);
        Button redeem = (Button) newestInvestment().getView().findViewById(R.id.redeemBtn);
        // At day 5 the window opens in 18 days, on day 23.
        assertEquals("18天后可赎回", redeem.getText().toString());
        assertFalse(redeem.isEnabled());

        backend.advanceDays(24);
        Button later = (Button) newestInvestment().getView().findViewById(R.id.redeemBtn);
        // At day 5 + 24 = 29 the window has closed, and the next one opens 24 days later, on day
        // 53.
        assertEquals("24天后可赎回", later.getText().toString());
        assertFalse(later.isEnabled());
    }

    /** A period already redeemed offers to take the redeem back; once given up, this stage offers none. */
    @Test
    public void redeemedPeriodOffersUnredeem() {
        customer(5000);
        buy("XQ0001", 2000);
        backend.advanceDays(25);
        // The id of the newest investment is read from the first entry of the pager list.
        long id = call("/center/investments", "userKey", userKey).getJSONObject("data").getJSONObject("pager")
                .getJSONArray("list").getJSONObject(0).getLongValue("id");
        // The redeem is placed directly on the backend, so the screen opens on a period already
        // redeemed.
        call("/center/investments/redeem/" + id, "userKey", userKey);
        InvestmentFragment detail = (InvestmentFragment) newestInvestment();
        Button redeem = (Button) detail.getView().findViewById(R.id.redeemBtn);
        assertEquals("取消赎回", redeem.getText().toString());
        redeem.performClick();
        confirm();
        waitUntil(() -> !redeem.isEnabled());
        // Taking the redeem back closes this stage's window. The next one opens on day 25 + 28 =
        // 53, the same day noRedeemOutsideWindow reaches.
        assertEquals("28天后可赎回", redeem.getText().toString());
        assertEquals("P1阶段", text(detail.getView(), R.id.dueDate1Text));
    }

    /** 我的 and the statistics add up from this user's own investments and balance, not another's. */
    @Test
    public void overviewAddsUp() {
        // A second user is set up first with their own order, so that their 2000 must not show up
        // in the totals of MOBILE, who is set up after.
        customer("13800138010", 5000);
        buy("WY0090", 2000);
        customer(MOBILE, 5000);
        buy("WY0030", 1000);
        buy("XQ0001", 2000);
        backend.advanceDays(10);
        MyAssetFragment tab = myTab();
        // MOBILE holds 5000 − 3000 = 2000 on the balance and 3000 invested, plus 5.34 earned in
        // ten days. About 2.05 of that comes from WY0030, as in assetStatistics, and the rest from
        // XQ0001.
        assertEquals("5,005.34", text(tab.getView(), R.id.totalAssetText));
        assertEquals("5.34", text(tab.getView(), R.id.totalIncomeText));
        click(tab.getActivity(), R.id.totalAssetLinear);
        TotalAssetFragment charts = content(next(TotalAssetActivity.class), TotalAssetFragment.class);
        List<PieSlice> assets = slices(charts, R.id.assetChart);
        assertEquals(3005.34, assets.get(0).getValue(), 0.001);
        assertEquals(2000, assets.get(1).getValue(), 0.001);
        // Slice 0 of the investment chart is 3000, the sum of the two principals.
        assertEquals(3000, slices(charts, R.id.investmentChart).get(0).getValue(), 0.001);
        double income = 0;
        // Income may be split over several slices, so they are summed before comparing with the
        // tab's total income.
        for (PieSlice slice : slices(charts, R.id.incomeChart)) {
            income += slice.getValue();
        }
        assertEquals(5.34, income, 0.001);
    }
}
