/*
 * Stand-in for the Umeng share SDK's Weibo share callback activity (the SDK is not served by Maven
 * Central; the app extends it under its obfuscated name `t`): an activity that, with no Weibo
 * client to answer, just closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class t extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
