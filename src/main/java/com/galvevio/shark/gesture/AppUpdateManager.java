package com.galvevio.shark.gesture;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.VersionUtils;
import com.galvevio.shark.api.SystemApi;
import com.galvevio.shark.entity.Version;
import com.galvevio.shark.user.VersionStorage;
import com.galvevio.shark.widget.UpdateDialog;

/**
 * 版本更新管理
 */
public class AppUpdateManager {

    /**
     * 版本检查回调
     */
    public interface UpdateCallback {
        void onStart();

        /**
         * @param hasVersion 是否有新版本
         */
        void onVersionChecked(Boolean hasVersion);

        void onFailure(String error);

        void onEnd();
    }

    private static AppUpdateManager instance;

    // 是否到了自动检查版本的时间
    private boolean checkDue = false;

    private AppUpdateManager() {
    }

    public static synchronized AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        return instance;
    }

    /**
     * 读取自动检查版本的设置(今天是否已检查过)
     *
     * @param activity
     */
    public void loadUpdateSetting(Activity activity) {
        checkDue = new VersionStorage(activity).isCheckDue();
    }

    /**
     * 到了检查时间则自动检查版本
     *
     * @param activity
     * @param enabled         当前页面是否需要检查版本
     * @param fragmentManager
     * @param callback
     */
    public void checkUpdateIfNeeded(Activity activity, boolean enabled, FragmentManager fragmentManager, UpdateCallback callback) {
        if (enabled && checkDue) {
            checkDue = false;
            checkVersion(activity, fragmentManager, false, callback);
        }
    }

    /**
     * 检查版本, 有新版本时弹出更新对话框
     *
     * @param activity
     * @param fragmentManager
     * @param isManual        手动检查时不管"暂不更新"的设置
     * @param callback        可为null
     * @return
     */
    public Request checkVersion(final Activity activity, final FragmentManager fragmentManager, final boolean isManual, final UpdateCallback callback) {
        long versionCode = 0;
        String versionName = null;
        try {
            versionCode = VersionUtils.getVersionCode(activity);
            versionName = VersionUtils.getVersionName(activity);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return SystemApi.getVersion(activity, versionCode, versionName, "", new ApiCallback(activity) {
            @Override
            public void onStart() {
                super.onStart();
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(String msg, String data) {
                super.onSuccess(msg, data);

                VersionStorage versionStorage = new VersionStorage(activity);
                versionStorage.markVersionChecked();

                Version version = JSON.parseObject(data).getObject("version", Version.class);
                if (callback != null) {
                    callback.onVersionChecked(version != null);
                }

                if (version != null && (isManual || versionStorage.shouldPromptUpdate(version)) && !activity.isFinishing()) {
                    UpdateDialog dialog = new UpdateDialog();
                    Bundle args = new Bundle();
                    args.putSerializable("Version", version);
                    dialog.setArguments(args);
                    fragmentManager.beginTransaction().add(dialog, "UpdateDialog").commitAllowingStateLoss();
                }
            }

            @Override
            public void onError(com.velrenor.xksdk.network.Error error, String code, String msg, String data) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null) {
                    callback.onEnd();
                }
            }
        });
    }
}
