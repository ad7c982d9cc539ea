/*
 * Stand-in for the Umeng push SDK's UmengRegistrar (the SDK is not served by Maven Central): with
 * no push service the device is never registered, so it has no registration id.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
