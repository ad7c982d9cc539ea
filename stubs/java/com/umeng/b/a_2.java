/*
 * Stand-in for Umeng's online configuration agent (com.umeng.b.a_2 as the app calls it; the SDK is not
 * served by Maven Central). The real agent answers the parameters last fetched from the Umeng console and
 * kept on the device; nothing is fetched here, so a parameter is what the device keeps under that key in
 * the shared preferences "umeng_online_config", and "" when there is none.
 */
package com.umeng.b;

import android.content.Context;

public class a_2 {

    private static a_2 instance;

    private a_2() {
    }

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public String a(Context context, String key) {
        return context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).getString(key, "");
    }
}
