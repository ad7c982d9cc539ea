/*
 * Robolectric tests that drive the app's older buy, card, service, "more" and message screens
 * against the test backend inherited from AppTestCase. Each test builds its user through backend
 * calls such as loggedIn, openCustody, recharge and call, then opens a screen by launch or
 * openLink. Screens started from another are taken with next, and results are handed back with
 * returnResult. Before anything is read, settle and waitUntil let queued and asynchronous work
 * run.
 */
package com.galvevio.shark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galvevio.shark.AppTestCase;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.BankCard;
import com.galvevio.shark.entity.Block;
import com.galvevio.shark.entity.Message;
import com.galvevio.shark.widget.FocusUsDialog;
import com.galvevio.shark.widget.dialog.ConfirmDialog;
import com.galvevio.shark.widget.dialog.ShareDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older screens of the buy flow, cards, service, "more" and messages, each opened by an app link. */
public class OldBuyScreensTest extends AppTestCase {

    /**
     * Used by three of the tests; the no-card test uses a different number so that its user never
     * gets the card added below.
     */
    private static final String MOBILE = "13800138014";
    /**
     * Set as the trade password through /baofoo/setpassword/1 and later typed on the pay screen;
     * the two must match or payment fails.
     */
    private static final String PAY_CODE = "246810";

    @Test
    public void yeePayBindsTheCardThenTheOldBuyFlowPaysWithItAndTheRedMoney() {
        String userKey = loggedIn(MOBILE);
        openCustody(userKey, MOBILE);
        // The backend adds a card for this mobile, and the first entry of /center/bankCards is
        // read back as the BankCard the bind screen needs as an extra.
        backend.addEarlierCard(MOBILE, "6222020200001234567");
        BankCard card = call("/center/bankCards", "userKey", userKey).getJSONObject("data").getJSONArray("list")
                .getObject(0, BankCard.class);
        card.setUserName("张三");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YeePayBindCardActivity.class);
        intent.putExtra(YeePayBindCardActivity.KEY_BANDCARD, card);
        intent.putExtra(YeePayBindCardActivity.KEY_FROM, YeePayBindCardActivity.FROM_BIND);
        YeePayBindCardActivity bind = launch(YeePayBindCardActivity.class, intent);
        type(bind, R.id.phoneNumEdit, MOBILE);
        click(bind, R.id.sendCodeBtn);
        // The send button reading "60秒" shows the code request was answered and the countdown
        // began; only then is the SMS code read from the backend.
        waitUntil(() -> "60秒".equals(text(bind, R.id.sendCodeBtn)));
        type(bind, R.id.codeEdit, backend.lastSmsCode(MOBILE));
        click(bind, R.id.nextBtn);
        waitUntil(bind::isFinishing);
        // The bind screen is expected to finish with result code 1 after the code is accepted.
        assertEquals(1, shadowOf(bind).getResultCode());
        call("/baofoo/setpassword/1", "userKey", userKey, "password", PAY_CODE);
        // Starts the balance at 10000; after buying 1000 and cashing the 20-yuan voucher the
        // account is expected at 10000 - 1000 + 20 = 9020.
        recharge(userKey, 10000);

        ProductDetailActivity detail = openLink(ProductDetailActivity.class, "?Serial=WY0030");
        click(detail, R.id.buyBtn);
        ProductBuyActivity buy = next(ProductBuyActivity.class);
        settle();
        // The card added above ends in 4567, so the default pay card shows its bank and those last
        // four digits.
        assertEquals("工商银行(尾号4567)", text(buy, R.id.bankCardText));
        click(buy, R.id.bankLayout);
        ListView cards = (ListView) next(MyBankCardsActivity.class).findViewById(R.id.listView);
        // The card list fills asynchronously; a child count above the header count means at least
        // one card row has been laid out.
        waitUntil(() -> cards.getChildCount() > cards.getHeaderViewsCount());
        assertEquals("工商银行4567", text(cards.getChildAt(cards.getHeaderViewsCount()), R.id.bankCardNameText));
        assertTrue(buy.findViewById(R.id.redMoneyLayout).isClickable());
        click(buy, R.id.redMoneyLayout);
        SelectRedMoneyActivity redMoney = next(SelectRedMoneyActivity.class);
        settle();
        ListView redMoneys = (ListView) redMoney.findViewById(R.id.listView);
        // The position is offset by the header count, so this picks the first voucher rather than
        // a header.
        redMoneys.performItemClick(null, redMoneys.getHeaderViewsCount(), 0);
        // Hands the voucher screen's result back to the buy screen so it can show the chosen
        // voucher.
        returnResult(buy, redMoney);
        assertEquals("新手注册代金券20元", text(buy, R.id.redMoneyText));

        // Orders 1000 with the checkbox ticked, then pays on the next screen with the same
        // PAY_CODE set earlier.
        type(buy, R.id.amountEdit, "1000");
        ((CheckBox) buy.findViewById(R.id.checkbox)).setChecked(true);
        click(buy, R.id.nextBtn);
        OrderPayActivity pay = next(OrderPayActivity.class);
        type(pay, R.id.payPwdEdit, PAY_CODE);
        click(pay, R.id.payBtn);
        waitUntil(pay::isFinishing);
        returnResult(buy, pay);
        ProductFinishActivity finish = next(ProductFinishActivity.class);
        waitUntil(() -> "购买成功".equals(text(finish, R.id.paySuccessText)));
        // 9020 = 10000 recharged - 1000 invested + 20 voucher cashed back, matching the "已兑现" row
        // checked below.
        assertEquals(9020.0, call("/baofoo/checkaccount", "userKey", userKey).getJSONObject("data").getDoubleValue("balance"), 0);

        TotalRedMoneyCashActivity cashed = openLink(TotalRedMoneyCashActivity.class, "");
        ListView rows = (ListView) cashed.findViewById(R.id.listView);
        // Builds the first data row straight from the adapter, so the check does not wait for the
        // ListView to lay out.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("购买稳盈30天红包兑现", text(row, R.id.contentText));
        assertEquals("已兑现", text(row, R.id.statusText));
    }

    @Test
    public void withoutACardTheOldBuyScreenAsksForOne() {
        // A separate mobile gives a user with a custody account but no card, so tapping next stops
        // at the toast asking for a bank.
        String userKey = loggedIn("13800138015");
        openCustody(userKey, "13800138015");
        ProductDetailActivity detail = openLink(ProductDetailActivity.class, "?Serial=WY0030");
        click(detail, R.id.buyBtn);
        ProductBuyActivity buy = next(ProductBuyActivity.class);
        settle();
        type(buy, R.id.amountEdit, "1000");
        click(buy, R.id.nextBtn);
        assertEquals("请选择付款银行", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactScreenWithoutQQGroupsListsTheOtherWays() {
        // Puts a hotline into the "umeng_online_config" preferences before launch; the list is
        // then expected to hold 4 rows beyond its headers.
        RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online_config", 0).edit()
                .putString("HotLine", "4008006688").commit();
        CustomerServiceActivity service = launch(CustomerServiceActivity.class);
        ListView list = (ListView) service.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount() - list.getHeaderViewsCount());
    }

    @Test
    public void onAFreshInstallTheScreensShowTheBackendsOnlineParametersAndMoreOpensItsDialogs() {
        loggedIn(MOBILE);
        CustomerServiceActivity service = openLink(CustomerServiceActivity.class, "");
        // The hotline "4008006688" is shown grouped as 400-8006-688 after the label.
        assertEquals("客服热线:400-8006-688", text(service, R.id.mobileText));
        ListView list = (ListView) service.findViewById(R.id.listView);
        // Adapter item 4 is a Block whose second value holds the group name and number.
        assertEquals("理财交流1群 312456789", ((Block) list.getAdapter().getItem(4)).getValue2());
        click(service, R.id.callBtn);
        // Tapping call first opens a ConfirmDialog rather than dialing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

        click(openLink(CreditDetailActivity.class, ""), R.id.earnInegralMethodBtn);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.contentText)
                .startsWith("每日签到可获得掌币"));
        assertTrue(text(openLink(TotalRedMoneyCashActivity.class, ""), R.id.tipText).startsWith("红包在投资时抵扣"));
        click(openLink(InviteAwardActivity.class, ""), R.id.getAwardMethodText);
        assertEquals(backend.getBaseUrl() + "/h5/activity/commission-rule.html",
                next(WebActivity.class).getIntent().getStringExtra("Url"));

        MoreActivity more = openLink(MoreActivity.class, "");
        assertEquals("3.0.0", text(more, R.id.versionText));
        click(more, R.id.shareRow);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        click(more, R.id.focusUsRow);
        // The dialog fragment is added by a pending transaction, so it is run now or
        // findFragmentByTag would still return null.
        more.getSupportFragmentManager().executePendingTransactions();
        assertTrue(more.getSupportFragmentManager().findFragmentByTag("FocusUsDialog") instanceof FocusUsDialog);
    }

    @Test
    public void messageCenterListsEachKindAndTheOldListsOpen() {
        loggedIn(MOBILE);
        MessageCenterActivity center = openLink(MessageCenterActivity.class, "");
        ViewPager pager = (ViewPager) center.findViewById(R.id.viewPager);
        // Page 1 of the pager holds the system messages, whose first data row is the welcome
        // message.
        Fragment system = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        ListView systemList = (ListView) system.getView().findViewById(R.id.listView);
        assertEquals("欢迎注册", ((Message) systemList.getAdapter().getItem(systemList.getHeaderViewsCount())).getTitle());

        CommissionProductActivity commission = openLink(CommissionProductActivity.class, "");
        assertTrue(((ListView) commission.findViewById(R.id.listView)).getAdapter().getCount() > 0);
        // No assertion follows; the test only requires that this screen starts without throwing.
        openLink(MyPrizeActivity.class, "");
    }
}
