/*
 * Stand-in for the Umeng share SDK's Weibo share callback activity, WBShareCallBackActivity (the SDK
 * is not served by Maven Central; the app extends it): an activity that, with no Weibo client to
 * answer, just closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
