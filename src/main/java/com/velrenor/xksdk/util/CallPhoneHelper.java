/*
 * Places a phone call to a stored number, first asking for the CALL_PHONE runtime permission when
 * it is missing. Set the context and phoneNumber before calling requestCallPermission. When a
 * request is made, the activity must pass its result to onRequestPermissionsResult, which dials
 * only if the first result is granted.
 */
package com.velrenor.xksdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 拨打电话帮助类.
 * 
 */
public class CallPhoneHelper {
    private Context context;
    private String phoneNumber;

    public CallPhoneHelper() {
    }

    public CallPhoneHelper(Context context) {
        this.context = context;
    }

    /**
     * 请求动态权限返回后，回显动作
     */
    public void onRequestPermissionsResult(int[] grantResults) {
        // Empty results, which Android delivers when the request is interrupted, leave the number
        // undialled; only the first entry is read because just one permission is requested.
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPhone();
            }
        }
    }

    /**
     * 是否获取拨打电话权限
     */
    public void requestCallPermission(Activity activity, int requestCode) {
        // 检查权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // The request runs asynchronously and this returns at once; dialling resumes in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, requestCode);
            return;
        }

        callPhone();
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // When StringUtils.isEmpty reports the number as empty, no activity is started.
        if (StringUtils.isEmpty(phoneNumber)) {
            return;
        }

        // ACTION_CALL dials straight away rather than opening the dialer, which is why the
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        context.startActivity(intent);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

}
