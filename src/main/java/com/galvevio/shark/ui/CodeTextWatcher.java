/*
 * Shows the bind-card activity's clear button only while the verification code field holds text.
 */
package com.galvevio.shark.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 验证码的输入: 有内容时显示清除按钮
 */
class CodeTextWatcher implements TextWatcher {

    private YeePayBindCardActivity activity;

    CodeTextWatcher(YeePayBindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including deletions, so removing the last character hides the
        // button again.
        activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
