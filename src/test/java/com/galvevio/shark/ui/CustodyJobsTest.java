/*
 * Covers the custody account and the money that moves through it. The flows are opening and
 * authorising the account, binding a bank card, listing banks and cards, recharging, withdrawing,
 * viewing the balance and paging through the fund flow. Setup runs through direct backend calls in
 * a fixed order, each step needing the one before. custodyOpened brings a logged-in user to stage
 * 2 (account open and authorised). cardBound then adds a card, which gives stage 3, a trade
 * password and an optional balance. When a backend answer returns a custody page as HTML,
 * followGateway plays it through. After direct calls, refreshUser copies the backend's user info
 * into UserStorage so the app sees the new stage.
 */
package com.galvevio.shark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.galvevio.shark.AppTestCase;
import com.galvevio.shark.R;
import com.galvevio.shark.api.BankApi;
import com.galvevio.shark.entity.UserInfoObj;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.widget.FormatEditText;
import com.galvevio.shark.widget.WheelDialog;
import com.kankan.wheel.WheelView;
import com.norvavel.xlistview.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustodyJobsTest extends AppTestCase {

    private static final String MOBILE = "13800138000";
    /**
     * Also typed into the custody form, so the form and the direct calls use the same identity.
     */
    private static final String ID_CARD = "110101199003071234";
    /**
     * CARD's limits decide withdrawalAboveTheBalanceOrTheCardLimitIsRefusedOnTheScreen: 50000 is
     * the most one withdrawal may take.
     */
    private static final String CARD = "6225880000001234";   // 招商银行, 单笔充值5万, 单笔提现5万
    /**
     * Added with backend.addEarlierCard before custody is opened. It is the card the add-card
     * screen offers again once the account is authorised.
     */
    private static final String EARLIER_CARD = "6228480000001234";   // 农业银行
    /**
     * Set by cardBound, then typed into the pay-password dialog or sent as payCode.
     */
    private static final String TRADE_PWD = "135790";

    private static UserStorage storage() {
        return new UserStorage(RuntimeEnvironment.getApplication());
    }

    private static int bfStage() {
        // Reads the stage from the stored user, not from the backend, so it only changes after
        // that info has been refreshed.
        return storage().getUser().getUserInfo().getBfStage();
    }

    private static View root(Activity activity) {
        // Views are looked up from the window's decor view, which also covers content that sits in
        // fragments.
        return activity.getWindow().getDecorView();
    }

    /** Reloads the stored user's info from the backend, as the app does after a change. */
    private void refreshUser(String userKey) {
        // The data field is taken as a raw string and parsed into UserInfoObj. Only its inner user
        // info replaces what UserStorage holds.
        String info = call("/center/information", "userKey", userKey).getString("data");
        storage().updateUserInfo(JSON.parseObject(info, UserInfoObj.class).getUserInfo());
    }

    /** A logged-in user whose custody account is open and authorised (stage 2). */
    private String custodyOpened() {
        String key = loggedIn(MOBILE);
        // The order matters: sendmsg issues the code that bindState checks. bindState alone leaves
        // the user at stage 1, as authoriseFromTheMoreTabThenBindAnEarlierCard shows, and
        // inAccredit's page then brings them to stage 2.
        call("/baofoo/sendmsg", "userKey", key, "action", "bindRegister");
        call("/baofoo/bindState", "userKey", key, "realName", "张三", "idCard", ID_CARD,
                "bindCode", backend.lastSmsCode(MOBILE));
        followGateway(call("/baofoo/inAccredit", "userKey", key).getJSONObject("data").getString("html"));
        // Without this refresh the stored user would still show the earlier stage, and screens
        // opened next would act on it.
        refreshUser(key);
        return key;
    }

    /** A user with a custody account, a bound card (stage 3), a trade password and the given balance. */
    private String cardBound(int balance) {
        String key = custodyOpened();
        call("/baofoo/sendmsg", "userKey", key, "action", "bindBankcard");
        // The SMS code comes from the bindBankcard message just sent.
        call("/baofoo/bindcard", "userKey", key, "bank_no", CARD, "mobile", MOBILE,
                "validate_code", backend.lastSmsCode(MOBILE));
        call("/baofoo/setpassword/1", "userKey", key, "password", TRADE_PWD);
        // cardBound(0) skips the recharge entirely, leaving the balance at zero.
        if (balance > 0) {
            followGateway(call("/baofoo/recharge/3", "userKey", key, "amount", String.valueOf(balance))
                    .getJSONObject("data").getString("html"));
        }
        refreshUser(key);
        return key;
    }

    private double balance(String userKey) {
        // Asks the backend directly, so the assertions do not depend on what a screen shows.
        return call("/baofoo/checkaccount", "userKey", userKey).getJSONObject("data").getDoubleValue("balance");
    }

    /** The asset tab once its overview and balance have loaded (stage 2 or 3). */
    private static Fragment assetTabLoaded(MainActivity main) {
        Fragment assets = openTab(main, 2);
        // Both fields have to be non-empty because the overview and the balance arrive separately.
        waitUntil(() -> text(assets.getView(), R.id.totalAssetText).length() > 0
                && text(assets.getView(), R.id.fixedAssetText).length() > 0);
        return assets;
    }

    /** The dialog fragment shown under tag in a fragment manager, once it has its view. */
    private static DialogFragment dialog(FragmentManager manager, String tag) {
        waitUntil(() -> {
            // A dialog fragment can be found by its tag before its view exists, so the wait checks
            // for both.
            Fragment f = manager.findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return (DialogFragment) manager.findFragmentByTag(tag);
    }

    /** Waits for a new SMS code to the user's mobile and returns it. */
    private String newSmsCode(String before) {
        // The wait ends only on a code that is non-null and differs from before, so a code left
        // over from setup is not typed by mistake.
        waitUntil(() -> backend.lastSmsCode(MOBILE) != null && !backend.lastSmsCode(MOBILE).equals(before));
        return backend.lastSmsCode(MOBILE);
    }

    /** Types the mobile, asks for the SMS code (confirming the prompt), types it and commits; returns the card the backend then holds. */
    private String bindWithSmsCode(AddBankcardActivity add, String userKey) {
        type(root(add), R.id.phoneNumEdit, MOBILE);
        // The previous code is captured before the click, otherwise the new code could not be told
        // from the old one.
        String before = backend.lastSmsCode(MOBILE);
        click(add, R.id.sendCodeText);
        // Asking for a code shows a prompt that has to be confirmed before the message is sent.
        confirm();
        type(root(add), R.id.autoInCodeEdit, newSmsCode(before));
        click(add, R.id.commitBtn);
        waitUntil(add::isFinishing);
        // Returns the card number the backend stored, so callers check the result of the bind, not
        // what was typed.
        return call("/baofoo/getbankinfo", "userKey", userKey).getJSONObject("data").getJSONObject("bankcard").getString("cardNumber");
    }

    /** Follows the custody page a web screen shows to where the gateway leads, as its WebView would. */
    private void passGateway(Activity activity, String html) {
        WebView webView = activity.findViewById(R.id.webView);
        String location = followGateway(html);
        // The final location is handed to the WebView's client as a started page, which is how the
        // screen learns the gateway has finished.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, location, null);
    }

    @Test
    public void openCustodyAccountFromTheAssetTab() {
        loggedIn(MOBILE);
        MainActivity main = launch(MainActivity.class);
        FragmentManager assetFragments = openTab(main, 2).getChildFragmentManager();
        // With stage 0 the asset tab shows the register request dialog inside its child fragment
        // manager.
        DialogFragment prompt = dialog(assetFragments, "BaofooRegisterRequestDialog");
        prompt.getView().findViewById(R.id.sureBtn).performClick();

        BaofooRegisterActivity register = next(BaofooRegisterActivity.class);
        type(root(register), R.id.realnameEdit, "张三");
        type(root(register), R.id.idcardEdit, ID_CARD);
        click(register, R.id.commitBtn);

        // bindState answers 1001: the code dialog asks for the SMS code, then the form goes again with it
        DialogFragment codeDialog = dialog(register.getSupportFragmentManager(), "BaofooRegisterCodeDialog");
        // The code is captured here, right before the dialog asks for a new one, so newSmsCode
        // waits for that one.
        String before = backend.lastSmsCode(MOBILE);
        codeDialog.getView().findViewById(R.id.sendCodeText).performClick();
        type(codeDialog.getView(), R.id.autoInCodeEdit, newSmsCode(before));
        codeDialog.getView().findViewById(R.id.commitBtn).performClick();

        BaofooRegisterResultActivity result = next(BaofooRegisterResultActivity.class);
        // The result screen gets the custody page under the "Html" extra.
        passGateway(result, result.getIntent().getStringExtra("Html"));

        BaofooRegisterSuccessActivity success = next(BaofooRegisterSuccessActivity.class);
        // The stage moves to 2 asynchronously after the success screen opens, so the test waits
        // before checking the tip.
        waitUntil(() -> bfStage() == 2);
        assertTrue(text(root(success), R.id.tipText).contains("绑定银行卡"));
    }

    @Test
    public void authoriseFromTheMoreTabThenBindAnEarlierCard() {
        String key = loggedIn(MOBILE);
        // The card is registered as bound before custody exists, to be offered again later.
        backend.addEarlierCard(MOBILE, EARLIER_CARD);
        call("/baofoo/sendmsg", "userKey", key, "action", "bindRegister");
        call("/baofoo/bindState", "userKey", key, "realName", "张三", "idCard", ID_CARD,
                "bindCode", backend.lastSmsCode(MOBILE));
        // The stored user now reports stage 1, which decides the path the screens below take.
        refreshUser(key);
        MainActivity main = launch(MainActivity.class);
        Fragment more = openTab(main, 3);
        more.getView().findViewById(R.id.bankcardManagerLinear).performClick();
        // Coming from the 更多 tab, the prompt is the second request dialog, found under its own tag
        // in that tab's child manager.
        DialogFragment prompt = dialog(more.getChildFragmentManager(), "BaofooRegisterRequest2Dialog");
        prompt.getView().findViewById(R.id.sureBtn).performClick();

        // stage 1: no form; bindState answers 1002 and the app goes straight to the authorisation page
        BaofooRegisterActivity register = next(BaofooRegisterActivity.class);
        // At stage 1 the identity fields are disabled, so commit sends no form input.
        assertFalse(register.findViewById(R.id.idcardEdit).isEnabled());
        click(register, R.id.commitBtn);
        BaofooRegisterResultActivity result = next(BaofooRegisterResultActivity.class);
        passGateway(result, result.getIntent().getStringExtra("Html"));
        BaofooRegisterSuccessActivity success = next(BaofooRegisterSuccessActivity.class);
        // For a user with an earlier card the tip says 重新绑定银行卡 rather than 绑定银行卡, unlike a new
        // account.
        assertTrue(text(root(success), R.id.tipText).contains("重新绑定银行卡"));
        waitUntil(() -> bfStage() == 2);

        // the card bound before the custody account is offered again
        click(success, R.id.addBankcardBtn);
        AddBankcardActivity add = next(AddBankcardActivity.class);
        waitUntil(() -> add.findViewById(R.id.listView) != null);
        ListView earlier = add.findViewById(R.id.listView);
        // The row is built straight from the adapter, past any headers, with no view to reuse.
        View row = earlier.getAdapter().getView(earlier.getHeaderViewsCount(), null, earlier);
        assertEquals("农业银行(1234)", text(row, R.id.nameText));
        // Picking the row fills in the bank and card. The wait below needs both the card field and
        // the bank name.
        earlier.performItemClick(row, earlier.getHeaderViewsCount(), 0);
        waitUntil(() -> add.findViewById(R.id.bankcardEdit) != null
                && "农业银行".equals(text(root(add), R.id.bankNameText)));
        // getData() is read rather than the displayed text, since the field formats what it shows.
        assertEquals(EARLIER_CARD, ((FormatEditText) add.findViewById(R.id.bankcardEdit)).getData());

        assertEquals(EARLIER_CARD, bindWithSmsCode(add, key));
    }

    @Test
    public void addBankCardFromTheMoreTab() {
        String key = custodyOpened();
        MainActivity main = launch(MainActivity.class);
        openTab(main, 3).getView().findViewById(R.id.bankcardManagerLinear).performClick();

        AddBankcardActivity add = next(AddBankcardActivity.class);
        waitUntil(() -> add.findViewById(R.id.bankNameRow) != null);
        click(add, R.id.bankNameRow);
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView wheel = picker.findViewById(R.id.wheelView);
        // The bank list loads asynchronously. Item 4 can only be picked once more than four banks
        // are in the wheel.
        waitUntil(() -> wheel.getAdapter().getCount() > 4);
        wheel.performItemClick(null, 4, 4);
        // Index 4 is 招商银行, the bank CARD belongs to, and its limit text must show the
        // single-transaction limit.
        assertEquals("招商银行", text(root(add), R.id.bankNameText));
        assertTrue(text(root(add), R.id.bankcardLimitText).contains("单笔5万元"));

        type(root(add), R.id.bankcardEdit, CARD);
        assertEquals(CARD, bindWithSmsCode(add, key));
        // Binding the card raises the stored stage to 3.
        assertEquals(3, bfStage());
        // Passing the add screen's result back to MainActivity is expected to lead on to the card
        // list.
        returnResult(main, add);
        next(BankcardsActivity.class);
    }

    @Test
    public void theBankPickerOpenedWhileTheBanksLoadTakesTheFirstOnceItShowsThem() {
        // The dialog is used alone on a bare activity, without any bank screen.
        WheelDialog picker = new WheelDialog(Robolectric.buildActivity(Activity.class).setup().get());
        List<Integer> picked = new ArrayList<>();
        picker.setListener((wheel, index) -> picked.add(index));
        // The first showWheel comes before any items exist, and the dialog is then dismissed. Once
        // items arrive, the next showWheel must report the first item, index 0, exactly once.
        picker.showWheel();
        picker.dismiss();
        picker.setItems(new String[]{"工商银行", "农业银行"});
        picker.showWheel();
        assertEquals(Collections.singletonList(0), picked);
    }

    @Test
    public void viewBoundCardFromTheMoreTab() {
        cardBound(0);
        MainActivity main = launch(MainActivity.class);
        openTab(main, 3).getView().findViewById(R.id.bankcardManagerLinear).performClick();

        BankcardsActivity cards = next(BankcardsActivity.class);
        ListView list = cards.findViewById(R.id.xListView);
        // The card list is waited on until at least one real row exists beside headers and
        // footers.
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("招商银行", text(row, R.id.nameText));
        // Spaces are removed before the check because the number is shown grouped and masked. Only
        // its last four digits are compared.
        assertTrue(text(row, R.id.cardNumText).replace(" ", "").endsWith("1234"));

        click(cards, R.id.changeCardText);
        // 更换银行卡 opens a web page with the cash text URL in the "Url" extra.
        assertEquals(BankApi.getCashTextUrl(), next(WebActivity.class).getIntent().getStringExtra("Url"));
    }

    @Test
    public void seeSupportedBanksFromAProduct() {
        // No login is needed here: the serial of the first listed product opens its screen.
        String serial = call("/products").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("serial");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        intent.putExtra("Serial", serial);
        ProductActivity product = launch(ProductActivity.class, intent);
        waitUntil(() -> product.findViewById(R.id.productIntroBtn) != null);
        click(product, R.id.productIntroBtn);

        ProductIntroActivity intro = next(ProductIntroActivity.class);
        waitUntil(() -> intro.findViewById(R.id.banksBtn) != null);
        click(intro, R.id.banksBtn);

        BanksActivity banks = next(BanksActivity.class);
        ListView list = banks.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() > 2);
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("工商银行", text(first, R.id.nameText));
        // The first bank row shows 工商银行 with its single-transaction and daily limits.
        assertEquals("单笔5万元，单日5万元", text(first, R.id.limitText));
    }

    @Test
    public void rechargeFromTheAssetTab() {
        String key = cardBound(0);
        MainActivity main = launch(MainActivity.class);
        assetTabLoaded(main).getView().findViewById(R.id.rechargeBtn).performClick();

        RechargeActivity recharge = next(RechargeActivity.class);
        waitUntil(() -> recharge.findViewById(R.id.rechargeMoneyEdit) != null);
        // The recharge screen names the bound card's bank.
        assertTrue(text(root(recharge), R.id.bankcardText).contains("招商银行"));
        type(root(recharge), R.id.rechargeMoneyEdit, "500");
        click(recharge, R.id.rechargeBtn);

        RechargeResultActivity result = next(RechargeResultActivity.class);
        passGateway(result, result.getIntent().getStringExtra("Html"));
        RechargeResultSuccessActivity success = next(RechargeResultSuccessActivity.class);
        waitUntil(() -> text(root(success), R.id.depositText).contains("500.00"));
        // The balance is read back from the backend after the gateway returns, and must equal the
        // 500 entered.
        assertEquals(500, balance(key), 0.001);
    }

    @Test
    public void rechargeUnderTheMinimumIsRefusedOnTheScreen() {
        String key = cardBound(0);
        RechargeActivity recharge = launch(RechargeActivity.class);
        waitUntil(() -> recharge.findViewById(R.id.rechargeMoneyEdit) != null);
        type(root(recharge), R.id.rechargeMoneyEdit, "99");
        // 99 is below the 100 minimum, so the button is disabled. Clicking it anyway shows the
        // toast rather than sending anything, and the balance stays 0.
        assertFalse(recharge.findViewById(R.id.rechargeBtn).isEnabled());
        click(recharge, R.id.rechargeBtn);
        assertEquals("请输入≥100的整数金额", ShadowToast.getTextOfLatestToast());
        type(root(recharge), R.id.rechargeMoneyEdit, "100");
        assertTrue(recharge.findViewById(R.id.rechargeBtn).isEnabled());
        assertEquals(0, balance(key), 0.001);
    }

    @Test
    public void rechargeWithoutACardAsksToBindOne() {
        custodyOpened();
        RechargeActivity recharge = launch(RechargeActivity.class);
        waitUntil(() -> recharge.findViewById(R.id.rechargeMoneyEdit) != null);
        // With no card bound, the card row reads 去绑卡, and confirming the prompt opens the add-card
        // screen.
        assertEquals("去绑卡", text(root(recharge), R.id.bankcardText));
        confirm();
        next(AddBankcardActivity.class);
    }

    /** Opens the withdrawal screen from the asset tab and asks to withdraw the amount. */
    private WithdrawActivity withdraw(String amount) {
        MainActivity main = launch(MainActivity.class);
        // The withdraw button lives on the loaded asset tab.
        assetTabLoaded(main).getView().findViewById(R.id.withdrawBtn).performClick();
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        waitUntil(() -> withdraw.findViewById(R.id.moneyEdit) != null);
        type(root(withdraw), R.id.moneyEdit, amount);
        // The click either shows a refusal toast or opens the pay-password dialog, which
        // enterTradePassword then fills.
        click(withdraw, R.id.withdrawBtn);
        return withdraw;
    }

    private static void enterTradePassword(WithdrawActivity withdraw, String password) {
        Fragment content = withdraw.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // The pay-password dialog lives in the content fragment's child manager, not in the
        // activity's.
        DialogFragment pwd = dialog(content.getChildFragmentManager(), "PayPwdDialog");
        type(pwd.getView(), R.id.gridPasswordView, password);
        // 300 ms of idle time lets the completed six digits trigger the request.
        idleFor(300);
    }

    @Test
    public void withdrawFromTheAssetTab() {
        String key = cardBound(1000);
        WithdrawActivity withdraw = withdraw("300");
        enterTradePassword(withdraw, TRADE_PWD);
        waitUntil(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        // 1000 − 300 = 700 on the backend, and the button stays disabled so a second request
        // cannot follow.
        assertEquals(700, balance(key), 0.001);
        assertFalse(root(withdraw).findViewById(R.id.withdrawBtn).isEnabled());
        // 1.6 seconds after the success toast the screen is expected to have finished.
        idleFor(1600);
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void withdrawalWithAWrongTradePasswordIsRefusedByTheBackend() {
        String key = cardBound(1000);
        WithdrawActivity withdraw = withdraw("300");
        // A wrong password reaches the backend and is refused there. The balance stays at 1000 and
        // the screen stays open.
        enterTradePassword(withdraw, "246801");
        waitUntil(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1000, balance(key), 0.001);
        assertFalse(withdraw.isFinishing());
    }

    @Test
    public void withdrawalAboveTheBalanceOrTheCardLimitIsRefusedOnTheScreen() {
        String key = cardBound(1000);
        // One cent over the balance of 1000 is refused on the screen itself.
        WithdrawActivity withdraw = withdraw("1000.01");
        assertEquals("提现金额不能超过账户余额", ShadowToast.getTextOfLatestToast());

        // A further 50000 raises the balance to 51000, so the next refusal comes only from the
        // card's 50000 single limit.
        followGateway(call("/baofoo/recharge/3", "userKey", key, "amount", "50000").getJSONObject("data").getString("html"));
        withdraw = withdraw("50001");
        assertEquals("提现金额不能超过银行最大提现金额", ShadowToast.getTextOfLatestToast());
        assertTrue(text(root(withdraw), R.id.tipText).startsWith("超过单笔限额"));
        assertEquals(51000, balance(key), 0.001);
        // 全部提现: 余额超过单笔限额时填入限额, 不再提示超限
        root(withdraw).findViewById(R.id.allWithdrawText).performClick();
        // The whole balance is 51000, above the limit, so 全部提现 fills in 50000.00 instead.
        assertEquals("50000.00", text(root(withdraw), R.id.moneyEdit));
        assertFalse(text(root(withdraw), R.id.tipText).startsWith("超过单笔限额"));
    }

    @Test
    public void balanceFromTheAssetTab() {
        String key = cardBound(1000);
        // Withdrawing 200 directly leaves 800, which the tab must show.
        call("/baofoo/cash", "userKey", key, "money", "200", "payCode", TRADE_PWD);
        MainActivity main = launch(MainActivity.class);
        Fragment assets = assetTabLoaded(main);
        assertEquals("800.00", text(assets.getView(), R.id.fixedAssetText));

        assets.getView().findViewById(R.id.fixedAssetLinear).performClick();
        DepositAssetActivity deposit = next(DepositAssetActivity.class);
        waitUntil(() -> {
            idleFor(100);   // the balance counts up to its value
            // The test idles 100 ms on each poll while the shown figure climbs, until it reaches
            // 800.00.
            return "800.00".equals(text(root(deposit), R.id.depositAssetText));
        });
    }

    @Test
    public void fundFlowFromTheAssetTabPageByPage() {
        String key = cardBound(0);
        // Fifteen recharges of 100 to 114 plus one withdrawal give 16 entries, one more than the
        // first page shows.
        for (int i = 0; i < 15; i++) {
            followGateway(call("/baofoo/recharge/3", "userKey", key, "amount", String.valueOf(100 + i))
                    .getJSONObject("data").getString("html"));
        }
        call("/baofoo/cash", "userKey", key, "money", "200", "payCode", TRADE_PWD);
        MainActivity main = launch(MainActivity.class);
        assetTabLoaded(main).getView().findViewById(R.id.assetFlowBtn).performClick();

        BaofooFlowActivity flow = next(BaofooFlowActivity.class);
        XListView list = flow.findViewById(R.id.xListView);
        // The first page holds 15 rows, newest first, so it starts with the 200 withdrawal.
        waitUntil(() -> countRows(list) == 15);
        View newest = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("提现 -200.00", text(newest, R.id.productNameText) + " " + text(newest, R.id.amountText));
        // onLoadMore is called directly, the same call the list makes when scrolled to its end.
        flow.onLoadMore(list);
        waitUntil(() -> countRows(list) == 16);
        // Row 15, past the headers, is the oldest entry: the first recharge of 100.
        View oldest = list.getAdapter().getView(list.getHeaderViewsCount() + 15, null, list);
        assertEquals("充值 +100.00", text(oldest, R.id.productNameText) + " " + text(oldest, R.id.amountText));
    }

    private static int countRows(ListView list) {
        // Only data rows are counted. Headers and footers, such as a load-more footer, are left
        // out.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
