/*
 * Persists a single boolean for whether the guide pages have been shown. It reads false until
 * setGuideShown stores a value, and the setter returns the commit result.
 */
package com.galvevio.shark.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvevio.shark.c.base.ContextPrefs;

public class GuideShownStorage extends ContextPrefs {
    private static final String GUIDE_SHOWN_KEY = "Sp_IsShown";

    public GuideShownStorage(Context context) {
        super(context);
    }

    /**
     * 引导页是否被显示了
     *
     * @return
     */
    public boolean isGuideShown() {
        return preferences.getBoolean(GUIDE_SHOWN_KEY, false);
    }

    /**
     * 设置引导页被被显示了,第一次进入显示引导页是为true, 默认false
     *
     * @param isShown
     * @return
     */
    public boolean setGuideShown(boolean isShown) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(GUIDE_SHOWN_KEY, isShown);
        return editor.commit();
    }
}
