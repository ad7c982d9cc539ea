/*
 * Keeps the launch splash description as a fastjson string and returns its image file only while
 * the splash is inside its time window and the file exists. It also stores the app's version code
 * under a guide key, which shouldShowGuide compares with a fixed threshold.
 */
package com.galvevio.shark.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.util.FileUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.velrenor.xksdk.util.VersionUtils;
import com.galvevio.shark.entity.Splash;
import com.galvevio.shark.c.base.ContextPrefs;

import java.io.File;
import java.util.Date;

public class SplashStorage extends ContextPrefs {
    private static final String SPLASH_KEY = "Splash";
    private static final String GUIDE_VERSION_KEY = "SP_GuideVersion";

    public SplashStorage(Context context) {
        super(context);
    }

    /**
     * 获取启动页对应File对象
     *
     * @return
     */
    public File getSplashFile() {
        Splash splash = getSplash();
        if (splash != null) {
            // 有启动页在启动页有效期内
            Date now = new Date();
            Date startTime = new Date(splash.getStartTime());
            Date endTime = new Date(splash.getEndTime());
            // Both bounds are exclusive. Outside the window, or when the saved path is no longer a
            // file, the method falls through and returns null.
            if (now.after(startTime) && now.before(endTime)) {
                String splashFilePath = splash.getFilePath();
                if (FileUtils.isFile(splashFilePath)) {
                    return new File(splashFilePath);
                }
            }
        }

        return null;
    }

    /**
     * 保存新的启动页
     *
     * @param splash
     */
    public void saveSplash(Splash splash) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SPLASH_KEY, splash == null ? "" : JSON.toJSONString(splash));
        editor.commit();
    }

    /**
     * 获取启动页信息
     *
     * @return
     */
    public Splash getSplash() {
        String splashString = preferences.getString(SPLASH_KEY, "");
        return StringUtils.isEmpty(splashString) ? null : JSON.parseObject(splashString, Splash.class);
    }

    /**
     * 保存新版本范例页
     *
     * @return
     */
    public boolean saveGuideVersion() {
        boolean result = false;
        // If looking up the version code throws NameNotFoundException, nothing is written and
        // false is returned; otherwise the commit result is returned.
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(GUIDE_VERSION_KEY, VersionUtils.getVersionCode(context));
            result = editor.commit();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 是否需要显示范例就
     *
     * @return
     */
    public boolean shouldShowGuide() {
        int savedVersion = preferences.getInt(GUIDE_VERSION_KEY, 0);
        // With no saved version, the default 0 is below 50, so the guide shows until
        // saveGuideVersion stores a code of 50 or more. For example, a saved 49 still shows it,
        // while 50 does not.
        return savedVersion < 50; // 50版之前的用户都需要再次显示范例页
    }
}
