/*
 * Stand-in for Taobao HotFix's HotFixManager (the SDK is not served by Maven Central): there is no
 * patch server here, so a query finds no patch and the status listener is never called.
 */
package com.taobao.hotfix;

import android.app.Application;

public class HotFixManager {

    private static HotFixManager instance;

    private HotFixManager() {
    }

    public static synchronized HotFixManager getInstance() {
        if (instance == null) {
            instance = new HotFixManager();
        }
        return instance;
    }

    public void initialize(Application application, String appVersion, String appId, PatchLoadStatusListener listener) {
    }

    public void queryNewHotPatch() {
    }
}
