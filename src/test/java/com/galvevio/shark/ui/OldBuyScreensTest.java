package com.galvevio.shark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvevio.shark.AppTestCase;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.BankCard;
import com.galvevio.shark.entity.Block;
import com.galvevio.shark.entity.Order;
import com.galvevio.shark.entity.Product;
import com.galvevio.shark.entity.Message;
import com.galvevio.shark.utils.UrlRouter;
import com.galvevio.shark.widget.FocusUsDialog;
import com.galvevio.shark.widget.dialog.ConfirmDialog;
import com.galvevio.shark.widget.dialog.ShareDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 14: the older screens of the buy flow, cards, service, "more" and messages, each opened by an app link. */
public class OldBuyScreensTest extends AppTestCase {

    private static final String MOBILE = "13800138014";
    private static final String PAY_CODE = "246810";

    /** Opens a screen by its app link from the main screen, as a banner or message would. */
    private static <T extends Activity> T openLink(Class<T> screen, String query) {
        UrlRouter.navigate(launch(MainActivity.class), "app://shark/" + screen.getName() + query, null);
        return next(screen);
    }

    /** A logged-in user with a custody account, a card, a trade password and money on the account. */
    private String customer() {
        String userKey = loggedIn(MOBILE);
        openCustodyAndBindCard(userKey, MOBILE);
        call("/baofoo/setpassword/1", "userKey", userKey, "password", PAY_CODE);
        recharge(userKey, 10000);
        return userKey;
    }

    @Test
    public void productDetailLeadsToTheBuyFormAndItsPickers() {
        ProductDetailActivity detail = openLink(ProductDetailActivity.class, "?Serial=WY0030");
        waitUntil(() -> "稳盈30天".equals(text(detail, R.id.productNameText)));
        assertEquals("6.50%", text(detail, R.id.interestText));
        assertEquals("3,720,000", text(detail, R.id.buyMoneyText));

        click(detail, R.id.buyBtn);
        next(LoginActivity.class);
        loggedIn(MOBILE);
        click(detail, R.id.buyBtn);
        ProductBuyActivity buy = next(ProductBuyActivity.class);
        assertEquals("可购份额:3,720,000元", text(buy, R.id.maxAmountText));

        ((EditText) buy.findViewById(R.id.amountEdit)).setText("1000");
        assertEquals("预估收益:6.17元", text(buy, R.id.estimateIncomeText));
        click(buy, R.id.nextBtn);
        assertEquals("请选择付款银行", ShadowToast.getTextOfLatestToast());
        click(buy, R.id.bankLayout);
        next(MyBankCardsActivity.class);
        click(buy, R.id.redMoneyLayout);
        next(SelectRedMoneyActivity.class);
    }

    @Test
    public void orderPayPaysWithTheTradePasswordAndTheFinishPageShowsTheOrder() {
        String userKey = customer();
        JSONObject created = call("/orders", "userKey", userKey, "serial", "WY0030", "amount", "1000");
        Order order = JSON.parseObject(created.getJSONObject("data").getString("order"), Order.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class);
        intent.putExtra(OrderPayActivity.KEY_Order, order);
        intent.putExtra(OrderPayActivity.KEY_Product, call("/products/WY0030").getJSONObject("data")
                .getObject("product", Product.class));
        OrderPayActivity pay = launch(OrderPayActivity.class, intent);
        assertEquals("1,000.00元", text(pay, R.id.amountText));

        ((EditText) pay.findViewById(R.id.payPwdEdit)).setText(PAY_CODE);
        click(pay, R.id.payBtn);
        waitUntil(pay::isFinishing);
        assertEquals(2, shadowOf(pay).getResultCode());
        Order paid = (Order) shadowOf(pay).getResultIntent().getSerializableExtra("Key_Order");

        ProductFinishActivity finish = openLink(ProductFinishActivity.class, "?KEY_PayNumber=" + paid.getPayNumber());
        waitUntil(() -> "购买成功".equals(text(finish, R.id.paySuccessText)));
        assertEquals("稳盈30天", text(finish, R.id.productNameText));
        assertEquals("1,000.00", text(finish, R.id.amountText));
    }

    @Test
    public void yeePayBindingSendsTheCodeAndCountsDown() {
        loggedIn(MOBILE);
        BankCard card = new BankCard();
        card.setUserName("张三");
        card.setCardNumber("6222020200001234567");
        card.setBankName("工商银行");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YeePayBindCardActivity.class);
        intent.putExtra(YeePayBindCardActivity.KEY_BANDCARD, card);
        intent.putExtra(YeePayBindCardActivity.KEY_FROM, YeePayBindCardActivity.FROM_BIND);
        YeePayBindCardActivity bind = launch(YeePayBindCardActivity.class, intent);
        assertEquals("工商银行", text(bind, R.id.bankNameText));

        ((EditText) bind.findViewById(R.id.phoneNumEdit)).setText(MOBILE);
        click(bind, R.id.sendCodeBtn);
        waitUntil(() -> "60秒".equals(text(bind, R.id.sendCodeBtn)));
        idleFor(1000);
        assertEquals("59秒", text(bind, R.id.sendCodeBtn));
    }

    @Test
    public void onAFreshInstallTheScreensShowTheBackendsOnlineParametersAndMoreOpensItsDialogs() {
        loggedIn(MOBILE);
        CustomerServiceActivity service = openLink(CustomerServiceActivity.class, "");
        assertEquals("客服热线:400-8006-688", text(service, R.id.mobileText));
        ListView list = (ListView) service.findViewById(R.id.listView);
        assertEquals("理财交流1群 312456789", ((Block) list.getAdapter().getItem(4)).getValue2());
        click(service, R.id.callBtn);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

        click(openLink(CreditDetailActivity.class, ""), R.id.earnInegralMethodBtn);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.contentText)
                .startsWith("每日签到可获得掌币"));
        assertTrue(text(openLink(TotalRedMoneyCashActivity.class, ""), R.id.tipText).startsWith("红包在投资时抵扣"));
        click(openLink(InviteAwardActivity.class, ""), R.id.getAwardMethodText);
        assertEquals(backend.getBaseUrl() + "/h5/activity/commission-rule.html",
                next(InviteFriendsActivity.class).getIntent().getStringExtra("URL"));

        MoreActivity more = openLink(MoreActivity.class, "");
        assertEquals("3.0.0", text(more, R.id.versionText));
        click(more, R.id.shareRow);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        click(more, R.id.focusUsRow);
        more.getSupportFragmentManager().executePendingTransactions();
        assertTrue(more.getSupportFragmentManager().findFragmentByTag("FocusUsDialog") instanceof FocusUsDialog);
    }

    @Test
    public void messageCenterListsEachKindAndTheOldListsOpen() {
        loggedIn(MOBILE);
        MessageCenterActivity center = openLink(MessageCenterActivity.class, "");
        settle();
        ViewPager pager = (ViewPager) center.findViewById(R.id.viewPager);
        Fragment system = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        ListView systemList = (ListView) system.getView().findViewById(R.id.listView);
        assertEquals("欢迎注册", ((Message) systemList.getAdapter().getItem(systemList.getHeaderViewsCount())).getTitle());

        CommissionProductActivity commission = openLink(CommissionProductActivity.class, "");
        settle();
        assertTrue(((ListView) commission.findViewById(R.id.listView)).getAdapter().getCount() > 0);
        openLink(MyPrizeActivity.class, "");
    }
}
