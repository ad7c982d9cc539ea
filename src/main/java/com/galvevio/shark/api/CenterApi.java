/*
 * Builds requests for personal-center endpoints: profile, overview and holdings, incomes,
 * investments, invitations, credits, preferences, reward exchange and prize records. It also
 * covers actions such as redeeming, cancelling a redemption, claiming interest, submitting a cash
 * rebate and saving prize contact details. Each request method starts from
 * buildDefaultParams(context), adds its own keys, appends a path to AppConfig.getApiUrl() and
 * returns what RequestFactory.create builds from url, map, tag and callback. Paged lists send
 * pageNumber and pageSize as decimal strings with no local range check. getDuibaLoginUrl returns
 * an address instead of a Request and reads the user key from UserStorage.
 */
package com.galvevio.shark.api;

import android.content.Context;

import com.android.volley.Request;
import com.velrenor.xksdk.config.AppConfig;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.RequestFactory;
import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.base.BaseApi;
import com.galvevio.shark.user.UserStorage;

import java.util.Map;

public class CenterApi extends BaseApi {

    /**
     * 个人中心
     *
     * @param context
     * @param tag
     * @param callback
     * @return
     */
    public static Request getMyself(Context context, String tag, final ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);
        // Sent to the /v3 route with only the default parameters.
        String url = AppConfig.getApiUrl() + "/v3/center/myself";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 收入记录
     *
     * @param context
     * @param pageNumber
     * @param pageSize
     * @param tag
     * @param callback
     * @return
     */
    public static Request getIncomes(Context context,
                                     int pageNumber,
                                     int pageSize,
                                     String tag,
                                     final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // Page values are sent as given, so page 2 with size 10 adds "2" and "10".
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        String url = AppConfig.getApiUrl() + "/center/incomes";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 投资记录
     *
     * @param context
     * @param type
     * @param status
     * @param pageNumber
     * @param pageSize
     * @param tag
     * @param callback
     * @return
     */
    public static Request getInvestments(Context context,
                                         String type,
                                         Integer status,
                                         int pageNumber,
                                         int pageSize,
                                         String tag,
                                         final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // The two branches send different key sets. With type null or empty and status 3, the
        // request carries status, pageNumber and pageSize. With a non-empty type, only type is
        // sent, and both status and the paging arguments are ignored.
        if (StringUtils.isEmpty(type)) {
            // 无类型时按状态分页查询，否则按类型快捷查询
            if (status != null && status > 0) {
                // A null status and a status of 0 both leave the key out. The null test runs
                // first, so unboxing never sees null.
                params.put("status", "" + status);
            }
            params.put("pageNumber", "" + pageNumber);
            params.put("pageSize", "" + pageSize);
        } else {
            params.put("type", type);
        }
        String url = AppConfig.getApiUrl() + "/center/investments";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 投资记录详情
     *
     * @param context
     * @param id
     * @param tag
     * @param callback
     * @return
     */
    public static Request getInvestment(Context context,
                                        long id,
                                        String tag,
                                        final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // The investment id is the path tail, for example .../center/investments/15.
        String url = AppConfig.getApiUrl() + "/center/investments/" + id;
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 邀请记录
     *
     * @param context
     * @param tag
     * @param callback
     * @return
     */
    public static Request getInvitation(Context context,
                                        String tag,
                                        final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // No extra keys; the server works out the invitation data from the default map alone.
        String url = AppConfig.getApiUrl() + "/center/invitation";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 邀请与返现历史
     *
     * @param context
     * @param pageNumber
     * @param pageSize
     * @param tag
     * @param callback
     * @return
     */
    public static Request getInvitationHistory(Context context,
                                               int pageNumber,
                                               int pageSize,
                                               String tag,
                                               final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // Same paging form as getIncomes, against the invitation history route.
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        String url = AppConfig.getApiUrl() + "/center/invitation/history";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 赎回
     *
     * @param context
     * @param id
     * @param tag
     * @param callback
     * @return
     */
    public static Request redeemInvestment(Context context,
                                           long id,
                                           String tag,
                                           final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // Like unredeemInvestment and redeemInterests below, the id travels only in the path, and
        // the request goes through the create overload without the false flag.
        String url = AppConfig.getApiUrl() + "/center/investments/redeem/" + id;
        return RequestFactory.create(url, params, tag, callback);
    }

    /**
     * 撤销赎回
     *
     * @param context
     * @param id
     * @param tag
     * @param callback
     * @return
     */
    public static Request unredeemInvestment(Context context,
                                             long id,
                                             String tag,
                                             final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // Cancels the redemption for the id in the path, mirroring redeemInvestment.
        String url = AppConfig.getApiUrl() + "/center/investments/unredeem/" + id;
        return RequestFactory.create(url, params, tag, callback);
    }

    /**
     * 领取利息
     *
     * @param context
     * @param id
     * @param tag
     * @param callback
     * @return
     */
    public static Request redeemInterests(Context context,
                                          long id,
                                          String tag,
                                          final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // Interest is claimed per investment id, given in the path.
        String url = AppConfig.getApiUrl() + "/center/investments/redeemInterests/" + id;
        return RequestFactory.create(url, params, tag, callback);
    }

    /**
     * 获取已邀请好友数
     *
     * @param context
     * @param tag
     * @param callback
     * @return
     */
    public static Request getInviteeCount(Context context, String tag, final ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);
        // Only the default map is sent; the count comes back through the callback.
        String url = AppConfig.getApiUrl() + "/center/invitation/invitees/count";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 获取已邀请好友列表
     *
     * @param context
     * @param pageNumber
     * @param pageSize
     * @param tag
     * @param callback
     * @return
     */
    public static Request getInvitees(Context context,
                                      int pageNumber,
                                      int pageSize,
                                      String tag,
                                      final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // Paged list of invitees, using the same key names as getInvitationHistory.
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        String url = AppConfig.getApiUrl() + "/center/invitation/invitees";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 获取积分
     *
     * @param context
     * @param pageNumber
     * @param pageSize
     * @param tag
     * @param callback
     * @return
     */
    public static Request getCredits(Context context,
                                     int pageNumber,
                                     int pageSize,
                                     String tag,
                                     final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // Credit history uses the same pageNumber and pageSize keys.
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        String url = AppConfig.getApiUrl() + "/center/credits";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 积分商城自动登录
     *
     * @param context
     * @return
     */
    public static String getDuibaLoginUrl(Context context) {
        // Uses a fixed host rather than AppConfig, so it does not follow the configured API base.
        // A new UserStorage is created on each call, and its user key is inserted as returned,
        // followed by the os=Android marker.
        return "https://www.finance-app.example/center/duiba/autologin?userKey=" +
                new UserStorage(context).getUserKey() +
                "&os=Android";
    }

    /**
     * 获取个人偏好
     *
     * @param context
     * @param type
     * @param pageNumber
     * @param pageSize
     * @param tag
     * @param callback
     * @return
     */
    public static Request getPreferences(Context context,
                                         String type,
                                         int pageNumber,
                                         int pageSize,
                                         String tag,
                                         final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // type is put as given with no emptiness check, unlike getInvestments, which branches on
        // it.
        params.put("type", type);
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);

        String url = AppConfig.getApiUrl() + "/preferences";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 积分兑换现金
     *
     * @param context
     * @param serial
     * @param amount
     * @param tag
     * @param callback
     * @return
     */
    public static Request exchangeRewards(Context context,
                                          String serial,
                                          double amount,
                                          String tag,
                                          final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        params.put("serial", serial);
        // The double amount becomes text through Double.toString, so 30 is sent as "30.0".
        // ProductApi.getRedMoneyList hits the same /rewards route with only serial.
        params.put("amount", "" + amount);

        String url = AppConfig.getApiUrl() + "/rewards";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 提交现金返现
     *
     * @param context
     * @param submitRebateAmount
     * @param tag
     * @param callback
     * @return
     */
    public static Request submitCashRebate(Context context,
                                           long submitRebateAmount,
                                           String tag,
                                           final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // A long amount is sent as plain digits, for example 200 as "200".
        params.put("rebateAmount", "" + submitRebateAmount);

        String url = AppConfig.getApiUrl() + "/center/invitation/cashRebate";
        // A submit action, so it uses the create overload without the false flag.
        return RequestFactory.create(url, params, tag, callback);
    }

    /**
     * 获取奖品记录
     *
     * @param context
     * @param type
     * @param flag
     * @param pageNumber
     * @param pageSize
     * @param tag
     * @param callback
     * @return
     */
    public static Request getPrizeRecords(Context context,
                                          int type,
                                          int flag,
                                          int pageNumber,
                                          int pageSize,
                                          String tag,
                                          final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // Both int filters are always sent, even when zero, so type 1 with flag 0 adds "1" and
        // "0".
        params.put("type", "" + type);
        params.put("flag", "" + flag);
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        String url = AppConfig.getApiUrl() + "/center/prizerecords";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 获取奖品详情
     *
     * @param context
     * @param id
     * @param tag
     * @param callback
     * @return
     */
    public static Request getPrizeRecord(Context context,
                                         long id,
                                         String tag,
                                         final ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);
        // Prize record id in the path; no extra keys.
        String url = AppConfig.getApiUrl() + "/center/prizerecords/" + id;
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 提交联系信息
     *
     * @param context
     * @param id
     * @param name
     * @param address
     * @param telephone
     * @param tag
     * @param callback
     * @return
     */
    public static Request saveContact(Context context,
                                      long id,
                                      String name,
                                      String address,
                                      String telephone,
                                      String tag,
                                      final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // Contact fields are sent as given, while the prize record id goes in the path below.
        params.put("name", name);
        params.put("address", address);
        params.put("telephone", telephone);

        String url = AppConfig.getApiUrl() + "/center/prizerecords/saveContact/" + id;
        // Saving uses the overload without the false flag, unlike the two prize-record reads
        // above.
        return RequestFactory.create(url, params, tag, callback);
    }

    /**
     * 获取资产总览
     *
     * @param context
     * @param tag
     * @param callback
     * @return
     */
    public static Request getOverview(Context context, String tag, final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // Asset overview on the /v2 route with default parameters only.
        String url = AppConfig.getApiUrl() + "/v2/center/overview";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 我的持有
     *
     * @param context
     * @param tag
     * @param callback
     * @return
     */
    public static Request getFixedAssets(Context context, String tag, final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // Fixed-asset holdings, also under /v2 with no extra keys.
        String url = AppConfig.getApiUrl() + "/v2/center/assets/fixed";
        return RequestFactory.create(url, params, false, tag, callback);
    }
}
