/*
 * Remembers, for each host string, whether that host is shown in a title. Each host gets its own
 * preference key, made from a fixed prefix plus the host, and hosts never set read as shown.
 */
package com.galvevio.shark.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvevio.shark.c.base.ContextPrefs;

public class DisplayHostStorage extends ContextPrefs {
    private static final String HOST_KEY_PREFIX = "IsDisplayHost:";

    public DisplayHostStorage(Context context) {
        super(context);
    }

    /**
     * 是否显示title上host
     *
     * @param flutter_host
     * @return true 显示 false 隐藏
     */
    public boolean isHostDisplayed(String flutter_host) {
        return preferences.getBoolean(HOST_KEY_PREFIX + flutter_host, true);
    }

    /**
     * 设置title上host
     *
     * @param flutter_host
     * @param isDisplay
     * @return true 设置成功
     */
    public boolean setHostDisplayed(String flutter_host, boolean isDisplay) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(HOST_KEY_PREFIX + flutter_host, isDisplay);
        // Returns the result of commit, which is true when the value reached storage.
        return editor.commit();
    }
}
