/*
 * Dismisses the credit rules message dialog when its confirm button is pressed.
 */
package com.galvevio.shark.ui;

import android.app.Activity;
import android.view.View;

import com.galvevio.shark.widget.dialog.MessageDialog;

/**
 * 掌币规则对话框的"知道了": 关闭对话框
 */
class RuleDialogConfirmListener implements View.OnClickListener {

    private final MessageDialog dialog;

    RuleDialogConfirmListener(Activity activity, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
