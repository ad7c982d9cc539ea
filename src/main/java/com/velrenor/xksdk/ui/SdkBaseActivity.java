/*
 * Base activity with shortcuts that start another activity from a plain explicit Intent,
 * optionally for a result, and that show a short toast.
 */
package com.velrenor.xksdk.ui;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.velrenor.xksdk.util.ToastUtils;

/**
 * Activity 基类.
 */
public class SdkBaseActivity extends AppCompatActivity {

    /**
     * 打开页面
     */
    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 打开页面并等待返回结果
     */
    public void openActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /**
     * 提示
     */
    public void showMessage(String message) {
        ToastUtils.show(this, message);
    }
}
