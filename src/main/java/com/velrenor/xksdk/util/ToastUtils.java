/*
 * Short toasts, either plain text or a centred toast whose own TextView draws an icon resource
 * above the text.
 */
package com.velrenor.xksdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示工具.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 带图标的提示, 图标在文字上方
     */
    public static void show(Context context, String text, int iconRes) {
        // makeText only supplies the Toast, since its default view is replaced below and the text
        // must be set again on the new view.
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
