/*
 * Keeps the forgot-password number field's delete icon, formatted preview and next button in step
 * with its text.
 */
package com.galvevio.shark.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.velrenor.xksdk.util.StringUtils;

/**
 * 找回密码的手机号输入: 有输入时显示删除图标和分段的号码, 下一步按钮可用
 */
class PhoneNumberWatcher implements TextWatcher {

    private final ForgotPwdActivity activity;

    PhoneNumberWatcher(ForgotPwdActivity activity) {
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
        String phone = s.toString();
        // The length is taken before trimming, so a field holding only spaces still shows the icon
        // and enables next, while the preview is formatted from the trimmed text.
        int visibility = phone.length() > 0 ? View.VISIBLE : View.GONE;
        activity.deleteImage.setVisibility(visibility);
        activity.phoneFormatText.setVisibility(visibility);
        activity.phoneFormatText.setText(StringUtils.formatPhoneWithSeparator(phone.trim(), " "));
        // Enabled for any non-empty input; the number's format is not checked here.
        activity.nextButton.setEnabled(phone.length() > 0);
    }
}
