/*
 * A TextView that works as a "get code" button. Once bound to a phone field, a tap checks the
 * number and asks the server to send a verification code, then counts down the number of seconds
 * the response returns. setStatus switches the look and clickability between Normal, Requesting
 * and CountDowning, driven by the request callbacks and the CountDownTimer. Both non-Normal states
 * make the view unclickable, so repeat taps do nothing while a request is pending or the countdown
 * is running.
 */
package com.galvevio.shark.widget.sendcode;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.util.ToastUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.api.UserApi;
import com.galvevio.shark.entity.MobileCode;
import com.galvevio.shark.utils.formatrule.FormatHelper;

public class SendCodeTextView extends TextView {

    /**
     * At most one timer is kept; each startCountDown replaces it.
     */
    private CountDownTimer countDownTimer;

    public SendCodeTextView(Context context) {
        super(context);
        initView();
    }

    public SendCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SendCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Each constructor starts in Normal, so the view is clickable with its default text and
        // colors.
        setStatus(SendCodeStatus.Normal);
    }

    public void startCountDown(long millisInFuture) {
        // The old timer is cancelled first, so it cannot keep rewriting the text alongside the new
        // one.
        cancelCountDown();
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {

            @Override
            public void onTick(long l) {
                // l is the remaining time in milliseconds, integer-divided, so 59870 ms shows
                // 重发(59s). The text is set before setStatus because the CountDowning branch leaves
                // the text alone.
                setText("重发(" + l / 1000 + "s)");
                setStatus(SendCodeStatus.CountDowning);
            }

            @Override
            public void onFinish() {
                setText("获取验证码");
                setStatus(SendCodeStatus.Normal);
            }
        };
        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void stopCountDown() {
        cancelCountDown();
    }

    public void bindPhoneInput(final EditText phoneInput, final String codeType) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read and trimmed at click time, so edits made after binding are
                // used; an invalid number only shows a toast.
                String phone = phoneInput.getText().toString().trim();
                if (FormatHelper.validatePhone(phone) != FormatHelper.Status.CORRECT) {
                    ToastUtils.show(getContext(), "请输入正确的手机号码");

                } else {
                    requestMobileCode(phone, codeType);
                }
            }
        });
    }

    /**
     * Only Normal makes the view clickable again. Requesting sets its own text, while CountDowning
     * keeps whatever the timer last wrote.
     */
    public void setStatus(SendCodeStatus status) {
        if (status == SendCodeStatus.Normal) {
            setText("获取验证码");
            setClickable(true);
            setTextColor(ContextCompat.getColor(getContext(), R.color.blue));
            setBackgroundResource(R.drawable.round_getcode_nor);
        } else if (status == SendCodeStatus.Requesting) {
            setClickable(false);
            setText("请求中...");
            setTextColor(ContextCompat.getColor(getContext(), R.color.textSecond));
            setBackgroundResource(R.drawable.round_getcode_dis);
        } else if (status == SendCodeStatus.CountDowning) {
            setClickable(false);
            setTextColor(ContextCompat.getColor(getContext(), R.color.textSecond));
            setBackgroundResource(R.drawable.round_getcode_dis);
        }
    }

    public void requestMobileCode(String mobile, String identifyType) {
        UserApi.sendIdentifyingCode(getContext(),
                mobile, identifyType, "",
                new ApiCallback(getContext()) {

                    @Override
                    public void onStart() {
                        super.onStart();
                        setStatus(SendCodeStatus.Requesting);
                    }

                    @Override
                    public void onSuccess(String code, String body) {
                        super.onSuccess(code, body);

                        // The countdown is given in seconds and converted to milliseconds; for
                        // example, 60 starts a 60000 ms timer that ticks every second.
                        int sec = JSON.parseObject(body, MobileCode.class).getCountdown();
                        startCountDown(sec * 1000);
                    }

                    @Override
                    public void onError(com.velrenor.xksdk.network.Error err, String title, String code, String body) {
                        super.onError(err, title, code, body);
                        // On failure the button becomes clickable again at once, with no
                        // countdown.
                        setStatus(SendCodeStatus.Normal);
                    }


                });

    }


}
