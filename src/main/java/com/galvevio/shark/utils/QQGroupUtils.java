/*
 * Opens the QQ join-group page by firing an Intent whose URI is a fixed prefix with the group key
 * appended.
 */
package com.galvevio.shark.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 加入QQ群: 用群的 key 打开手机QQ的加群页面
 */
public class QQGroupUtils {

    public static boolean joinGroup(Activity activity, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
