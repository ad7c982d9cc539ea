/*
 * Records the day configuration was last loaded, so configuration is reloaded at most once per
 * formatted day. isConfigStale compares the stored day with today, and markConfigLoaded stores
 * today.
 */
package com.galvevio.shark.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.c.base.ContextPrefs;

import java.util.Date;

public class LoadConfigStorage extends ContextPrefs {
    private static final String LOAD_CONFIG_DATE_KEY = "LoadConfigDate";

    public LoadConfigStorage(Context context) {
        super(context);
    }

    /**
     * 是否需要重新加载配置信息
     *
     * @return
     */
    public boolean isConfigStale() {
        String date = preferences.getString(LOAD_CONFIG_DATE_KEY, "");
        // A missing date counts as stale. So does any stored day other than today, including a
        // later day left over after the clock moved back.
        return StringUtils.isEmpty(date) || !DateUtils.formatDate(new Date()).equals(date);
    }

    /**
     * 标记配置信息刚加载
     */
    public void markConfigLoaded() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LOAD_CONFIG_DATE_KEY, DateUtils.formatDate(new Date()));
        editor.commit();
    }
}
