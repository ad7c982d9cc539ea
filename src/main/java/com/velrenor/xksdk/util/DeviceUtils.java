/*
 * Device helpers: one builds a UUID string from the Android ID, the telephony device ID and the
 * SIM serial, and the other scans the installed packages for a package name.
 */
package com.velrenor.xksdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.UUID;

/**
 * 用于获取设备相关信息.
 * 
 */
public class DeviceUtils {

    /**
     * 获取设备唯一Id
     */
    public static String getDeviceUuid(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Concatenation turns a null result into the text null, so hashCode is never called on
        // null.
        String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceId = "" + tm.getDeviceId();
        String simSerialNumber = "" + tm.getSimSerialNumber();

        // The Android ID hash fills the high 64 bits, and the device ID hash is shifted into the
        // upper half of the low 64 bits and combined with the SIM hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | simSerialNumber.hashCode());

        return deviceUuid.toString();
    }

    /**
     * 判断手机上是否安装指定包名的程序
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Flag 0 asks only for basic package info; the loop compares each packageName and returns
        // on the first match.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null && packageInfos.size() > 0) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                if (packageName.equals(packName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
