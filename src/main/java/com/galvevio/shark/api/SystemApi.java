/*
 * Builds requests for system-level endpoints: configuration, messages, activities, version check,
 * share content, home data, notices and credit prizes. It also returns fixed addresses for static
 * pages. Request methods take the parameter map from BaseApi, add their keys, append a path to
 * AppConfig.getApiUrl() and return the Request from RequestFactory.create. getVersion alone starts
 * from buildParams(context, false) rather than buildDefaultParams. The page helpers mostly use
 * AppConfig.getH5Url(); getYgbxUrl uses the API base instead.
 */
package com.galvevio.shark.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.velrenor.xksdk.config.AppConfig;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.RequestFactory;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.base.BaseApi;

import java.util.Map;

/**
 * 系统相关接口
 */
public class SystemApi extends BaseApi {

    /**
     * 获取系统配置
     *
     * @param context
     * @param dpi
     * @param tag
     * @param callback
     * @return
     */
    public static Request getSystemConfig(Context context,
                                          @NonNull int dpi,
                                          String tag,
                                          final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // The caller's screen density is sent as a decimal string, for example 480 as "480".
        params.put("dpi", "" + dpi);
        String url = AppConfig.getApiUrl() + "/system/config";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 获取消息列表
     *
     * @param context
     * @param type
     * @param pageNumber
     * @param pageSize
     * @param tag
     * @param callback
     * @return
     */
    public static Request getMessages(Context context,
                                      @Nullable String type,
                                      int pageNumber,
                                      int pageSize,
                                      String tag,
                                      final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        params.put("pageNumber", "" + pageNumber);
        // type is put even when null, unlike getNotices, which leaves the key out for an empty
        // type.
        params.put("type", type);
        params.put("pageSize", "" + pageSize);

        String url = AppConfig.getApiUrl() + "/center/messages";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 更新消息状态
     *
     * @param context
     * @param messageId
     * @param tag
     * @param callback
     * @return
     */
    public static Request markMessageRead(Context context,
                                          long messageId,
                                          String tag,
                                          final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);

        String url = AppConfig.getApiUrl() + "/center/messages/read/" + messageId;
        // Marking a message read is the only request in this class that uses the create overload
        // without the false flag.
        return RequestFactory.create(url, params, tag, callback);
    }

    /**
     * 获取活动列表
     *
     * @param context
     * @param pageNumber
     * @param pageSize
     * @param tag
     * @param callback
     * @return
     */
    public static Request getActivities(Context context,
                                        int pageNumber,
                                        int pageSize,
                                        String tag,
                                        final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // Paging values are sent as given, with no local range check.
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);

        String url = AppConfig.getApiUrl() + "/system/activities";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 版本更新
     *
     * @param context
     * @param versionCode
     * @param version
     * @param tag
     * @param callback
     * @return
     */
    public static Request getVersion(Context context,
                                     @NonNull long versionCode,
                                     @NonNull String version,
                                     String tag,
                                     final ApiCallback callback) {

        // Starts from buildParams with false rather than buildDefaultParams, so this map may
        // differ from the default one the other calls here send.
        Map<String, String> params = buildParams(context, false);
        params.put("versionCode", "" + versionCode);
        // Both the numeric version code and the version name are sent, so the server gets both
        // forms.
        params.put("version", version);

        String url = AppConfig.getApiUrl() + "/system/version";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 关于我们
     *
     * @return
     */
    public static String getAboutUrl() {
        // A static H5 page address; nothing is requested here.
        return AppConfig.getH5Url() + "/app/about.html";
    }

    /**
     * 分享图文
     *
     * @param context
     * @param type
     * @param tag
     * @param callback
     * @return
     */
    public static Request getShare(Context context,
                                   String type,
                                   String tag,
                                   final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // type selects which share content the server returns and is put as given.
        params.put("type", type);
        String url = AppConfig.getApiUrl() + "/system/share";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 运管保险 H5
     *
     * @return
     */
    public static String getYgbxUrl() {
        // Built on the API base, not the H5 base used by the other page helpers.
        return AppConfig.getApiUrl() + "/page/ygbx";
    }

    /**
     * 首页产品数据
     *
     * @param context
     * @param tag
     * @param callback
     * @return
     */
    public static Request getHome(Context context,
                                  String tag,
                                  final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // Home data needs only the default parameters.
        String url = AppConfig.getApiUrl() + "/home";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 新手专享
     *
     * @return
     */
    public static String getNewHandUrl() {
        // Like getEnsureUrl, served from the H5 activity folder.
        return AppConfig.getH5Url() + "/activity/new-hand.html";
    }

    /**
     * 保证金
     *
     * @return
     */
    public static String getEnsureUrl() {
        return AppConfig.getH5Url() + "/activity/ensure.html";
    }

    /**
     * 常见问题
     *
     * @return
     */
    public static String getKnownsUrl() {
        // A static H5 page under /app, like getAboutUrl and getBusinessUrl.
        return AppConfig.getH5Url() + "/app/h5knowns.html";
    }

    /**
     * 获取公告列表
     *
     * @param context
     * @param type
     * @param pageNumber
     * @param pageSize
     * @param tag
     * @param callback
     * @return
     */
    public static Request getNotices(Context context,
                                     String type,
                                     int pageNumber,
                                     int pageSize,
                                     String tag,
                                     final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // The type key is sent only when StringUtils.isEmpty rejects it, so a null type with page
        // 1 sends just the paging keys.
        if (!StringUtils.isEmpty(type)) {
            params.put("type", type);
        }
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        // Notices come from the /v3 route.
        String url = AppConfig.getApiUrl() + "/v3/notices";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 获取积分奖品
     *
     * @param context
     * @param tag
     * @param callback
     * @return
     */
    public static Request getCreditPrize(Context context,
                                         String tag,
                                         final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // No extra keys; the prize list depends only on the default map.
        String url = AppConfig.getApiUrl() + "/creditPrize";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 业务范围 H5
     *
     * @return
     */
    public static String getBusinessUrl() {
        // Static H5 page under /app.
        return AppConfig.getH5Url() + "/app/business.html";
    }

    /**
     * 获取公告详情 H5
     *
     * @param noticeId
     * @return
     */
    public static String getNoticeUrl(long noticeId) {
        // The notice id goes into the query string as digits, so 42 gives notice.html?id=42.
        return AppConfig.getH5Url() + "/app/notice.html?id=" + noticeId;
    }
}
