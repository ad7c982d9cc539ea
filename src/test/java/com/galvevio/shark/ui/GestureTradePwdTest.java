/*
 * Tests the gesture lock and the trade password by driving real activities through Robolectric
 * against the test backend that AppTestCase provides. Each test logs a user in, moves between
 * screens with click, next, launch and open, and draws patterns by sending touch events to the
 * gesture board. It then checks tip texts, whether screens finish, and what the stores hold. Lock
 * screens are reached by switching the process importance with inBackground around the pause/stop
 * and restart/resume steps of a controller. Trade password tests check the UI and also pay orders
 * straight through the backend with payOrder.
 */
package com.galvevio.shark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.galvevio.shark.AppTestCase;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.CreateOrder;
import com.galvevio.shark.entity.ProductDetail;
import com.galvevio.shark.gesture.GesturePwdStore;
import com.galvevio.shark.user.UserStorage;
import com.galvevio.shark.widget.gesture_pwd.GesturePwdBoardView;
import com.norvavel.gesturepwd.GesturePoint;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * The gesture lock (set, change, turn off, unlock) and the trade password (set, reset with SMS).
 */
public class GestureTradePwdTest extends AppTestCase {

    /**
     * Five cells: the top row from left to right, then down the right column (cells are numbered
     * 0-8 row by row, as in draw). This is longer than the four-point minimum that the creation
     * test checks.
     */
    private static final int[] PATTERN = {0, 1, 2, 5, 8};
    /**
     * Four cells is exactly the minimum length, so this drawing is accepted as a stroke and is
     * refused only because it does not match.
     */
    private static final int[] WRONG = {0, 3, 6, 7};
    // 手势密码按划过的顺序保存
    private static final String PATTERN_INDEXES = "0,1,2,5,8";

    @Test
    public void gestureDrawnTwiceLocksTheAppAndTheRightPatternOpensIt() {
        loggedIn("13800138001");
        AccountSettingActivity setting = launch(AccountSettingActivity.class);
        click(setting, R.id.pwdBtn);
        // Opened as a controller rather than launched, so the test can later pause, stop and
        // restart this screen itself.
        ActivityController<PwdManagerActivity> manager = open(PwdManagerActivity.class);
        click(manager.get(), R.id.gesturePwdToggle);
        GesturePwdCreateActivity create = next(GesturePwdCreateActivity.class);
        // The first drawing is only recorded, and the tip then asks for the same pattern again.
        draw(create, PATTERN);
        assertEquals("再次绘制手势密码", text(create, R.id.tipText));
        draw(create, PATTERN);
        assertTrue(create.isFinishing());
        // The create screen's result is passed back by hand, and the manager then shows the button
        // for changing the gesture.
        returnResult(manager.get(), create);
        assertEquals(View.VISIBLE, manager.get().findViewById(R.id.updateGesturePwdBtn).getVisibility());

        // 应用切到后台再回来: 手势锁屏
        inBackground(true);
        // Order matters here: the process is reported as background before the stop and as
        // foreground before the restart, and the test expects a lock screen to open after this
        // sequence.
        manager.pause().stop();
        inBackground(false);
        manager.restart().resume();
        GesturePwdActivity lock = next(GesturePwdActivity.class);
        draw(lock, WRONG);
        // A wrong drawing leaves the lock open and the tip reports three tries left.
        assertEquals("密码不正确,还可输入3次", text(lock, R.id.tipText));
        assertFalse(lock.isFinishing());
        draw(lock, PATTERN);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aStartFromTheLauncherIsLockedUntilTheGestureIsDrawn() {
        loggedIn("13800138006");
        // The pattern is stored directly, skipping the create screen, so the lock is active from
        // the first start.
        GesturePwdStore gesture = new GesturePwdStore(RuntimeEnvironment.getApplication());
        gesture.savePassword(PATTERN_INDEXES);
        // 新进程启动: 主页面可用之前先解锁; 解锁后往返于主页面与设置不再加锁
        ActivityController<MainActivity> main = startFromLauncher();
        unlock();
        toSettingsAndBack(main);
        // 返回两次退出, 再从桌面启动
        main = exitAndStartAgain(main);
        unlock();
        toSettingsAndBack(main);
        // 没有手势密码: 不加锁
        gesture.clear();
        // Once the pattern is cleared, a new start must open no lock screen. toSettingsAndBack
        // checks that nothing was started on the way back.
        toSettingsAndBack(exitAndStartAgain(main));
    }

    @Test
    public void gestureCreationRefusesShortAndMismatchedDrawings() {
        loggedIn("13800138002");
        GesturePwdCreateActivity create = launch(GesturePwdCreateActivity.class);
        // Three cells is under the four-point minimum, so the tip asks for a new drawing.
        draw(create, 0, 1, 2);
        assertEquals("最少连接4个点，请重新输入", text(create, R.id.tipText));
        draw(create, PATTERN);
        // PATTERN recorded as the first drawing and WRONG given as the second do not match, so the
        // screen stays open and nothing is stored.
        draw(create, WRONG);
        assertEquals("与上次的绘制不一致,请重新绘制", text(create, R.id.tipText));
        assertFalse(create.isFinishing());
        assertFalse(new GesturePwdStore(create).hasGesturePassword());
    }

    @Test
    public void gestureIsVerifiedBeforeItIsChangedOrTurnedOff() {
        loggedIn("13800138003");
        new GesturePwdStore(RuntimeEnvironment.getApplication()).savePassword(PATTERN_INDEXES);
        PwdManagerActivity manager = launch(PwdManagerActivity.class);

        // Changing the gesture first opens the verify screen. The create screen opens only after a
        // correct drawing and its returned result.
        click(manager, R.id.updateGesturePwdBtn);
        GesturePwdActivity verify = next(GesturePwdActivity.class);
        draw(verify, PATTERN);
        returnResult(manager, verify);
        next(GesturePwdCreateActivity.class);

        // Turning the gesture off goes through the same verification, and then clears the store
        // and hides the change button.
        click(manager, R.id.gesturePwdToggle);
        verify = next(GesturePwdActivity.class);
        draw(verify, PATTERN);
        returnResult(manager, verify);
        assertFalse(new GesturePwdStore(manager).hasGesturePassword());
        assertEquals(View.GONE, manager.findViewById(R.id.updateGesturePwdBtn).getVisibility());
    }

    @Test
    public void fourWrongGesturesOnTheLockScreenSendTheUserBackToLogIn() {
        loggedIn("13800138004");
        new GesturePwdStore(RuntimeEnvironment.getApplication()).savePassword(PATTERN_INDEXES);
        // setup() runs the activity through resume. With a stored pattern, this start opens a lock
        // screen, which next takes off the queue.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        next(GesturePwdActivity.class); // 启动时的锁屏

        // 屏幕关闭再打开: 手势锁屏
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper lets the screen-off broadcast be delivered before the lifecycle
        // cycle that follows.
        shadowOf(Looper.getMainLooper()).idle();
        main.pause().stop().restart().resume();
        GesturePwdActivity lock = next(GesturePwdActivity.class);
        // The first miss leaves three tries, so the fourth miss is the last one allowed.
        for (int i = 0; i < 4; i++) {
            draw(lock, WRONG);
        }
        // 最后一次错误即退出登录并清除手势密码: 此时结束进程, 重启后也不能再试
        assertFalse(new UserStorage(lock).isLoggedIn());
        assertFalse(new GesturePwdStore(lock).hasGesturePassword());
        confirm();
        shadowOf(Looper.getMainLooper()).idle();

        // After the dialog is confirmed, MainActivity starts again logged out and goes on to
        // LoginActivity.
        MainActivity exit = next(MainActivity.class);
        assertFalse(new UserStorage(exit).isLoggedIn());
        next(LoginActivity.class);
    }

    @Test
    public void tradePasswordSetOnPayPwdActivityIsThenRequiredToPay() {
        String key = customer("13800138005");
        PwdManagerActivity manager = launch(PwdManagerActivity.class);
        click(manager, R.id.payPwdBtn);
        final PayPwdActivity pay = next(PayPwdActivity.class);
        // The screen's fields are polled for rather than assumed to be present at launch.
        waitUntil(() -> pay.findViewById(R.id.pwdConfirmEdit) != null);
        type(pay, R.id.pwdEdit, "135790");
        type(pay, R.id.pwdConfirmEdit, "135790");
        click(pay, R.id.commitBtn);
        waitUntil(pay::isFinishing);

        // payOrder skips the UI. A password that was never set gets "1010", while the one set
        // through the screen gets "0".
        assertEquals("1010", payOrder(key, "246801"));
        assertEquals("0", payOrder(key, "135790"));
    }

    @Test
    public void wrongTradePasswordLeadsToItsResetWhichNeedsTheSmsCode() {
        final String mobile = "13800138006";
        String key = customer(mobile);
        // Sets the trade password through the backend, so the pay dialog should check the entry
        // rather than create a new password.
        call("/baofoo/setpassword/1", "userKey", key, "password", "135790");
        final ProductPayActivity product = payScreen(key);
        View dialog = payDialog(product);
        // Waits until the stored user shows a set password, so the dialog works in check mode
        // before the wrong code is typed.
        waitUntil(() -> new UserStorage(product).getUser().getUserInfo().getHasSetPassword() == 1);
        type(dialog, R.id.gridPasswordView, "000000");
        // idleFor inside the poll lets queued work run until the wrong-password alert is the
        // latest dialog.
        waitUntil(() -> {
            idleFor(100);
            return ShadowDialog.getLatestDialog() instanceof AlertDialog;
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 忘记密码
        // Runs the work posted by the "forgot password" button, which queues the start of the
        // reset screen.
        shadowOf(Looper.getMainLooper()).idle();

        final PayPwdActivity pay = next(PayPwdActivity.class);
        waitUntil(() -> pay.findViewById(R.id.autoInCodeEdit) != null);
        type(pay, R.id.pwdEdit, "246801");
        type(pay, R.id.pwdConfirmEdit, "246801");
        // A made-up SMS code is refused with a toast, and the reset screen stays open.
        type(pay, R.id.autoInCodeEdit, "000000");
        click(pay, R.id.commitBtn);
        waitUntil(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());

        // The last code is saved first, so the wait below ends only once a new code has been sent.
        final String before = backend.lastSmsCode(mobile);
        click(pay, R.id.sendCodeText);
        waitUntil(() -> !before.equals(backend.lastSmsCode(mobile)));
        type(pay, R.id.autoInCodeEdit, backend.lastSmsCode(mobile));
        click(pay, R.id.commitBtn);
        waitUntil(pay::isFinishing);

        // After the reset, the old password gets "1010" and the new one "0".
        assertEquals("1010", payOrder(key, "135790"));
        assertEquals("0", payOrder(key, "246801"));
    }

    @Test
    public void firstTradePasswordIsCreatedInThePayDialogAndPays() {
        String key = customer("13800138007");
        View dialog = payDialog(payScreen(key));
        // This tip is the one shown when no trade password exists yet, so the dialog starts in
        // create mode.
        waitUntil(() -> "请输入6位数交易密码".equals(text(dialog, R.id.pwdTipText)));
        type(dialog, R.id.gridPasswordView, "135790");
        // Gives the dialog time to move to its confirmation step before the tip is read.
        idleFor(200);
        assertEquals("请再次输入交易密码", text(dialog, R.id.pwdTipText));
        type(dialog, R.id.gridPasswordView, "135790");
        waitUntil(() -> {
            idleFor(100); // 对话框延时关闭后提交订单
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        next(PayResultActivity.class);

        // Another password gets "1010", which shows that the dialog really set 135790.
        assertEquals("1010", payOrder(key, "246801"));
    }

    // ---------------------------------------------------------------- helpers

    /** A logged-in user with a custody account, a bound card and a balance, and no trade password; returns the session key. */
    private String customer(String mobile) {
        // customer relies on loggedIn returning the session key, which every later backend call
        // takes as userKey.
        String key = loggedIn(mobile);
        call("/baofoo/bindState", "userKey", key, "realName", "张三", "idCard", "110101199003070000");
        openCustodyAndBindCard(key, mobile);
        recharge(key, 10000);
        return key;
    }

    /** The pay screen for a new order of the smallest share of a product, opened as the product screen opens it. */
    private ProductPayActivity payScreen(String key) {
        // The intent carries the order and the product as entities parsed from the backend's JSON,
        // under the extra keys the pay screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductPayActivity.class);
        intent.putExtra("CreateOrder", JSON.parseObject(call("/orders", "userKey", key, "serial", "WY0030", "amount", "100")
                .getJSONObject("data").getString("order"), CreateOrder.class));
        intent.putExtra("ProductDetail", JSON.parseObject(call("/products/WY0030")
                .getJSONObject("data").getString("product"), ProductDetail.class));
        final ProductPayActivity pay = launch(ProductPayActivity.class, intent);
        // The pay button is enabled only after the screen has loaded, so the callers tap it after
        // this wait.
        waitUntil(() -> pay.findViewById(R.id.payBtn).isEnabled());
        return pay;
    }

    /** Taps pay (the balance covers the order) and returns the trade-password dialog's view. */
    private static View payDialog(final ProductPayActivity pay) {
        click(pay, R.id.payBtn);
        // The dialog is added asynchronously, so its fragment is polled for by tag before its view
        // is read.
        waitUntil(() -> pay.getSupportFragmentManager().findFragmentByTag("PayPwdDialog") != null);
        return ((DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("PayPwdDialog")).getView();
    }

    /** Buys the smallest share of a product with the given trade password; returns the backend's answer code. */
    private String payOrder(String key, String payCode) {
        // Each call creates a fresh order, so repeated payments in one test never reuse an order
        // number.
        String orderNo = call("/orders", "userKey", key, "serial", "WY0030", "amount", "100")
                .getJSONObject("data").getJSONObject("order").getString("orderNo");
        // Returns the "error" field of the finish call, which is "0" when the payment goes
        // through.
        return call("/v2/orders/finish/" + orderNo, "userKey", key, "payCode", payCode).getString("error");
    }

    private static void unlock() {
        GesturePwdActivity lock = next(GesturePwdActivity.class);
        draw(lock, WRONG);
        assertEquals("密码不正确,还可输入3次", text(lock, R.id.tipText));
        draw(lock, PATTERN);
        assertTrue(lock.isFinishing());
    }

    /** 我的 → 设置 → back to Main; no lock screen opens on the way. */
    private static void toSettingsAndBack(ActivityController<MainActivity> main) {
        // Opens tab 2 and taps its settings button on the activity that hosts the tab.
        click(openTab(main.get(), 2).getActivity(), R.id.settingBtn);
        // Main is paused and stopped as if settings covered it, then settings is finished and Main
        // restarted.
        main.pause().stop();
        next(AccountSettingActivity.class).finish();
        main.restart().resume();
        settle();
        // Nothing queued to start means no lock screen opened on the way back.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Back twice leaves the app (MainActivity finishes, the app goes to the background); then a new start from the launcher. */
    private static ActivityController<MainActivity> exitAndStartAgain(ActivityController<MainActivity> main) {
        for (int i = 0; i < 2; i++) {
            // The check below expects MainActivity to be finishing after two back presses.
            main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(main.get().isFinishing());
        // The process is reported as background across the stop and destroy, then as foreground
        // before the new launcher start.
        inBackground(true);
        main.pause().stop().destroy();
        inBackground(false);
        return startFromLauncher();
    }

    /** Makes the system report the app's process as in the background or in the foreground. */
    private static void inBackground(boolean background) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        info.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Replaces the reported process list with one entry for this package: IMPORTANCE_CACHED
        // for background, IMPORTANCE_FOREGROUND otherwise.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    /** Draws a stroke through the given cells (0-8, row by row) of the screen's gesture board. */
    private static void draw(Activity activity, int... cells) {
        GesturePwdBoardView board = (GesturePwdBoardView) activity.findViewById(R.id.boardView);
        // the host gives the SurfaceView no canvas: the board's first frame is drawn here, as the surface would
        board.drawFrame(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
        // Every event shares one timestamp, because only the positions matter for the stroke.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            GesturePoint cell = cell(board, cells[i]);
            // The first cell is a DOWN and the rest are MOVEs, and an UP at the last cell ends the
            // stroke. For example, {0, 1, 2} gives DOWN at 0, MOVE at 1, MOVE at 2, then UP at 2.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            board.dispatchTouchEvent(MotionEvent.obtain(time, time, action, cell.posX, cell.posY, 0));
        }
        // An empty cells array would throw here; every caller passes at least three cells.
        GesturePoint last = cell(board, cells[cells.length - 1]);
        board.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, last.posX, last.posY, 0));
    }

    /**
     * Reads the board's private cells grid by reflection. Index 5, for example, maps to row 5 / 3
     * = 1 and column 5 % 3 = 2.
     */
    private static GesturePoint cell(GesturePwdBoardView board, int index) {
        try {
            Field field = GesturePwdBoardView.class.getDeclaredField("cells");
            field.setAccessible(true);
            return ((GesturePoint[][]) field.get(board))[index / 3][index % 3];
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so the test fails without a throws
            // clause.
            throw new AssertionError(e);
        }
    }
}
