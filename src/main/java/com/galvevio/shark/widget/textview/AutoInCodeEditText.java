/*
 * An EditText that watches the device's SMS store for verification messages. registerSmsObserver
 * attaches an SmsObserver to the SMS content URI. On each change, the observer queries the inbox
 * for the newest unread message whose body contains the sender tag chosen by codeType, marks that
 * message read and posts its body to handler. extractCode pulls a four- or six-digit code out of a
 * body, using a pattern chosen by the same codeType. unregisterSmsObserver detaches the observer
 * and allows a later re-registration.
 */
package com.galvevio.shark.widget.textview;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重写EditText 实现验证码自动填入
 *
 */
public class AutoInCodeEditText extends EditText {
    public static final int TYPE_FOUR_DIGIT = 0;
    public static final int TYPE_SIX_DIGIT = 1;

    /**
     * Optional explicit Activity for the inbox query; when it is null, getContext() is cast to
     * Activity instead.
     */
    private Activity activity;
    private SmsObserver smsObserver = null;
    /**
     * Chooses both the sender tag in the query filter and the pattern in extractCode; any value
     * other than TYPE_SIX_DIGIT behaves as four-digit.
     */
    private int codeType = TYPE_FOUR_DIGIT;

    public AutoInCodeEditText(Context context) {
        super(context);
        init();

    }

    public AutoInCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    /**
     * 设置activity,避免某些情况下无法转型
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置验证码类型
     * 默认四位验证码,6位自行设置
     */
    public void setType(int type) {
        this.codeType = type;
    }

    /**
     * Given to every SmsObserver, so its change callbacks are delivered through this handler; it
     * also receives the message bodies found.
     */
    private Handler handler = new SmsCodeHandler(this);

    /**
     * 注册短信订阅
     */
    public void registerSmsObserver() {
        // The guard keeps repeated calls from registering a second observer; the true flag also
        // reports changes under descendant URIs.
        if (smsObserver == null) {
            smsObserver = new SmsObserver();
            getContext().getContentResolver()
                    .registerContentObserver(
                            Uri.parse("content://sms/"), true,
                            smsObserver);

        }

    }

    /**
     * 取消短信订阅
     * (请务必执行这步骤)
     */
    public void unregisterSmsObserver() {
        if (smsObserver != null) {
            getContext().getContentResolver()
                    .unregisterContentObserver(smsObserver);
            // Clearing the field lets a later registerSmsObserver attach a new observer.
            smsObserver = null;
        }
    }


    class SmsObserver extends ContentObserver {
        private Cursor cursor = null;

        public SmsObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            Activity activity = (AutoInCodeEditText.this.activity == null ?
                    (Activity) getContext() : AutoInCodeEditText.this.activity);

            // LIKE pattern: % on both sides matches the tag anywhere in the body.
            String filter = codeType == TYPE_SIX_DIGIT ? "%【易宝支付】%" : "%【样例平台】%";

            // 按_id倒序 只查询未读短信
            cursor = activity.managedQuery(
                    Uri.parse("content://sms/inbox"),
                    new String[]{"_id", "address", "read", "body"},
                    " read = ? and body like ?",
                    new String[]{"0", filter},
                    "_id desc"
            );

            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("read", "1");
                // Because rows are sorted by _id descending, the first row is the newest match;
                // moveToNext moves from the initial position before the first row onto it.
                cursor.moveToNext();
                String smsId = cursor.getString(cursor.getColumnIndex("_id"));
                // Marking the message read keeps it from matching the read = 0 filter again on the
                // next change callback.
                activity.getContentResolver().update(Uri.parse("content://sms/inbox"), values,
                        "_id = ?", new String[]{smsId});
                int smsbodyColumn = cursor.getColumnIndex("body");
                String smsBody = cursor.getString(smsbodyColumn);
                Message message = new Message();
                message.obj = smsBody;
                handler.sendMessage(message);
            }

            if (Build.VERSION.SDK_INT < 14) {
                cursor.close();
            }
        }
    }


    /**
     * 提取验证码
     */
    final String extractCode(String smsBody) {
        // Six-digit mode takes the first run of six digits anywhere. Four-digit mode needs exactly
        // four digits with whitespace on both sides: in "code 1234 valid" it matches " 1234 ", and
        // in "12345" it matches nothing.
        String regEx = codeType == TYPE_SIX_DIGIT ? "([0-9]{6})" : "(?<![0-9])\\s([0-9]{4})\\s(?![0-9])";
        return this.matchCode(smsBody, regEx);
    }

    private String matchCode(String content, String code) {
        Pattern pattern = Pattern.compile(code);
        Matcher matcher = pattern.matcher(content);
        // group() is the whole match, which in four-digit mode includes the surrounding
        // whitespace; trim removes it, and no match gives an empty string.
        String result = "";
        if (matcher.find()) {
            result = matcher.group();
        }
        return result.trim();
    }

}
