/*
 * Builds the user-account HTTP requests and the web page addresses the app opens. Most request
 * methods start from BaseApi.buildDefaultParams, which holds the os tag, the app version code and,
 * when a user is stored, that user's userKey. They then add their own fields and pass the map, the
 * API base URL plus a path, a tag and a callback to RequestHelper.request, returning the Volley
 * Request it gives back. getUserInfo is the one request that starts from a fresh map, and
 * getCurrentUserInfo delegates to it. The URL helpers only build strings on the H5 base URL and
 * send nothing.
 */
package com.galvevio.shark.api;

import android.content.Context;

import com.android.volley.Request;
import com.velrenor.xksdk.config.AppConfig;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.RequestHelper;
import com.velrenor.xksdk.util.DeviceUtils;
import com.velrenor.xksdk.util.EncryptUtils;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.base.BaseApi;
import com.galvevio.shark.user.UserStorage;

import java.util.HashMap;
import java.util.Map;

public class UserApi extends BaseApi {

    /**
     * 登陆
     *
     * @param mobile
     * @param password
     * @param code
     * @param tag
     * @param callback
     * @return
     */
    public static Request login(Context context, String mobile, String password, String code, String tag, ApiCallback callback) {
        // The base map already carries userKey when a user is stored, so a login made while
        // another user is saved sends that user's key along. The password goes through
        // EncryptUtils.encrypt before it is put in the map.
        Map<String, String> params = buildDefaultParams(context);
        params.put("mobile", mobile);
        params.put("password", EncryptUtils.encrypt(password));
        // code is optional. A null code leaves the key out of the map, but an empty string would
        // still be sent as an empty value.
        if (code != null) {
            params.put("code", code);
        }

        return RequestHelper.request(AppConfig.getApiUrl() + "/login", params, tag, callback);
    }

    /**
     * 发送验证码
     *
     * @param mobile
     * @param type
     * @param tag
     * @param callback
     * @return
     */
    public static Request sendIdentifyingCode(Context context, String mobile, String type, String tag, ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);
        params.put("mobile", mobile);
        params.put("type", type);

        // Uses the RequestHelper.request overload that takes an extra boolean, passed as false
        // here. The calls written without that argument use the shorter overload.
        return RequestHelper.request(AppConfig.getApiUrl() + "/identifyingcode", params, false, tag, callback);
    }

    /**
     * 注册
     *
     * @param context
     * @param mobile
     * @param password
     * @param code
     * @param inviterMobile
     * @param tag
     * @param callback
     * @return
     */
    public static Request register(Context context, String mobile, String password, String code, String inviterMobile, String tag, ApiCallback callback) {
        // deviceId comes from DeviceUtils.getDeviceUuid on each call, so every registration from
        // the same device reports what that utility returns.
        Map<String, String> params = buildDefaultParams(context);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("deviceId", DeviceUtils.getDeviceUuid(context));
        params.put("code", code);

        /**
         * 按渠道划分businessId: 7 或 8, 其余渠道为空
         */
        String channel = com.umeng.analytics.AnalyticsConfig.getChannel(context);
        params.put("channel", channel);
        // businessId is always sent. It is "7" for the three channel names in the first test, "8"
        // for the single name in the else-if, and an empty string otherwise. Because equals is
        // called on the literals, a null channel falls into the empty case instead of throwing.
        if ("果盟".equals(channel) || "果盟2".equals(channel) || "果盟3".equals(channel)) {
            params.put("businessId", "7");
        } else if ("米赚".equals(channel)) {
            params.put("businessId", "8");
        } else {
            params.put("businessId", "");
        }

        // inviterMobile is added only when StringUtils.isBlank does not reject it, so a missing
        // inviter leaves the key out rather than sending an empty value.
        if (!StringUtils.isBlank(inviterMobile)) {
            params.put("inviterMobile", inviterMobile);
        }

        return RequestHelper.request(AppConfig.getApiUrl() + "/register/completion", params, tag, callback);
    }

    /**
     * 重置登录密码
     *
     * @param context
     * @param mobile
     * @param password
     * @param code
     * @param tag
     * @param callback
     * @return
     */
    public static Request resetPassword(Context context, String mobile, String password, String code, String tag, ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("code", code);

        return RequestHelper.request(AppConfig.getApiUrl() + "/resetPassword", params, tag, callback);
    }

    /**
     * 修改登录密码(重置交易密码)
     *
     * @param context
     * @param oldPassword
     * @param password
     * @param tag
     * @param callback
     * @return
     */
    public static Request modifyPassword(Context context, String oldPassword, String password, String tag, ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);
        params.put("oldPassword", oldPassword);
        params.put("password", password);

        return RequestHelper.request(AppConfig.getApiUrl() + "/center/modifyPassword", params, tag, callback);
    }

    /**
     * 获取用户资料信息
     *
     * @param context
     * @param userKey
     * @param tag
     * @param callback
     * @return
     */
    public static Request getUserInfo(Context context, String userKey, String tag, ApiCallback callback) {
        // Builds its own map instead of calling buildDefaultParams. As a result, the userKey
        // argument is sent rather than the stored one, and no version field is included; os is set
        // by hand to match the other requests.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userKey", userKey);
        params.put("os", "Android");
        return RequestHelper.request(AppConfig.getApiUrl() + "/center/information", params, false, tag, callback);
    }

    /**
     * 获取当前用户资料信息
     *
     * @param context
     * @param tag
     * @param callback
     * @return
     */
    public static Request getCurrentUserInfo(Context context, String tag, ApiCallback callback) {
        // Reads the key of the user saved right now. With no stored user, getUserKey returns null,
        // and that null goes into the map as the userKey value.
        UserStorage userStorage = new UserStorage(context);
        return getUserInfo(context, userStorage.getUserKey(), tag, callback);
    }

    /**
     * 问题反馈
     *
     * @param context
     * @param mobile
     * @param content
     * @param tag
     * @param callback
     * @return
     */
    public static Request submitFeedback(Context context, String mobile, String content, String tag, ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);
        params.put("mobile", mobile);
        params.put("content", content);

        return RequestHelper.request(AppConfig.getApiUrl() + "/system/feedback", params, tag, callback);
    }

    /**
     * 获取系统消息数量
     *
     * @param context
     * @param type
     * @param tag
     * @param callback
     * @return
     */
    public static Request getMessageCount(Context context, String type, String tag, ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);
        params.put("type", type);

        return RequestHelper.request(AppConfig.getApiUrl() + "/center/messages/count", params, false, tag, callback);
    }

    /**
     * 注册协议h5链接
     * /app/regAgreement.html
     * @return
     */
    public static String getRegisterAgreementUrl() {
        return AppConfig.getH5Url() + "/app/regAgreement.html";
    }


    /**
     * 设置宝付交易密码
     *
     * @param context
     * @param type
     * @param password        交易密码
     * @param identifyingCode 验证码, 只有在type=2的情况下才会提交
     * @param tag
     * @param callback
     */
    public static Request setBaofooPassword(Context context, int type, String password, String identifyingCode, String tag, ApiCallback callback) {
        // type becomes the last path segment; for example, type 2 gives a path ending in
        // setpassword/2. Only type 2 also sends identifyingCode, so for other types that argument
        // is ignored.
        String uri = "/baofoo/setpassword/" + type;
        Map<String, String> params = buildDefaultParams(context);
        params.put("password", password);
        if (type == 2) {
            params.put("identifyingCode", identifyingCode);
        }
        return RequestHelper.request(AppConfig.getApiUrl() + uri, params, tag, callback);
    }


    /**
     * 查询是否已有宝付账号
     *
     * @param context
     * @param tag
     * @param callback
     * @return
     */
    public static Request checkBaofooAccount(Context context, String tag, ApiCallback callback) {
        String uri = "/baofoo/checkaccount";
        Map<String, String> params = buildDefaultParams(context);
        return RequestHelper.request(AppConfig.getApiUrl() + uri, params, false, tag, callback);
    }

    /**
     * 宝付提现
     *
     * @param context
     * @param amount        金额
     * @param cardBindingId 银行卡信息Id
     * @param password      交易密码
     * @param captcha       短信验证码
     * @param tag
     * @param callback
     * @return
     */
    public static Request cashWithdraw(Context context, double amount, long cardBindingId, String password, String captcha, String tag, ApiCallback callback) {
        String uri = "/baofoo/cash";
        Map<String, String> params = buildDefaultParams(context);
        // Both numbers become strings by concatenation with "", so Double.toString rules apply.
        // For example, 100 is sent as "100.0" and 12345678.9 as "1.23456789E7".
        params.put("money", "" + amount);
        params.put("cardId", "" + cardBindingId);
        // The server field names differ from the parameter names: the password goes under bankCode
        // and the captcha under payCode.
        params.put("bankCode", password);
        params.put("payCode", captcha);
        return RequestHelper.request(AppConfig.getApiUrl() + uri, params, tag, callback);
    }

    /**
     * 判断用户签到状态
     *
     * @param context
     * @param tag
     * @param callback
     * @return
     */
    public static Request checkSign(Context context, String tag, ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);
        return RequestHelper.request(AppConfig.getApiUrl() + "/checkSign", params, false, tag, callback);
    }

    /**
     * 签到
     *
     * @param context
     * @param tag
     * @param callback
     * @return
     */
    public static Request sign(Context context, String tag, ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);
        return RequestHelper.request(AppConfig.getApiUrl() + "/sign", params, tag, callback);
    }

    /**
     * 充值提现期限
     * @param context
     * @param tag
     * @param callback
     * @return
     */
    public static Request getCashLimit(Context context, String tag, ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);
        return RequestHelper.request(AppConfig.getApiUrl() + "/cashLimit", params, false, tag, callback);
    }

    /**
     * 本地分享h5链接
     * /share/yqhy.html
     * @return
     */
    public static String getShareUrl() {
        return AppConfig.getH5Url() + "/share/yqhy.html";
    }

    /**
     * 问吧
     * @return
     */
    public static String getAgainstListUrl(String userKey, String external, Integer version) {
        // String.format inserts userKey and external verbatim, and a null argument appears in the
        // query as the text "null".
        String url = String.format("%s/#/against-list?os=Android&userKey=%s&external=%s",
                AppConfig.getH5Url(),
                userKey, external);

        // version is appended only when non-null. For example, 52 adds &version=52, while null
        // leaves the parameter off entirely.
        if (version != null) {
            url += "&version=" + version;
        }
        return url;
    }

    //合集地址
    public static String getAgainstUrl() {
        return AppConfig.getH5Url() + "/#/against";
    }

    /**
     * 总积分
     *
     * @return
     */
    public static Request getTotalCredits(Context context, String tag, ApiCallback callback){
        Map<String, String> params = buildDefaultParams(context);
        return RequestHelper.request(AppConfig.getApiUrl() + "/totalCredits", params, false, tag, callback);
    }

}
