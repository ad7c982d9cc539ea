/*
 * Hides the soft keyboard for an activity's window.
 */
package com.velrenor.xksdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    /**
     * <p>功能描述：隐藏键盘</p>
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View window = activity.getWindow().getDecorView();
            // The decor view's token identifies the whole window, so the code does not need to
            // find the focused view; flag 0 places no condition on hiding.
            IBinder iBinder = window.getWindowToken();
            int flag = 0;
            inputMethodManager.hideSoftInputFromWindow(iBinder, flag);
        }
    }
}
