/*
 * Maps the old registration, password recovery and activity calls onto UserApi and SystemApi. Most
 * methods forward the caller's callback directly or wrap it in a LegacyCallback to reshape data.
 * register chains two requests: it creates the account, then loads the profile with the returned
 * user key. It silences the inner start and the outer finish so the caller sees one start and one
 * finish across both requests.
 */
package com.galvevio.shark.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.velrenor.xksdk.config.AppConfig;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.Error;
import com.velrenor.xksdk.network.RequestFactory;
import com.galvevio.shark.base.BaseApi;
import com.galvevio.shark.entity.RegisterResult;
import com.galvevio.shark.entity.User;
import com.galvevio.shark.entity.UserInfoObj;
import com.galvevio.shark.ui.HttpProcessor;

import java.util.Map;

/**
 * 旧版的分步注册、短信找回密码和活动中心, 由新接口完成
 */
public class RegisterApi extends BaseApi {

    /**
     * 检查手机号可否注册 (不发验证码), 已注册的号码回答失败
     */
    public static Request checkPhone(Context context, String phone, ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);
        params.put("mobile", phone);
        // Posts the number to /register/check with the default parameters; a number already taken
        // comes back through onFailure.
        return RequestFactory.create(AppConfig.getApiUrl() + "/register/check", params, false, "", callback);
    }

    /**
     * 发送注册验证码, 回答 {countdown}
     */
    public static Request sendCode(Context context, String phone, ApiCallback callback) {
        return UserApi.sendIdentifyingCode(context, phone, "register", "", callback);
    }

    /**
     * 注册, 回答注册的用户 (含用户资料)
     */
    public static Request register(final Context context, String phone, String pwd, String code, final ApiCallback callback) {
        return UserApi.register(context, phone, pwd, code, null, "", new LegacyCallback(context, callback) {

            @Override
            public void onSuccess(final String msg, String data) {
                // The register response supplies the user key and extern id that the profile
                // request and the assembled User need.
                final RegisterResult result = JSON.parseObject(data, RegisterResult.class);
                // The profile request wraps the same caller callback, so its failure and finish
                // reach the caller directly.
                UserApi.getUserInfo(context, result.getUserkey(), "", new LegacyCallback(context, callback) {

                    // Empty so the caller does not get a second start for the chained request.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String infoMsg, String info) {
                        User user = new User();
                        user.setUserKey(result.getUserkey());
                        user.setExternId(result.getExternId());
                        user.setUserInfo(JSON.parseObject(info, UserInfoObj.class).getUserInfo());
                        // The caller gets the register message, not the profile one, with the
                        // assembled User serialised as JSON.
                        callback.onSuccess(msg, JSON.toJSONString(user));
                    }
                });
            }

            @Override
            public void onFailure(Error error, String code, String msg, String data) {
                // After a failed register no profile request follows. Finish is therefore sent
                // here, because onFinish below is silenced.
                super.onFailure(error, code, msg, data);
                callback.onFinish();
            }

            @Override
            public void onFinish() {
                // 成功时由取用户资料的请求结束
            }
        });
    }

    /**
     * 发送找回密码的验证码
     */
    public static Request sendResetCode(Context context, String phone, ApiCallback callback) {
        return UserApi.sendIdentifyingCode(context, phone, "forgetpassword", "", callback);
    }

    /**
     * 发送找回密码的验证码, 回答重发倒计时秒数 (Long)
     */
    public static Request sendVerifyCode(Context context, String phone, final HttpProcessor processor) {
        // The processor is also the wrapped callback, so its start, failure and finish pass
        // through LegacyCallback unchanged.
        return UserApi.sendIdentifyingCode(context, phone, "forgetpassword", "", new LegacyCallback(context, processor) {

            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(String msg, String data) {
                // Only the countdown seconds go to the processor, as a Long through its
                // one-argument onSuccess; a missing countdown gives null.
                processor.onSuccess(JSON.parseObject(data).getLong("countdown"));
            }
        });
    }

    /**
     * 用短信验证码重置登录密码 (新接口不核对身份证号)
     */
    public static Request updatePwd(Context context, String phone, String code, String pwd, Boolean isForget,
                                    Boolean isAuthen, String idcard, ApiCallback processor) {
        return UserApi.resetPassword(context, phone, pwd, code, "", processor);
    }

    /**
     * 活动中心, 即活动列表
     */
    public static Request getActivities(Context context, int page, int size, ApiCallback callback) {
        return SystemApi.getActivities(context, page, size, "", new LegacyCallback(context, callback) {
            @Override
            String convert(JSONObject data) {
                // Each event keeps only name, banner and appLink, written under the old keys name,
                // androidBanner and url. The pager stays, and only its list is replaced.
                JSONObject pager = data.getJSONObject("pager");
                JSONArray activities = new JSONArray();
                for (Object item : pager.getJSONArray("list")) {
                    JSONObject event = (JSONObject) item;
                    JSONObject activity = new JSONObject();
                    activity.put("name", event.get("name"));
                    activity.put("androidBanner", event.get("banner"));
                    activity.put("url", event.get("appLink"));
                    activities.add(activity);
                }
                pager.put("list", activities);
                return data.toJSONString();
            }
        });
    }
}
