/*
 * Carries the old quick-pay bank card calls over to the custodian bank API. getBankCards and
 * bindCardAndPay wrap the caller's callback in a LegacyCallback. Its convert reshapes the new
 * success data into the fields the old callback reads. sendBindCode hands the caller's callback
 * straight to BankApi.sendSms with no reshaping. bindCard and bindCardAndPay post to the same
 * /baofoo/bindcard path, and differ only in whether cardId or orderNo goes into the parameters.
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

import java.util.Map;

/**
 * 旧版易宝快捷支付的银行卡接口, 由存管账户的银行卡接口完成
 */
public class BankCardApi extends BaseApi {

    /**
     * 获取快捷支付银行卡列表, 即绑定的银行卡 (没有时为空列表)
     */
    public static Request getBankCards(Context context, ApiCallback callback) {
        return BankApi.getBankInfo(context, "", new LegacyCallback(context, callback) {
            @Override
            String convert(JSONObject data) {
                JSONArray bankCards = new JSONArray();
                // The new response holds at most one bound card, under bankcard, so the old list
                // gets zero or one item. With no card the list is empty, not absent, so the old
                // callback always finds bankCards.
                JSONObject bankcard = data.getJSONObject("bankcard");
                if (bankcard != null) {
                    // The one card returned here is always flagged useable as true.
                    bankcard.put("useable", true);
                    bankCards.add(bankcard);
                }
                JSONObject result = new JSONObject();
                result.put("bankCards", bankCards);
                return result.toJSONString();
            }
        });
    }

    /**
     * 发送绑卡验证码: 存管的绑卡短信, 发往用户本人的手机
     */
    public static Request sendBindCode(Context context, long cardId, String phone, ApiCallback callback) {
        return BankApi.sendSms(context, "bindBankcard", "", callback);
    }

    /**
     * 绑定银行卡: 曾用的这张银行卡
     */
    public static Request bindCard(Context context, long cardId, String code, ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);
        params.put("validate_code", code);
        // The long id goes out as decimal text, so 1024 becomes "1024".
        params.put("cardId", "" + cardId);

        String url = AppConfig.getApiUrl() + "/baofoo/bindcard";
        return RequestFactory.create(url, params, "", callback);
    }

    /**
     * 绑定下单时选的银行卡并由这张卡支付订单, 回答支付的订单 {order} (支付流水号即订单号)
     */
    public static Request bindCardAndPay(Context context, final String orderNo, String code, ApiCallback callback) {
        Map<String, String> params = buildDefaultParams(context);
        params.put("validate_code", code);
        params.put("orderNo", orderNo);

        String url = AppConfig.getApiUrl() + "/baofoo/bindcard";
        return RequestFactory.create(url, params, "", new LegacyCallback(context, callback) {
            @Override
            String convert(JSONObject data) {
                // The old code reads a payment serial number, which equals the order number here,
                // so payNumber is copied in from orderNo. orderNo is final so this anonymous
                // callback can read it.
                data.getJSONObject("order").put("payNumber", orderNo);
                return data.toJSONString();
            }
        });
    }
}
