/*
 * Process-wide helpers. They fetch the Application by reflection on the framework's ActivityThread
 * and cache it in a static field behind a synchronized getter, read the version name, and find the
 * current process name by matching this pid among running app processes. Others test the
 * debuggable flag and render a throwable with its stack trace as text. Failures are swallowed and
 * give null, an empty string or false.
 */
package com.taobao.hotfix.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public class HotFixUtils {

	private static final String TAG = "hotfix.HotFixUtils";
	
	private static Application sApplication;
	private static final char[] EMPTY_CHARS = new char[]{};

	/**
	 * 应用程序实例
	 */
	public synchronized static Application getApplication() {
		// A null result is not cached, so the reflective lookup is retried on the next call.
		if (null == sApplication) {
			sApplication = loadApplication();
		}
		return sApplication;
	}

	/**
	 * Calls the static currentActivityThread with a null receiver and reads mInitialApplication
	 * from the returned object. setAccessible lets the declared field be read even if it is not
	 * public.
	 */
	private static Application loadApplication() {
		Application application = null;
		try {
			final Class<?> activityThread = Class
					.forName("android.app.ActivityThread");
			final Method currentActivityThread = activityThread
					.getDeclaredMethod("currentActivityThread");
			final Field mInitialApplication = activityThread
					.getDeclaredField("mInitialApplication");
			mInitialApplication.setAccessible(true);
			application = (Application) mInitialApplication
					.get(currentActivityThread.invoke(null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return application;
	}

	/**
	 * @return 返回版本名称
	 */
	public static final String getVersionName() {
		// Stays "" if the lookup throws, including when getApplication returned null.
		String verionName = "";
		try {
			verionName = getApplication().getPackageManager().getPackageInfo(
					getApplication().getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verionName;
	}

	/**
	 * Returns null for a null context, a missing service, an empty process list, no matching pid
	 * or any exception.
	 */
	private static String getCurrentProcessName(Context context) {
		if (context == null) {
			return null;
		}
		try {
			int pid = android.os.Process.myPid();
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (activityManager == null) {
				return null;
			}
			List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
					.getRunningAppProcesses();
			if (processInfos == null || processInfos.size() == 0) {
				return null;
			}
			for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
				if (processInfo.pid == pid) {
					return processInfo.processName;
				}
			}
		} catch (Exception igrone) {
		}
		return null;
	}

	public static boolean isDebuggable(Context context) {
		boolean debuggable = false;
		try {
			// A null context throws inside the try and yields false.
			debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (Exception e) {
		}
		return debuggable;
	}

	public static String formatThrowable(String tagName, Throwable cause) {
		if (cause == null)
			return "";
		StringBuilder sr = new StringBuilder();
		String errorMsg = cause.getMessage();
		String errorClassName = cause.getClass().getName();
		// The header is a tab, the tag, a tab, the class name, two spaces, the message and CRLF;
		// each stack frame follows on its own CRLF line.
		sr.append("\t").append(tagName + "\t").append(errorClassName).append("  ").append(errorMsg).append("\r\n");
		StackTraceElement[] stes = cause.getStackTrace();
		// A throwable with a null or empty message yields "" rather than the header alone.
		if (errorMsg == null || errorMsg.length() == 0) {
			return "";
		}
		for (int i = 0; i < stes.length; i++) {
			sr.append( "" + stes[i]).append("\r\n");
		}
		return sr.toString();

	}
	
	/**
	 * Same pid match as getCurrentProcessName, without its null checks or exception handling; it
	 * returns null only when the list is null or no process matches.
	 */
	public static String getProcessName(Context context) {
	    int pid = android.os.Process.myPid();
	    ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
	    if (appProcesses == null) {
	        return null;
	    }
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	        if (appProcess.pid == pid) {
	            return appProcess.processName;
	        }
	    }
	    return null;
	}
}
