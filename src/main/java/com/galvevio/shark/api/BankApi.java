/*
 * Builds request objects for bank-card, order, recharge, SMS and account-flow endpoints, plus two
 * helpers that return page addresses. Every request method follows one path: take the map from
 * buildDefaultParams(context), add its own keys, append a path to AppConfig.getApiUrl(), and pass
 * url, map, tag and callback to RequestFactory.create, returning the Request it builds. The class
 * keeps no state and needs no call order, and each call builds a fresh map. Some methods pass an
 * extra false argument to create and others use the shorter overload; which one is fixed per
 * method.
 */
package com.galvevio.shark.api;

import android.content.Context;

import com.android.volley.Request;
import com.velrenor.xksdk.config.AppConfig;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.RequestFactory;
import com.galvevio.shark.base.BaseApi;

import java.util.Map;

public class BankApi extends BaseApi {

    /**
     * 获取认证支持银行列表
     *
     * @param context
     * @param tag
     * @param callback
     * @return
     */
    public static Request getBanks(Context context,
                                   String tag,
                                   final ApiCallback callback) {

        // No extra keys are added here, so the request carries only the default map, and it is
        // sent through the overload that takes the false flag.
        Map<String, String> params = buildDefaultParams(context);
        String url = AppConfig.getApiUrl() + "/banks";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 验证银行卡
     *
     * @param context
     * @param smsCode
     * @param bankCardNo
     * @param bankReserverMobile
     * @param tag
     * @param callback
     * @return
     */
    public static Request bindBankCard(Context context,
                                       String smsCode,
                                       String bankCardNo,
                                       String bankReserverMobile,
                                       String tag,
                                       final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // The SMS code, card number and reserved mobile go out under the server's key names
        // validate_code, bank_no and mobile, with no local check of format or emptiness.
        params.put("validate_code", smsCode);
        params.put("bank_no", bankCardNo);
        params.put("mobile", bankReserverMobile);

        String url = AppConfig.getApiUrl() + "/baofoo/bindcard";
        // Uses the create overload without the false flag. In this class that overload also serves
        // createOrder, finishOrder, rechargeAndTender, queryBindState, getInAccredit and recharge.
        return RequestFactory.create(url, params, tag, callback);
    }

    /**
     * 获取订单信息
     *
     * @param context
     * @param orderNo
     * @param tag
     * @param callback
     * @return
     */
    public static Request getOrder(Context context,
                                   String orderNo,
                                   String tag,
                                   final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // The order number is appended as given as the last path segment, so "A1" asks for
        // .../orders/A1. ProductApi.queryOrder and getPayFinishInfo reach this method with an
        // empty tag.
        String url = AppConfig.getApiUrl() + "/orders/" + orderNo;
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 生成订单
     *
     * @param context
     * @param productId
     * @param amount
     * @param tag
     * @param callback
     * @return
     */
    public static Request createOrder(Context context,
                                      String productId,
                                      long amount,
                                      String tag,
                                      final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // The product id is sent under the key serial, not under a productId key.
        params.put("serial", productId);
        // A long converts to plain digits, so 5000 is sent as "5000". Compare the double amounts
        // in rechargeAndTender and recharge, which convert differently.
        params.put("amount", "" + amount);

        String url = AppConfig.getApiUrl() + "/orders";
        return RequestFactory.create(url, params, tag, callback);
    }

    /**
     * 提交投资订单
     *
     * @param context
     * @param orderNo
     * @param payCode
     * @param preferenceType
     * @param preferenceId
     * @param tag
     * @param callback
     * @return
     */
    public static Request finishOrder(Context context,
                                      String orderNo,
                                      String payCode,
                                      Integer preferenceType,
                                      Long preferenceId,
                                      String tag,
                                      final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // payCode is always sent. The preference pair below is optional and is sent either as both
        // keys or as neither.
        params.put("payCode", payCode);
        // The null tests come before the > 0 comparisons, and && stops early, so a null Integer or
        // Long is never unboxed. For example, type 2 with id 0 sends neither key, while type 2
        // with id 31 sends "2" and "31".
        if (preferenceType != null && preferenceType > 0 && preferenceId != null && preferenceId >
                0) {
            params.put("preferenceType", "" + preferenceType);
            params.put("preferenceId", "" + preferenceId);
        }

        // The order number becomes the path tail under the /v2 finish route, so its value is not
        // repeated in the map.
        String url = AppConfig.getApiUrl() + "/v2/orders/finish/" + orderNo;
        return RequestFactory.create(url, params, tag, callback);
    }

    /**
     * 充值并投资
     *
     * @param context
     * @param payCode
     * @param preferenceType
     * @param preferenceId
     * @param productId
     * @param amount
     * @param tag
     * @param callback
     * @return
     */
    public static Request rechargeAndTender(Context context,
                                            String payCode,
                                            Integer preferenceType,
                                            Long preferenceId,
                                            int productId,
                                            double amount,
                                            String tag,
                                            final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // A double goes through Double.toString, so 100 is sent as "100.0", and 12345678.0 is sent
        // as "1.2345678E7" because values from 10^7 upward use exponent form.
        params.put("amount", "" + amount);
        // The pay code is sent under the key orderNo here, while finishOrder sends it as payCode
        // and puts the order number in the path.
        params.put("orderNo", payCode);
        if (preferenceType != null && preferenceType > 0 && preferenceId != null && preferenceId >
                0) {
            params.put("preferenceType", "" + preferenceType);
            params.put("preferenceId", "" + preferenceId);
        }

        // The int productId is the path tail, so product 7 posts to
        // .../baofoo/rechargeAndTender/7.
        String url = AppConfig.getApiUrl() + "/baofoo/rechargeAndTender/" + productId;
        return RequestFactory.create(url, params, tag, callback);
    }

    /**
     * 查询用户绑卡状态
     *
     * @param context
     * @param realId
     * @param realName
     * @param bindCardId
     * @param tag
     * @param callback
     * @return
     */
    public static Request queryBindState(Context context,
                                         String realId,
                                         String realName,
                                         String bindCardId,
                                         String tag,
                                         final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // The three arguments map to idCard, realName and bindCode on the server side.
        params.put("idCard", realId);
        params.put("realName", realName);
        params.put("bindCode", bindCardId);

        String url = AppConfig.getApiUrl() + "/baofoo/bindState";
        return RequestFactory.create(url, params, tag, callback);
    }

    /**
     * 判断用户体验金领取资格
     *
     * @param context
     * @param tag
     * @param callback
     * @return
     */
    public static Request getInAccredit(Context context,
                                        String tag,
                                        final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        String url = AppConfig.getApiUrl() + "/baofoo/inAccredit";
        // Takes no arguments beyond the defaults, yet it uses the overload without the false flag,
        // unlike getBanks, getBankInfo and getBankCards.
        return RequestFactory.create(url, params, tag, callback);
    }

    /**
     * 获取银行信息
     *
     * @param context
     * @param tag
     * @param callback
     * @return
     */
    public static Request getBankInfo(Context context,
                                      String tag,
                                      final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        String url = AppConfig.getApiUrl() + "/baofoo/getbankinfo";
        // Like getBankCards below, sends the default map unchanged through the overload with
        // false.
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 获取绑定的银行卡
     *
     * @param context
     * @param tag
     * @param callback
     * @return
     */
    public static Request getBankCards(Context context,
                                       String tag,
                                       final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        String url = AppConfig.getApiUrl() + "/center/bankCards";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 充值
     *
     * @param context
     * @param bankId
     * @param amount
     * @param additionInfo
     * @param tag
     * @param callback
     * @return
     */
    public static Request recharge(Context context,
                                   int bankId,
                                   double amount,
                                   String additionInfo,
                                   String tag,
                                   final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // The double amount is stringified as in rechargeAndTender, so 50 becomes "50.0". The
        // extra info goes under additional_info.
        params.put("amount", "" + amount);
        params.put("additional_info", additionInfo);

        // The selected bank id is part of the path, not the map.
        String url = AppConfig.getApiUrl() + "/baofoo/recharge/" + bankId;
        return RequestFactory.create(url, params, tag, callback);
    }

    /**
     * 发送短信
     *
     * @param context
     * @param action
     * @param tag
     * @param callback
     * @return
     */
    public static Request sendSms(Context context,
                                  String action,
                                  String tag,
                                  final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // action is the only added key. Which SMS flow it selects is up to the server.
        params.put("action", action);

        String url = AppConfig.getApiUrl() + "/baofoo/sendmsg";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 获取流水记录列表
     *
     * @param context
     * @param pageNumber
     * @param pageSize
     * @param tag
     * @param callback
     * @return
     */
    public static Request getFlow(Context context,
                                  int pageNumber,
                                  int pageSize,
                                  String tag,
                                  final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // Paging values are sent as decimal strings with no local range check.
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);

        String url = AppConfig.getApiUrl() + "/baofoo/flow";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 提现说明
     *
     * @return
     */
    public static String getCashExplainUrl() {
        // Built on AppConfig.getH5Url() rather than the API base, with a fixed os=Android query.
        // It only returns the address and sends nothing.
        return AppConfig.getH5Url() + "/succ/cash-explain.html?os=Android";
    }

    /**
     * 提现文字说明
     *
     * @return
     */
    public static String getCashTextUrl() {
        // Same H5 base and os=Android marker as getCashExplainUrl.
        return AppConfig.getH5Url() + "/succ/cash-text.html?os=Android";
    }
}
