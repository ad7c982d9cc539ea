package com.galvevio.shark.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 银行预留手机号的输入: 有号码时才可以绑定
 */
class PhoneTextWatcher implements TextWatcher {

    private YeePayBindCardActivity activity;

    PhoneTextWatcher(YeePayBindCardActivity activity) {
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
        activity.nextButton.setEnabled(s.length() > 0);
    }
}
