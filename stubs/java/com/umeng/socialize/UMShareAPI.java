/*
 * Stand-in for the Umeng share SDK's UMShareAPI (the SDK is not served by Maven Central): keeps the listener
 * of the share that ShareAction handed to the system's share screen, and reports to it what came back:
 * RESULT_OK is a share done (onResult), any other result a share cancelled (onCancel).
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    static final int REQUEST_SHARE = 0x5348;

    private static UMShareAPI instance;

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    void await(SHARE_MEDIA platform, UMShareListener listener) {
        this.platform = platform;
        this.listener = listener;
    }

    void fail(Throwable throwable) {
        UMShareListener l = take();
        if (l != null) {
            l.onError(platform, throwable);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE) {
            return;
        }
        UMShareListener l = take();
        if (l == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            l.onResult(platform);
        } else {
            l.onCancel(platform);
        }
    }

    private UMShareListener take() {
        UMShareListener l = listener;
        listener = null;
        return l;
    }
}
