/*
 * Decides when to check for a new version and when to prompt for an update. isCheckDue and
 * markVersionChecked keep the last check time, so a check falls due once per formatted day.
 * ignoreVersion and shouldPromptUpdate keep a skipped version code and the time it was skipped, so
 * a non-forced update for that code is held back for a few days.
 */
package com.galvevio.shark.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrenor.xksdk.util.DateUtils;
import com.galvevio.shark.entity.Version;
import com.galvevio.shark.c.base.ContextPrefs;

import java.util.Date;

public class VersionStorage extends ContextPrefs {
    private static final int IGNORE_DAYS_LIMIT = 3; // 忽略多少天内不再提醒
    private static final String IGNORE_VERSION_CODE_KEY = "IgnoreVersionCode";
    private static final String IGNORE_VERSION_TIME_KEY = "IgnoreVersionTime";
    private static final String CHECK_VERSION_TIME_KEY = "CheckVersionTime";

    public VersionStorage(Context context) {
        super(context);
    }

    /**
     * 标记刚检测过版本
     */
    public void markVersionChecked() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(CHECK_VERSION_TIME_KEY, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 是否需要检测版本
     *
     * @return
     */
    public boolean isCheckDue() {
        long checkTime = preferences.getLong(CHECK_VERSION_TIME_KEY, 0);
        long now = System.currentTimeMillis();
        // A check is due when no time is stored, when the stored time is now or later (for example
        // after the clock moved back), or when it falls on a different formatted day.
        return checkTime <= 0 || checkTime >= now
                || !DateUtils.formatDate(new Date(checkTime)).equals(DateUtils.formatDate(new Date(now)));
    }

    /**
     * 忽略当前版本
     *
     * @param versionCode
     */
    public void ignoreVersion(long versionCode) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(IGNORE_VERSION_CODE_KEY, versionCode);
        editor.putLong(IGNORE_VERSION_TIME_KEY, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 是否需要提醒更新
     *
     * @param version
     * @return
     */
    public boolean shouldPromptUpdate(Version version) {
        boolean shouldPrompt = true;
        // Any force value other than 0 always prompts. For non-forced updates, a code above the
        // ignored one prompts, and a lower code never does. The same code is held back only while
        // now is after the ignore time and DateUtils.daysBetween gives less than 3. For example,
        // with code 12 ignored and daysBetween giving 2: code 12 gives false, code 11 gives false,
        // and code 13 gives true.
        if (version.getForce() == 0) {
            // 非强制升级
            long ignoredCode = preferences.getLong(IGNORE_VERSION_CODE_KEY, 0);
            if (version.getCode() <= ignoredCode) {
                if (version.getCode() == ignoredCode) {
                    // 与上次忽略版本是同一版本
                    long ignoredTime = preferences.getLong(IGNORE_VERSION_TIME_KEY, 0);
                    long now = System.currentTimeMillis();
                    if (now > ignoredTime && DateUtils.daysBetween(new Date(now), new Date(ignoredTime)) < IGNORE_DAYS_LIMIT) {
                        shouldPrompt = false; // 这是被忽略版本,且忽略时长还未到,所以不弹出提醒
                    }
                } else {
                    // 不是同一版本,且小于等于已忽略版本,跳过
                    shouldPrompt = false;
                }
            }
        }

        return shouldPrompt;
    }
}
