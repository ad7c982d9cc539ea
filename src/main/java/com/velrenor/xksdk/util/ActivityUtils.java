/*
 * Checks whether a given activity class is the base activity of one of the running tasks that
 * ActivityManager reports.
 */
package com.velrenor.xksdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class ActivityUtils {

    /**
     * Activity是否在运行
     */
    public static boolean isActivityRunning(Context context, Class<?> cls) {
        boolean isRunning = false;

        Intent intent = new Intent(context, cls);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        // A class that resolves to no activity is reported as not running without querying the
        // tasks.
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the ten most recent tasks are checked, and only their base activity, so an
            // activity that sits on top of another base does not count.
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(10);

            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                if (runningTaskInfo.baseActivity.equals(cmpName)) {
                    isRunning = true;
                    break;
                }
            }
        }

        return isRunning;
    }

}
