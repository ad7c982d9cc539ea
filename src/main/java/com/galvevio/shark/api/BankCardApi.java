package com.galvevio.shark.api;

import android.content.Context;

import com.android.volley.Request;
import com.velrenor.xksdk.network.ApiCallback;
import com.galvevio.shark.base.BaseApi;

/**
 * 旧版易宝快捷支付的银行卡接口. 现在的服务端只有存管账户的绑卡接口:
 * 发送验证码用存管的绑卡短信, 其余按失败应答.
 */
public class BankCardApi extends BaseApi {

    /**
     * 获取快捷支付银行卡列表 (没有对应接口)
     */
    public static Request getBankCards(Context context, ApiCallback callback) {
        return answerNotServed(callback);
    }

    /**
     * 发送绑卡验证码: 存管的绑卡短信, 发往用户本人的手机
     */
    public static Request sendBindCode(Context context, long cardId, String phone, ApiCallback callback) {
        return BankApi.sendSms(context, "bindBankcard", "", callback);
    }

    /**
     * 绑定银行卡 (没有对应接口)
     */
    public static Request bindCard(Context context, long cardId, String code, ApiCallback callback) {
        return answerNotServed(callback);
    }

    /**
     * 绑卡并支付订单 (没有对应接口)
     */
    public static Request bindCardAndPay(Context context, String orderNo, String code, ApiCallback callback) {
        return answerNotServed(callback);
    }
}
