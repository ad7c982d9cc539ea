/*
 * Serves two screens, chosen by the constructor. For Register1Activity it updates the delete icon,
 * formatted preview and next button as PhoneNumberWatcher does; for the bind-card activity it only
 * enables next.
 */
package com.galvevio.shark.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.velrenor.xksdk.util.StringUtils;

/**
 * 手机号输入: 有号码时下一步可用; 注册时还显示删除图标和分段的号码
 */
class PhoneTextWatcher implements TextWatcher {

    private YeePayBindCardActivity activity;
    private Register1Activity register1Activity;

    PhoneTextWatcher(YeePayBindCardActivity activity) {
        this.activity = activity;
    }

    PhoneTextWatcher(Register1Activity activity) {
        this.register1Activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The register field decides the mode: it is null when the bind-card constructor was used,
        // and the other field is null otherwise.
        if (register1Activity != null) {
            String phone = s.toString();
            int visibility = phone.length() > 0 ? View.VISIBLE : View.GONE;
            register1Activity.deleteImage.setVisibility(visibility);
            register1Activity.phoneFormatText.setVisibility(visibility);
            // The preview formats the trimmed text with spaces as separators, while visibility
            // uses the untrimmed length.
            register1Activity.phoneFormatText.setText(StringUtils.formatPhoneWithSeparator(phone.trim(), " "));
            register1Activity.nextBtn.setEnabled(phone.length() > 0);
        } else {
            activity.nextButton.setEnabled(s.length() > 0);
        }
    }
}
