/*
 * Builds product requests and product page addresses, and keeps older-style entry points that map
 * onto current endpoints. The current methods follow the shared path: default map from
 * buildDefaultParams, extra keys, a path on AppConfig.getApiUrl(), then RequestFactory.create. The
 * older methods take no tag and pass an empty string instead. getProductDetail delegates to
 * getProduct, and queryOrder and getPayFinishInfo delegate to BankApi.getOrder. getRedMoneyList
 * wraps the callback in a LegacyCallback whose convert method reshapes the /rewards reply into a
 * redMoneys array.
 */
package com.galvevio.shark.api;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.velrenor.xksdk.config.AppConfig;
import com.velrenor.xksdk.network.ApiCallback;
import com.velrenor.xksdk.network.RequestFactory;
import com.galvevio.shark.base.BaseApi;
import com.galvevio.shark.user.UserStorage;

import java.util.Map;

/**
 * 产品相关接口
 */
public class ProductApi extends BaseApi {

    /**
     * 获取产品列表
     *
     * @param context
     * @param type
     * @param rewardId
     * @param rewardType
     * @param pageNumber
     * @param pageSize
     * @param tag
     * @param callback
     * @return
     */
    public static Request getProducts(Context context,
                                      String type,
                                      Long rewardId,
                                      String rewardType,
                                      int pageNumber,
                                      int pageSize,
                                      String tag,
                                      final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);
        // Paging and type are always sent, and type goes in as given even when null.
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        params.put("type", type);
        // Calling equals on the literal keeps a null type from throwing. Only an exact "reward"
        // adds the reward keys, so type "reward" with rewardId 9 adds "9" and the given
        // rewardType.
        if ("reward".equals(type)) {
            params.put("rewardId", "" + rewardId);
            params.put("rewardType", rewardType);
        }

        String url = AppConfig.getApiUrl() + "/products";
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 获取产品详情
     *
     * @param context
     * @param productId
     * @param tag
     * @param callback
     * @return
     */
    public static Request getProduct(Context context,
                                     String productId,
                                     String tag,
                                     final ApiCallback callback) {

        Map<String, String> params = buildDefaultParams(context);

        // The product id is the path tail, and only the default map is sent.
        String url = AppConfig.getApiUrl() + "/products/" + productId;
        return RequestFactory.create(url, params, false, tag, callback);
    }

    /**
     * 获取产品描述
     *
     * @param productId
     * @return
     */
    public static String getDescriptionUrl(String productId) {
        // Description and insurance pages are served from the API base, not from
        // AppConfig.getH5Url().
        return AppConfig.getApiUrl() + "/products/" + productId + "/description";
    }

    /**
     * 获取投资保障页面 H5
     *
     * @param productId
     * @return
     */
    public static String getInsuranceUrl(String productId) {
        return AppConfig.getApiUrl() + "/products/" + productId + "/insurance";
    }

    /**
     * 获取协议
     *
     * @param context
     * @param serial
     * @return
     */
    public static String getAgreementUrl(Context context, String serial) {
        // The user key comes from a fresh UserStorage on each call and is appended after the
        // serial path segment.
        return AppConfig.getApiUrl() + "/order/agreement/" + serial + "?userKey=" + new
                UserStorage(context).getUserKey();
    }

    /**
     * 获取金融咨询服务协议
     *
     * @param context
     * @param orderId
     * @param productId
     * @return
     */
    public static String getFinancingUrl(Context context, long orderId, long productId) {
        // %d formats the longs as plain digits, so order 12 with product 7 gives
        // /center/financing/12/7?userKey= followed by the stored key.
        return AppConfig.getApiUrl() + String.format("/center/financing/%d/%d?userKey=%s", orderId,
                productId, new UserStorage(context).getUserKey());
    }

    /**
     * 获取合同信息
     *
     * @param productId
     * @return
     */
    public static String getContractUrl(String productId) {
        // Same address shape as getDescriptionUrl, built with String.format instead of
        // concatenation.
        return String.format("%s/products/%s/contract", AppConfig.getApiUrl(), productId);
    }

    /**
     * 旧版: 获取产品详情, 即 getProduct
     */
    public static Request getProductDetail(Context context, String serial, ApiCallback callback) {
        // Passes an empty tag because the older signature has none.
        return getProduct(context, serial, "", callback);
    }

    /**
     * 旧版: 获取可用于该产品的红包, 即可用的代金券和红包 (/rewards 不给金额时按该产品最多可购的金额判断)
     */
    public static Request getRedMoneyList(Context context, String serial, ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);
        // Only serial is added and no amount, so the server judges which rewards apply without
        // one.
        params.put("serial", serial);

        String url = AppConfig.getApiUrl() + "/rewards";
        return RequestFactory.create(url, params, false, "", new LegacyCallback(context, callback) {
            @Override
            String convert(JSONObject data) {
                // Expects data to hold a list array of JSON objects. Matching items are copied
                // under the older field names, and items that do not match are dropped.
                JSONArray redMoneys = new JSONArray();
                for (Object item : data.getJSONArray("list")) {
                    JSONObject coupon = (JSONObject) item;
                    int type = coupon.getIntValue("type");
                    // Keeps an item only when its type is 3 or 4 and usable is true. With
                    // fastjson, a missing usable reads as false. For example, items of type 3
                    // usable, type 4 not usable, and type 1 usable leave one entry.
                    if ((type == 3 || type == 4) && coupon.getBooleanValue("usable")) {
                        JSONObject redMoney = new JSONObject();
                        // Renames the keys for the older screens: name becomes redName, money
                        // becomes redMoney, and startDate and endDate become redStart and redEnd.
                        // The id is copied unchanged.
                        redMoney.put("id", coupon.get("id"));
                        redMoney.put("redName", coupon.get("name"));
                        redMoney.put("redMoney", coupon.get("money"));
                        redMoney.put("redStart", coupon.get("startDate"));
                        redMoney.put("redEnd", coupon.get("endDate"));
                        // Each converted entry starts unselected.
                        redMoney.put("isSelected", false);
                        redMoneys.add(redMoney);
                    }
                }
                JSONObject result = new JSONObject();
                result.put("redMoneys", redMoneys);
                // Returns JSON text of the form {"redMoneys":[...]}, and an empty array when
                // nothing matched.
                return result.toJSONString();
            }
        });
    }

    /**
     * 旧版: 获取可提取的佣金及该产品的提佣比例, 产品不可提佣时为 {}
     */
    public static Request getCommission(Context context, String serial, ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);

        // The serial is a path segment, and the request uses the false-flag overload with an empty
        // tag.
        String url = AppConfig.getApiUrl() + "/products/" + serial + "/commission";
        return RequestFactory.create(url, params, false, "", callback);
    }

    /**
     * 旧版: 下单, 即创建订单, 选的银行卡和红包一并带上 (快捷支付绑卡和支付时使用)
     */
    public static Request submitOrder(Context context, String serial, long amount, String idCard, String realName,
                                      String bankNum, long bankId, double redMoney, long redId, int payType,
                                      double commission, ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);
        params.put("serial", serial);
        params.put("amount", "" + amount);
        // The reward id is sent as preferenceId only when positive, with no preferenceType, and
        // the card id is sent only when bankId is positive. For redId 0 and bankId 15, the map
        // gains serial, amount and cardId "15".
        if (redId > 0) {
            params.put("preferenceId", "" + redId);
        }
        if (bankId > 0) {
            params.put("cardId", "" + bankId);
        }

        String url = AppConfig.getApiUrl() + "/orders";
        // Posts to the same /orders route as BankApi.createOrder, through the overload without the
        // false flag.
        return RequestFactory.create(url, params, "", callback);
    }

    /**
     * 旧版: 查询订单, 即订单结果 (/orders/{orderNo})
     */
    public static Request queryOrder(Context context, String serial, String payNumber, ApiCallback callback) {
        // Looks the order up by payNumber alone; serial is not sent.
        return BankApi.getOrder(context, payNumber, "", callback);
    }

    /**
     * 旧版: 获取购买完成信息, 即订单结果 (/orders/{orderNo})
     */
    public static Request getPayFinishInfo(Context context, String payNumber, ApiCallback callback) {
        // Same lookup as queryOrder, keyed by payNumber.
        return BankApi.getOrder(context, payNumber, "", callback);
    }
}
