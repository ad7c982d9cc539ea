/*
 * Stand-in for the Umeng share SDK's PlatformConfig (the SDK is not served by Maven Central): the
 * app registers its platform keys here; the stand-in shares never leave the app, so it needs none.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }
}
