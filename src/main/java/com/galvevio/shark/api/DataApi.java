/*
 * Rebuilds the old asset, order, red packet, credit and invitation reward data from the new center
 * calls. Each public method issues one request through CenterApi or RequestFactory. Most wrap the
 * caller's callback in an anonymous LegacyCallback whose convert renames or regroups fields of the
 * success data, while start, failure and finish pass through unchanged. getOrders and
 * getTotalInvestList share the orders helper and differ only in how they wrap its array. The
 * whole-list calls ask for page 1 with a size of Integer.MAX_VALUE, so one page is meant to hold
 * every record.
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

/**
 * 旧版的资产、订单、红包、掌币、邀请奖励数据. 各方法取新接口里相同的数据, 转成旧版回调读取的格式.
 */
public class DataApi extends BaseApi {

    /**
     * 资产列表, 即投资记录
     *
     * @param status 0 全部, 1 未到期, 2 兑付中, 3 已兑付 (投资记录里已回款为 4)
     */
    public static Request getAssetList(Context context, int status, int page, int size, ApiCallback callback) {
        // Old status 3 (paid back) is numbered 4 in the new investment records, so only 3 is
        // remapped: 3 sends 4, while 0, 1 and 2 go through unchanged.
        return CenterApi.getInvestments(context, null, status == 3 ? 4 : status, page, size, "",
                new LegacyCallback(context, callback) {
                    @Override
                    String convert(JSONObject data) {
                        JSONObject pager = data.getJSONObject("pager");
                        JSONArray list = new JSONArray();
                        for (Object item : pager.getJSONArray("list")) {
                            JSONObject investment = (JSONObject) item;
                            JSONObject financing = new JSONObject();
                            financing.put("id", investment.get("id"));
                            financing.put("name", investment.get("productName"));
                            financing.put("amount", investment.get("amount"));
                            financing.put("income", investment.get("income"));
                            financing.put("status", investment.get("statusStr"));
                            // The color is a hex RGB string with no leading hash, picked by
                            // statusColor from the same record.
                            financing.put("color", statusColor(investment));
                            list.add(financing);
                        }
                        // The list is replaced inside the same pager object, so the new paging
                        // fields around it still reach the old callback in the whole data object.
                        pager.put("list", list);
                        return data.toJSONString();
                    }
                });
    }

    /**
     * 状态颜色, 与投资记录列表的一致
     */
    private static String statusColor(JSONObject investment) {
        // The status is read as text. A missing status is null, fails every equals check below and
        // ends on the grey default bbbbbb.
        String status = investment.getString("status");
        if ("STATUS_DEFAULT".equals(status) || "STATUS_INTEREST".equals(status)) {
            // Running or earning investments turn red when willExpired is nonzero and stay grey
            // otherwise. getIntValue yields 0 for a missing field, so a record with no flag gets
            // 888888.
            return investment.getIntValue("willExpired") == 0 ? "888888" : "ff4b56";
        } else if ("STATUS_EXPIRED".equals(status) || "STATUS_PAYAPPLY".equals(status) || "STATUS_PAYBACK".equals(status)) {
            // Expired, payment-applied and paid-back records share one color.
            return "00c5b0";
        }
        return "bbbbbb";
    }

    /**
     * 资产详情, 即投资详情
     */
    public static Request getAssetDetail(Context context, long id, ApiCallback callback) {
        // The detail data reaches the caller as sent, with no conversion.
        return CenterApi.getInvestment(context, id, "", callback);
    }

    /**
     * 掌币明细, 即积分记录. 积分增加为 BUY(收入), 减少为 CONSUME(支出)
     */
    public static Request getCreditOperations(Context context, int page, int size, ApiCallback callback) {
        return CenterApi.getCredits(context, page, size, "", new LegacyCallback(context, callback) {
            @Override
            String convert(JSONObject data) {
                for (Object item : data.getJSONObject("pager").getJSONArray("list")) {
                    JSONObject credit = (JSONObject) item;
                    // The sign alone decides the type: -50 gives CONSUME, while 0 and 20 both give
                    // BUY. The field is added to each record in place, so every other field stays
                    // as sent.
                    credit.put("operation", credit.getIntValue("creditChanges") < 0 ? "CONSUME" : "BUY");
                }
                return data.toJSONString();
            }
        });
    }

    /**
     * 邀请奖励流水, 即奖励记录
     */
    public static Request getInviteAwards(Context context, ApiCallback callback) {
        // Page 1 with size Integer.MAX_VALUE asks for every reward at once, since the old callback
        // takes a single unpaged list.
        return CenterApi.getInvitationHistory(context, 1, Integer.MAX_VALUE, "", new LegacyCallback(context, callback) {
            @Override
            String convert(JSONObject data) {
                // Only detail, date and amount are kept, renamed to details, modifyDate and money.
                // The pager is dropped, and the list goes out alone under withdrawalList.
                JSONArray withdrawals = new JSONArray();
                for (Object item : data.getJSONObject("pager").getJSONArray("list")) {
                    JSONObject reward = (JSONObject) item;
                    JSONObject withdrawal = new JSONObject();
                    withdrawal.put("details", reward.get("detail"));
                    withdrawal.put("modifyDate", reward.get("date"));
                    withdrawal.put("money", reward.get("amount"));
                    withdrawals.add(withdrawal);
                }
                JSONObject result = new JSONObject();
                result.put("withdrawalList", withdrawals);
                return result.toJSONString();
            }
        });
    }

    /**
     * 交易订单, 即全部投资记录
     */
    public static Request getOrders(Context context, ApiCallback listener) {
        return CenterApi.getInvestments(context, null, null, 1, Integer.MAX_VALUE, "", new LegacyCallback(context, listener) {
            @Override
            String convert(JSONObject data) {
                JSONObject lists = new JSONObject();
                // The order array is nested two levels deep, as data.orders, in a fresh object.
                lists.put("orders", orders(data));
                JSONObject result = new JSONObject();
                result.put("data", lists);
                return result.toJSONString();
            }
        });
    }

    /**
     * 累计投资, 即全部投资记录
     */
    public static Request getTotalInvestList(Context context, ApiCallback processor) {
        return CenterApi.getInvestments(context, null, null, 1, Integer.MAX_VALUE, "", new LegacyCallback(context, processor) {
            @Override
            String convert(JSONObject data) {
                // Here the old callback gets the bare order array with no wrapper around it.
                return orders(data).toJSONString();
            }
        });
    }

    /**
     * 投资记录转成订单
     */
    private static JSONArray orders(JSONObject data) {
        // Builds one order per investment in list order; an empty list yields an empty array.
        JSONArray orders = new JSONArray();
        for (Object item : data.getJSONObject("pager").getJSONArray("list")) {
            JSONObject investment = (JSONObject) item;
            JSONObject product = new JSONObject();
            product.put("name", investment.get("productName"));
            JSONObject order = new JSONObject();
            order.put("amount", investment.get("amount"));
            // The investment's startDate is written as the order's createDate, and productName
            // moves into a nested product object as name.
            order.put("createDate", investment.get("startDate"));
            order.put("status", investment.get("status"));
            order.put("statusStr", investment.get("statusStr"));
            order.put("product", product);
            orders.add(order);
        }
        return orders;
    }

    /**
     * 我的红包, 即红包卡券. 卡券状态 0 未使用, 1 已使用, 4 已过期
     */
    public static Request getRedMoneys(Context context, ApiCallback listener) {
        // Fetches coupons of kind red in one page sized Integer.MAX_VALUE and rebuilds each one as
        // an old red packet item.
        return CenterApi.getPreferences(context, "red", 1, Integer.MAX_VALUE, "", new LegacyCallback(context, listener) {
            @Override
            String convert(JSONObject data) {
                JSONArray redMoneys = new JSONArray();
                for (Object item : data.getJSONObject("pager").getJSONArray("list")) {
                    JSONObject card = (JSONObject) item;
                    JSONObject redMoney = new JSONObject();
                    redMoney.put("id", card.get("id"));
                    redMoney.put("redName", card.get("name"));
                    redMoney.put("redMoney", card.get("value"));
                    redMoney.put("redStart", card.get("startDate"));
                    redMoney.put("redEnd", card.get("endDate"));
                    // The coupon status code passes into redUse unchanged, so 0, 1 and 4 keep
                    // their meanings.
                    redMoney.put("redUse", card.get("status"));
                    redMoneys.add(redMoney);
                }
                JSONObject lists = new JSONObject();
                lists.put("redMoneys", redMoneys);
                JSONObject result = new JSONObject();
                // It is wrapped as data.redMoneys, the same nesting getOrders uses.
                result.put("data", lists);
                return result.toJSONString();
            }
        });
    }

    /**
     * 累计邀请奖励 (按被邀请人和奖励种类合计)
     */
    public static Request getTotalInviteAwardList(Context context, ApiCallback processor) {
        return getList(context, "/center/invitation/awards", processor);
    }

    /**
     * 累计红包兑现 (随投资兑现的红包)
     */
    public static Request getTotalRedMoneyCashList(Context context, ApiCallback processor) {
        return getList(context, "/preferences/used", processor);
    }

    /**
     * 应答 {list} 里的列表交给回调
     */
    private static Request getList(Context context, String path, ApiCallback processor) {
        // Both total lists send the default parameters to the API base plus the given path, and
        // hand the success data to the convert below.
        return RequestFactory.create(AppConfig.getApiUrl() + path, buildDefaultParams(context), false, "",
                new LegacyCallback(context, processor) {
                    @Override
                    String convert(JSONObject data) {
                        // Only the list array is passed on, and any other field in the success
                        // data is dropped.
                        return data.getJSONArray("list").toJSONString();
                    }
                });
    }
}
