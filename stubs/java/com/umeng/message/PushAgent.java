/*
 * Stand-in for the Umeng push SDK's PushAgent (the SDK is not served by Maven Central): there is no
 * push service here, so starting and enabling it do nothing.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void enable() {
    }
}
