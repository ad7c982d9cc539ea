/*
 * Stand-in for Taobao HotFix's patch-load status listener (the SDK is not served by Maven Central;
 * the app implements it under its obfuscated name `a_2`): told the status code of a loaded patch.
 */
package com.taobao.hotfix;

public interface a_2 {

    void a(int code);
}
