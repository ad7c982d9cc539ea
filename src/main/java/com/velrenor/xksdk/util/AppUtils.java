/*
 * Looks up the version code through VersionUtils and catches NameNotFoundException, printing it
 * and returning 0. getAppInfo only forwards to getVersionCode.
 */
package com.velrenor.xksdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息.
 */
public class AppUtils {

    /**
     * 获取应用信息: 当前版本号, 获取失败时为0
     */
    public static int getAppInfo(Context context) {
        return getVersionCode(context);
    }

    /**
     * 获取当前版本号, 获取失败时为0
     */
    public static int getVersionCode(Context context) {
        try {
            return VersionUtils.getVersionCode(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
