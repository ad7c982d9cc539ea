/*
 * Records, for each user, the formatted day of the last check-in. The key is a fixed prefix plus
 * the stored userKey, and the class reports whether that day is today.
 */
package com.galvevio.shark.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrenor.xksdk.util.DateUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.c.base.ContextPrefs;

import java.util.Date;

public class SignStorage extends ContextPrefs {
    private static final String SIGN_TIME_KEY_PREFIX = "SignTime:";

    private UserStorage userStorage;

    public SignStorage(Context context) {
        super(context);
        userStorage = new UserStorage(context);
    }

    /**
     * 是否已经签到
     *
     * @return
     */
    public boolean isSignedToday() {
        boolean result = false;
        // The key is rebuilt on every call from the user stored right now. With no user, the key
        // ends in the text "null", so check-ins marked while no user is saved share that one
        // entry.
        String userSignTimeKey = SIGN_TIME_KEY_PREFIX + userStorage.getUserKey();
        String signTime = preferences.getString(userSignTimeKey, "");
        if (!StringUtils.isEmpty(signTime)) {
            // The stored day must equal today's formatted date exactly; for example, a value
            // written yesterday gives false.
            result = signTime.equals(DateUtils.formatDate(new Date()));
        }

        return result;
    }

    /**
     * 标记今日已签到
     */
    public boolean markSignedToday() {
        String today = DateUtils.formatDate(new Date());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SIGN_TIME_KEY_PREFIX + userStorage.getUserKey(), today);
        return editor.commit();
    }
}
