package com.galvevio.shark.gesture;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.c.base.ContextPrefs;
import com.galvevio.shark.user.UserStorage;

/**
 * 手势密码存储, 按用户账号分别保存
 */
public class GesturePwdStore extends ContextPrefs {
    private static final String PASSWORD_KEY_PREFIX = "GesturePwd:";
    private static final String REMAIN_COUNT_KEY_PREFIX = "GestureRemainCount:";
    private static final int DEFAULT_REMAIN_COUNT = 4; // 默认可输入次数

    private UserStorage userStorage;

    public GesturePwdStore(Context context) {
        super(context);
        userStorage = new UserStorage(context);
    }

    /**
     * 当前用户是否设置了手势密码
     *
     * @return
     */
    public boolean hasGesturePassword() {
        return !StringUtils.isEmpty(getPassword());
    }

    /**
     * 获取当前用户的手势密码
     *
     * @return
     */
    public String getPassword() {
        return preferences.getString(PASSWORD_KEY_PREFIX + userStorage.getAccount(), "");
    }

    /**
     * 保存当前用户的手势密码
     *
     * @param password
     */
    public void savePassword(String password) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PASSWORD_KEY_PREFIX + userStorage.getAccount(), password);
        editor.commit();
    }

    /**
     * 获取剩余可输入次数
     *
     * @return
     */
    public int getRemainCount() {
        return preferences.getInt(REMAIN_COUNT_KEY_PREFIX + userStorage.getAccount(), DEFAULT_REMAIN_COUNT);
    }

    /**
     * 保存剩余可输入次数
     *
     * @param count
     */
    public void setRemainCount(int count) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(REMAIN_COUNT_KEY_PREFIX + userStorage.getAccount(), count);
        editor.commit();
    }

    /**
     * 清除当前用户的手势密码数据
     */
    public void clear() {
        String account = userStorage.getAccount();
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PASSWORD_KEY_PREFIX + account);
        editor.remove(REMAIN_COUNT_KEY_PREFIX + account);
        editor.commit();
    }

    /**
     * 关闭手势密码, 剩余次数恢复默认
     */
    public void reset() {
        String account = userStorage.getAccount();
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PASSWORD_KEY_PREFIX + account);
        editor.putInt(REMAIN_COUNT_KEY_PREFIX + account, DEFAULT_REMAIN_COUNT);
        editor.commit();
    }
}
