/*
 * Reports whether this app's process is outside the foreground, using ActivityManager's list of
 * running processes.
 */
package com.velrenor.xksdk.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    /**
     * <p>功能描述：是否在后台运行；找不到当前应用进程时返回null</p>
     */
    public static Boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process named exactly like the package counts. Any importance other than
            // IMPORTANCE_FOREGROUND, including visible, counts as background.
            if (appProcess.processName.equals(context.getPackageName())) {
                return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return null;
    }
}
