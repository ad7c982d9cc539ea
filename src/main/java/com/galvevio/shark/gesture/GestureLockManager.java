package com.galvevio.shark.gesture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velrenor.xksdk.util.ProcessUtils;
import com.galvevio.shark.ui.GesturePwdActivity;
import com.galvevio.shark.user.UserStorage;

/**
 * 手势锁管理: 进程启动、应用进入后台或屏幕关闭时加锁, 主页面创建或回到前台时弹出手势解锁页面
 */
public class GestureLockManager {

    private static GestureLockManager instance;

    // 是否已加锁(进程启动时即加锁, 弹出手势解锁页面后解除)
    private boolean locked = true;

    private GestureLockManager() {
    }

    public static synchronized GestureLockManager getInstance() {
        if (instance == null) {
            instance = new GestureLockManager();
        }
        return instance;
    }

    /**
     * 应用进入后台时加锁, 在前台(如主页面创建时)已加锁则立即弹出手势解锁页面(手势解锁页面本身除外)
     *
     * @param activity
     */
    public void lockIfNeeded(Activity activity) {
        if (activity instanceof GesturePwdActivity) {
            return;
        }

        if (Boolean.TRUE.equals(ProcessUtils.isAppInBackground(activity))) {
            lock(activity);
        } else {
            checkAndLock(activity, true);
        }
    }

    /**
     * 已登录且设置了手势密码时加锁
     *
     * @param context
     */
    public void lock(Context context) {
        if (isGestureEnabled(context)) {
            locked = true;
        }
    }

    /**
     * 回到前台时, 已加锁则打开手势解锁页面
     *
     * @param activity
     * @param enabled  当前页面是否需要检查手势锁
     */
    public void checkAndLock(Activity activity, boolean enabled) {
        if (!enabled || !locked) {
            return;
        }

        locked = false;
        if (isGestureEnabled(activity)) {
            Intent intent = new Intent(activity, GesturePwdActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 当前用户已登录且设置了手势密码
     */
    private boolean isGestureEnabled(Context context) {
        return new UserStorage(context).isLoggedIn() && new GesturePwdStore(context).hasGesturePassword();
    }
}
