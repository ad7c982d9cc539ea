/*
 * Takes SMS text from a message, asks the edit text to extract a code, and fills the code in when
 * one is found.
 */
package com.galvevio.shark.widget.textview;

import android.os.Handler;
import android.os.Message;

import com.velrenor.xksdk.util.StringUtils;

/**
 * 收到短信内容后提取验证码并填入输入框
 */
class SmsCodeHandler extends Handler {

    private final AutoInCodeEditText editText;

    SmsCodeHandler(AutoInCodeEditText editText) {
        this.editText = editText;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String code = editText.extractCode((String) msg.obj);
        // An empty result leaves the current text untouched.
        if (!StringUtils.isEmpty(code)) {
            editText.setText(code);
        }
    }
}
