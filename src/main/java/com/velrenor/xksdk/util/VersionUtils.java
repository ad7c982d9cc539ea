/*
 * Reads versionCode or versionName of the app's own package from PackageManager and lets
 * NameNotFoundException reach the caller. AppUtils wraps the code lookup with a 0 fallback.
 */
package com.velrenor.xksdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本信息.
 */
public class VersionUtils {

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
}
