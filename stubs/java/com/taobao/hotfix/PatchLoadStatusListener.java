/*
 * Stand-in for Taobao HotFix's patch-load status listener (the SDK is not served by Maven Central;
 * the app implements it): told the status code of a loaded patch.
 */
package com.taobao.hotfix;

public interface PatchLoadStatusListener {

    void onLoad(int code);
}
