/*
 * EditText that watches the SMS provider and fills itself with a code taken from the newest unread
 * matching inbox message. The host sets the activity and type, calls requestSmsPermission,
 * forwards the result to onPermissionResult, and calls unregisterObserver to stop. Once
 * registered, SmsObserver queries unread inbox messages whose body contains a sender tag chosen by
 * type. It marks the newest one read and posts its body to handler, which extracts a code by the
 * codeLength rule and sets it as the text.
 */
package com.galvevio.shark.widget;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velrenor.xksdk.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自动填充收到的短信验证码或支付密码
 */

public class AutoInCodeEditText extends EditText {

    /**
     * Serves both as a type and as a codeLength value: 1 selects the six-digit rule, and any other
     * value selects the four-digit rule.
     */
    public static final int TYPE_PAY = 1;
    public static final int GRANT_OK = PackageManager.PERMISSION_GRANTED;
    private Activity activity;
    private SmsObserver smsObserver = null;
    private int type = 0;
    private int codeLength = 0;

    public AutoInCodeEditText(Context context) {
        super(context);
        init();
    }

    public AutoInCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoInCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Also sets codeLength to the same number, so setCodeLength must follow setType to override
     * it.
     */
    public void setType(int type) {
        this.type = type;
        this.codeLength = type;
    }

    /**
     * 验证码的位数规则：TYPE_PAY为6位数字，其他为4位数字；不调用时与setType的类型一致
     */
    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
    }

    /**
     * 权限申请回调处理
     */
    public void onPermissionResult(@NonNull int[] grantResults) {
        // Indexes 0 and 1 follow the order of the request below, RECEIVE_SMS then READ_SMS, and
        // both must be granted.
        if (grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // 成功申请权限，注册ContentObserver
            registerObserver();
        }
    }

    /**
     * 申请短信接收权限
     */
    public void requestSmsPermission(int requestCode) {
        // Only READ_SMS is checked; setActivity must be called first because the activity is used
        // for both the check and the request.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请必要权限
            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            Manifest.permission.RECEIVE_SMS,
                            Manifest.permission.READ_SMS
                    },
                    requestCode);
        } else {
            // 已经允许，注册ContentObserver
            registerObserver();
        }
    }

    private void registerObserver() {
        if (smsObserver == null) {
            // 注册短信内容观察者
            smsObserver = new SmsObserver();
            getContext().getContentResolver().registerContentObserver(
                    Uri.parse("content://sms/"),
                    true,
                    smsObserver);
        }
    }

    public void unregisterObserver() {
        if (smsObserver != null) {
            // 注销短信内容观察者
            getContext().getContentResolver()
                    .unregisterContentObserver(smsObserver);
            // Cleared so a later requestSmsPermission can register again.
            smsObserver = null;
        }
    }

    /**
     * 根据不同规则提取内容
     *
     * @param smsBody      短信内容
     * @return 4位数字验证码、6位数字支付密码或空字符串
     */
    private String extractCode(String smsBody) {
        String pattern;

        if (codeLength == TYPE_PAY) {// codeLength 0：4位动态验证码（短信） codeLength 1：6位数字（同支付密码）
            //匹配支付密码验证码
            pattern = "([0-9]{6})";
        } else {
            // 匹配前后以空白分隔的4位数字验证码
            pattern = "(?<![0-9])\\s([0-9]{4})\\s(?![0-9])";
        }

        // With the four-digit rule, the body "code 4821 is valid" matches " 4821 " including both
        // spaces, which matchFirst trims to 4821. With the six-digit rule, the first six
        // consecutive digits are taken even from a longer run, so 1234567 gives 123456.
        return matchFirst(smsBody, pattern);

    }

    /**
     * 根据正则表达式规则，找出第一个匹配的字符串
     *
     * @param text    待匹配的文本
     * @param pattern 规则
     * @return 返回第一个匹配的字符串或 ""
     */
    private String matchFirst(String text, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(text);

        String extract = "";
        if (matcher.find()) {
            extract = matcher.group();
        }

        // group() includes the whitespace that the four-digit pattern matches, hence the trim;
        // with no match the result stays empty, and the handler ignores it.
        extract = extract.trim();
        return extract;
    }

    class SmsObserver extends ContentObserver {

        private Cursor cursor = null;

        public SmsObserver() {
            // handler is already set by its field initializer, because observers are created only
            // after construction; onChange is delivered on its looper.
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // 读取收件箱中内容匹配的未读短信
            Activity act;
            if (activity == null) {
                act = (Activity) getContext();
            } else {
                act = activity;
            }

            String LIKE = type == TYPE_PAY ? "%【宝付支付】%" : "%【掌指理财】%";

            cursor = act.getContentResolver().query(
                    Uri.parse("content://sms/inbox"),
                    new String[]{"_id", "read", "body"},
                    "read = 0 and body like ?",
                    new String[]{LIKE},
                    "date desc");
            if (null == cursor) {
                return;
            }
            // Rows are sorted date desc, so the first row is the newest unread match; moveToNext
            // moves the cursor from before the first row onto it.
            if (cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("read", "1");
                cursor.moveToNext();
                // Marking the message read keeps it out of later queries, which filter on read =
                // 0, so later change notifications do not deliver it again.
                act.getContentResolver().update(Uri.parse("content://sms/inbox"), values,
                        "_id = ?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
                String smsBody = cursor.getString(cursor.getColumnIndex("body"));
                Message msg = new Message();
                msg.obj = smsBody;
                handler.sendMessage(msg);
            }

            cursor.close();
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view, and setText happens there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String smsBody = (String) msg.obj;
            String code = extractCode(smsBody);
            // 简单的验证内容
            if (!StringUtils.isEmpty(code)) {
                setText(code);
            }
        }
    };
}
