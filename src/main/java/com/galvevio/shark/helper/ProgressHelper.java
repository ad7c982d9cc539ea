package com.galvevio.shark.helper;

import android.app.ProgressDialog;
import android.content.Context;

import com.galvevio.shark.R;

/**
 * 请求期间的进度框
 */
public class ProgressHelper {

    private ProgressDialog dialog;

    public ProgressHelper(Context context) {
        dialog = new ProgressDialog(context, R.style.Dialog_NoBg);
        dialog.setMessage(context.getString(R.string.loading));
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
