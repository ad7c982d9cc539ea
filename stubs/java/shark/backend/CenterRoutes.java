/*
 * Replacement for the app's backend, which can't be had: user-centre and system routes — assets, incomes,
 * investments and snowball redemption, coupons, prize records, invitation rewards, messages, notices,
 * activities, system config, app version, share texts, the credit prize.
 */
package shark.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shark.backend.State.DAY;
import static shark.backend.State.obj;
import static shark.backend.State.round2;

final class CenterRoutes {

    private CenterRoutes() {
    }

    static void register(Backend b) {
        final State s = b.state;

        // I1 我的资产
        b.add("/v3/center/myself", true, r -> {
            State.User u = r.user;
            long now = s.now();
            double fixed = 0, principal = 0;
            for (State.Investment inv : u.investments) {
                if ("STATUS_INTEREST".equals(inv.status)) {
                    fixed += inv.amount + inv.accruedTotal(now) - inv.paidIncome;
                    principal += inv.amount;
                }
            }
            int coupons = 0;
            for (State.Coupon c : u.coupons) {
                if (c.status(now) == 0) {
                    coupons++;
                }
            }
            return obj("totalAssets", round2(u.balance + fixed), "fixedAssests", round2(fixed),
                    "totalIncome", State.incomeJson(totalIncome(s, u)),
                    "yesterdayIncome", State.incomeJson(s.incomeOn(u, s.day(now).minusDays(1))),
                    "commission", round2(u.remainCommission + u.remainRebate), "totalInvestment", round2(principal),
                    "numberOfBankCard", u.card == null ? 0 : 1, "credit", u.credits, "numberOfPreference", coupons);
        });

        // I2 资产总览
        b.add("/v2/center/overview", true, r -> {
            State.User u = r.user;
            double[] a = assets(s, u);
            double[] income = totalIncome(s, u);
            return obj("totalAssets", obj("fixed", round2(a[0] + a[1]), "balance", u.balance, "repayment", round2(a[1])),
                    "totalIncomes", obj("fixedInterest", round2(income[0]), "bonus", round2(income[1]),
                            "rebate", u.totalRebate, "commission", u.totalCommission),
                    "totalInvestment", obj("fixed", round2(a[2])));
        });

        // I3 定期资产
        b.add("/v2/center/assets/fixed", true, r -> {
            double[] a = assets(s, r.user);
            return obj("assets", round2(a[0] + a[1]), "repayment", round2(a[1]), "interest", round2(a[3]),
                    "investment", round2(a[2]));
        });

        // I4 每日收益
        b.add("/center/incomes", true, r -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (LocalDate d : s.incomeDays(r.user)) {
                double[] v = s.incomeOn(r.user, d);
                if (Math.abs(v[0]) + Math.abs(v[1]) + Math.abs(v[2]) + Math.abs(v[3]) >= 0.005) {
                    JSONObject row = obj("date", s.startOf(d));
                    row.putAll(State.incomeJson(v));
                    rows.add(row);
                }
            }
            return obj("pager", State.pager(rows, r.pageNumber(), r.pageSize()));
        });

        // I5 投资记录 (status: 1 持有中, 2/3 回款中, 4 已回款)
        b.add("/center/investments", true, r -> {
            int status = r.integer("status", 0);
            long now = s.now();
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (State.Investment inv : r.user.investments) {
                boolean repaid = "STATUS_REPAID".equals(inv.status);
                boolean holding = "STATUS_INTEREST".equals(inv.status) || "STATUS_DEFAULT".equals(inv.status);
                if ((status == 1 && !holding) || (status == 4 && !repaid) || ((status == 2 || status == 3)
                        && (repaid || holding))) {
                    continue;
                }
                list.add(obj("id", inv.id, "startDate", inv.startDate, "amount", inv.amount,
                        "income", income(inv, now), "productName", inv.product.name, "status", inv.status,
                        "statusStr", statusStr(s, inv), "willExpired", willExpire(s, inv) ? 1 : 0));
            }
            return obj("pager", State.pager(list, r.pageNumber(), r.pageSize()));
        });

        // I6 投资详情
        b.add("/center/investments/{id}", true, r -> obj("investment", detail(s, investment(s, r))));

        // I7 申请赎回本息
        b.add("/center/investments/redeem/{id}", true, r -> {
            State.Investment inv = redeemable(s, investment(s, r));
            if (inv.redeemStatus == 1) {
                throw new ApiError("2051", "已申请赎回");
            }
            if (inv.redeemStatus == -1) {
                throw new ApiError("2051", "本阶段已放弃赎回");
            }
            inv.redeemStatus = 1;
            r.msg = "赎回申请成功, 本阶段到期后本息将返回账户余额";
            return null;
        });

        // I8 放弃赎回
        b.add("/center/investments/unredeem/{id}", true, r -> {
            State.Investment inv = redeemable(s, investment(s, r));
            if (inv.redeemStatus != 1) {
                throw new ApiError("2051", "尚未申请赎回");
            }
            inv.redeemStatus = -1;
            r.msg = "已取消赎回";
            return null;
        });

        // I9 只赎回利息 (最后阶段起)
        b.add("/center/investments/redeemInterests/{id}", true, r -> {
            State.Investment inv = redeemable(s, investment(s, r));
            int n = inv.product.periods().size();
            if (inv.currentStage() < n) {
                throw new ApiError("2051", "P" + n + "阶段起才可只赎回利息");
            }
            if (inv.redeemStatus == 1) {
                throw new ApiError("2051", "已申请赎回本息");
            }
            if (inv.interestRedeemStatus == 1) {
                throw new ApiError("2051", "已申请赎回利息");
            }
            inv.interestRedeemStatus = 1;
            r.msg = "利息赎回申请成功, 本阶段到期后利息将返回账户余额";
            return null;
        });

        // R5 积分抽奖头图
        b.add("/creditPrize", false, r -> obj("prize", s.data.getJSONObject("creditPrize")));

        // R6 卡券 (red: 代金券/红包, interest: 利息卡)
        b.add("/preferences", true, r -> {
            String type = r.str("type");
            long now = s.now();
            List<State.Coupon> coupons = new ArrayList<State.Coupon>();
            for (State.Coupon c : r.user.coupons) {
                boolean red = c.type == 3 || c.type == 4;
                if (type == null || ("red".equals(type) && red) || ("interest".equals(type) && !red)) {
                    coupons.add(c);
                }
            }
            sortUnusedFirst(coupons, now);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (State.Coupon c : coupons) {
                list.add(obj("id", c.id, "type", c.type, "status", c.status(now), "name", c.name, "value", c.money,
                        "floor", c.floor, "conditionStr", c.conditionStr, "startDate", c.startDate, "endDate", c.endDate));
            }
            return obj("pager", State.pager(list, r.pageNumber(), r.pageSize()));
        });

        // R7 本次购买可用的优惠券 (不给金额时按该产品最多可购的金额判断)
        b.add("/rewards", true, r -> {
            State.Product p = TradeRoutes.product(s, r.need("serial", "产品编号"));
            double amount = r.str("amount") == null ? Math.min(p.maxAmount, p.remaining()) : r.amount("amount");
            long now = s.now();
            List<JSONObject> usable = new ArrayList<JSONObject>();
            List<JSONObject> others = new ArrayList<JSONObject>();
            for (State.Coupon c : r.user.coupons) {
                if (c.status(now) != 0) {
                    continue;
                }
                boolean ok = amount >= c.floor;
                JSONObject o = obj("id", c.id, "type", c.type, "money", c.money, "floor", c.floor, "name", c.name,
                        "conditionStr", c.conditionStr, "startDate", c.startDate, "endDate", c.endDate, "usable", ok);
                (ok ? usable : others).add(o);
            }
            usable.addAll(others);
            return obj("list", usable);
        });

        // 旧版累计红包兑现: 用于投资的代金券/红包, 随订单支付兑现 (redUse 4)
        b.add("/preferences/used", true, r -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (State.Coupon c : r.user.coupons) {
                if ((c.type == 3 || c.type == 4) && c.usedAt > 0) {
                    State.Order order = s.orders.get(c.orderNo);
                    list.add(obj("createDate", c.usedAt, "redDetails", "购买" + order.product.name,
                            "redMoney", State.cashOff(order, c), "redUse", 4));
                }
            }
            sortDesc(list, "createDate");
            return obj("list", list);
        });

        // R8 中奖记录
        b.add("/center/prizerecords", true, r -> {
            int type = r.integer("type", -1);
            int flag = r.integer("flag", -1);
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (State.Prize p : r.user.prizes) {
                if ((type == -1 || p.type == type) && (flag == -1 || p.status == flag)) {
                    list.add(obj("id", p.id, "prizeImage", p.prizeImage, "prizeName", p.prizeName, "status", p.status,
                            "statusStr", prizeStatus(p), "date", p.date));
                }
            }
            return obj("type", type, "flag", flag, "pager", State.pager(list, r.pageNumber(), r.pageSize()));
        });

        // R9 中奖详情
        b.add("/center/prizerecords/{id}", true, r -> obj("prizeRecord", prizeDetail(prize(r))));

        // R10 填写收货信息 (实物奖品, 发放前可修改)
        b.add("/center/prizerecords/saveContact/{id}", true, r -> {
            State.Prize p = prize(r);
            if (p.type != 4) {
                throw new ApiError("2061", "该奖品无需填写收货信息");
            }
            if (p.status != 0) {
                throw new ApiError("2061", "奖品已发放, 收货信息无法修改");
            }
            String name = r.need("name", "收货人");
            String phone = AccountRoutes.checkMobile(r.need("telephone", "联系电话"));
            String address = r.need("address", "收货地址");
            p.contactName = name;
            p.contactPhone = phone;
            p.contactAddress = address;
            r.msg = "收货信息已保存";
            return obj("prizeRecord", prizeDetail(p));
        });

        // R11 邀请奖励汇总
        b.add("/center/invitation", true, r -> obj("totalCommission", r.user.totalCommission,
                "totalRebate", r.user.totalRebate, "remainCommission", r.user.remainCommission,
                "remainRebate", r.user.remainRebate));

        // R12 奖励明细
        b.add("/center/invitation/history", true, r -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (State.Reward w : r.user.rewards) {
                list.add(obj("detail", w.detail, "date", w.date, "amount", w.amount));
            }
            return obj("pager", State.pager(list, r.pageNumber(), r.pageSize()));
        });

        // 旧版累计邀请奖励: 按被邀请人和奖励种类合计 (type 0 邀请好友奖励, 1 好友购买提成), 新的在前
        b.add("/center/invitation/awards", true, r -> {
            Map<String, JSONObject> rows = new LinkedHashMap<String, JSONObject>();
            for (State.Reward w : r.user.rewards) {
                if (w.invitee != null) {
                    int type = "commission".equals(w.kind) ? 1 : 0;
                    String key = w.invitee.id + "|" + type;
                    JSONObject row = rows.get(key);
                    if (row == null) {
                        row = obj("createDate", w.date, "invitee", obj("realName", w.invitee.realName), "money", 0.0,
                                "type", type);
                        rows.put(key, row);
                    }
                    row.put("money", round2(row.getDoubleValue("money") + w.amount));
                }
            }
            return obj("list", new ArrayList<JSONObject>(rows.values()));
        });

        // R13 邀请人数
        b.add("/center/invitation/invitees/count", true, r -> {
            int shoppers = 0;
            for (State.User i : r.user.invitees) {
                if (i.invested) {
                    shoppers++;
                }
            }
            return obj("numberOfInvitee", r.user.invitees.size(), "numberOfShopper", shoppers);
        });

        // R14 我邀请的好友
        b.add("/center/invitation/invitees", true, r -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (State.User i : r.user.invitees) {
                double amount = 0;
                for (State.Reward w : r.user.rewards) {
                    if (w.invitee == i) {
                        amount += w.amount;
                    }
                }
                String name = i.realName == null ? "未实名" : "*" + i.realName.substring(i.realName.length() - 1);
                String status = i.invested ? "已投资" : i.bfStage >= 2 ? "已开户" : "已注册";
                list.add(obj("protectedMobile", State.maskMobile(i.mobile), "protectedRealName", name,
                        "status", status, "amount", round2(amount)));
            }
            return obj("pager", State.pager(list, r.pageNumber(), r.pageSize()));
        });

        // R15 奖励提现到余额
        b.add("/center/invitation/cashRebate", true, r -> {
            State.User u = r.user;
            double amount = r.amount("rebateAmount");
            long unit = Long.parseLong(s.data.getJSONObject("config").getJSONObject("params").getString("rebateMultiple"));
            if (amount <= 0 || amount != Math.rint(amount) || ((long) amount) % unit != 0) {
                throw new ApiError("2060", "提现金额须为" + unit + "元的整数倍");
            }
            if (amount > u.remainRebate + 1e-9) {
                throw new ApiError("2060", "超出可提现奖励");
            }
            u.remainRebate = round2(u.remainRebate - amount);
            u.balance = round2(u.balance + amount);
            s.flow(u, "奖励提现", amount, s.now());
            u.rewards.add(0, new State.Reward("奖励提现至账户余额", s.now(), -amount, "rebate", null));
            r.msg = "提现成功, 已转入账户余额";
            return null;
        });

        // M1 站内信
        b.add("/center/messages", true, r -> {
            String type = r.str("type");
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (State.Message m : r.user.messages) {
                if (type == null || type.equals(m.type)) {
                    list.add(m.toJson());
                }
            }
            return obj("pager", State.pager(list, r.pageNumber(), r.pageSize()));
        });

        // M2 未读数
        b.add("/center/messages/count", true, r -> {
            String type = r.str("type");
            long unread = 0;
            for (State.Message m : r.user.messages) {
                if (!m.read && (type == null || type.equals(m.type))) {
                    unread++;
                }
            }
            return obj("numberOfMessages", unread);
        });

        // M3 标记已读 (-1 = 全部)
        b.add("/center/messages/read/{id}", true, r -> {
            long id;
            try {
                id = Long.parseLong(r.var(0));
            } catch (NumberFormatException e) {
                throw new ApiError("2001", "参数id格式错误");
            }
            boolean found = false;
            for (State.Message m : r.user.messages) {
                if (id == -1 || m.id == id) {
                    m.read = true;
                    found = true;
                }
            }
            if (!found && id != -1) {
                throw new ApiError("2080", "消息不存在");
            }
            return null;
        });

        // M4 公告
        b.add("/v3/notices", false, r -> obj("pager", State.pager(notices(s, r.str("type")), r.pageNumber(), r.pageSize())));

        // M5 活动
        b.add("/system/activities", false, r -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            JSONArray activities = s.data.getJSONArray("activities");
            for (int i = 0; i < activities.size(); i++) {
                JSONObject a = activities.getJSONObject(i);
                list.add(obj("name", a.getString("name"), "banner", a.getString("banner"),
                        "startDate", s.relative(a, "start"), "endDate", s.relative(a, "end"), "appLink", a.getString("appLink")));
            }
            sortDesc(list, "startDate");
            return obj("pager", State.pager(list, r.pageNumber(), r.pageSize()));
        });

        // S1 系统配置
        b.add("/system/config", false, r -> {
            JSONObject config = s.data.getJSONObject("config");
            JSONObject a = config.getJSONObject("activity");
            JSONObject activity = obj("image", a.getString("image"), "appLink", a.getString("appLink"),
                    "startDate", s.relative(a, "start"), "endDate", s.relative(a, "end"), "width", a.getInteger("width"),
                    "height", a.getInteger("height"), "percent", a.getFloat("percent"), "whiteCloseBtn", a.getIntValue("whiteCloseBtn"));
            return obj("service", config.getJSONObject("service"), "params", config.getJSONObject("params"),
                    "activity", activity);
        });

        // 在线参数 (umeng 在线配置的替身从这里取)
        b.add("/system/onlineConfig", false, r -> obj("params", s.data.getJSONObject("onlineConfig")));

        // S2 版本检查: 有新版本时 {"version":{...}}, 否则 {}
        b.add("/system/version", false, r -> {
            int current = r.integer("versionCode", 0);
            JSONObject v = s.version;
            if (v.getIntValue("code") <= current) {
                r.msg = "已是最新版本";
                return null;
            }
            r.msg = "发现新版本";
            return obj("version", obj("code", v.getIntValue("code"), "name", v.getString("name"),
                    "log", v.getString("log"), "force", v.getIntValue("force"),
                    "url", s.baseUrl + "/download/shark-" + v.getIntValue("code") + ".apk"));
        });

        // S3 分享内容
        b.add("/system/share", false, r -> {
            JSONObject shares = s.data.getJSONObject("shares");
            String type = r.str("type");
            JSONObject group = type == null ? null : shares.getJSONObject(type);
            if (group == null) {
                group = shares.getJSONObject(shares.keySet().iterator().next());
            }
            return obj("shares", group);
        });
    }

    /*--------------------------------------------------------------------------------------------
     | helpers
     ---------------------------------------------------------------------------------------------*/

    static long addPrize(State s, State.User u, int type, String name, String activityName, int status) {
        State.Prize p = new State.Prize();
        p.id = s.newId();
        p.type = type;
        p.prizeName = name;
        p.prizeImage = s.baseUrl + "/h5/content/images/prize_" + type + ".png";
        p.activityName = activityName;
        p.date = s.now();
        p.status = status;
        u.prizes.add(0, p);
        return p.id;
    }

    static List<JSONObject> notices(State s, String type) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray notices = s.data.getJSONArray("notices");
        for (int i = 0; i < notices.size(); i++) {
            JSONObject n = notices.getJSONObject(i);
            if (type == null || type.equals(n.getString("type"))) {
                list.add(obj("id", n.getLongValue("id"), "title", n.getString("title"),
                        "publishTime", s.relative(n, "publish")));
            }
        }
        sortDesc(list, "publishTime");
        return list;
    }

    private static void sortDesc(List<JSONObject> list, final String key) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue(key), a.getLongValue(key));
            }
        });
    }

    private static void sortUnusedFirst(List<State.Coupon> coupons, final long now) {
        Collections.sort(coupons, new Comparator<State.Coupon>() {
            @Override
            public int compare(State.Coupon a, State.Coupon b) {
                return Boolean.compare(a.status(now) != 0, b.status(now) != 0);
            }
        });
    }

    /** {interest, bonus, commission, rebate} earned so far. */
    static double[] totalIncome(State s, State.User u) {
        long now = s.now();
        double[] r = new double[4];
        for (State.Investment inv : u.investments) {
            double[] a = inv.accrued(now);
            r[0] += a[0];
            r[1] += a[1];
        }
        for (State.Reward w : u.rewards) {
            if (w.amount > 0) {
                r["commission".equals(w.kind) ? 2 : 3] += w.amount;
            }
        }
        return r;
    }

    /** {fixed holdings, awaiting repayment (redeem applied), principal held, unpaid interest}. */
    static double[] assets(State s, State.User u) {
        long now = s.now();
        double[] a = new double[4];
        for (State.Investment inv : u.investments) {
            if (!"STATUS_INTEREST".equals(inv.status)) {
                continue;
            }
            double unpaid = inv.accruedTotal(now) - inv.paidIncome;
            a[inv.redeemStatus == 1 ? 1 : 0] += inv.amount + unpaid;
            a[2] += inv.amount;
            a[3] += unpaid;
        }
        return a;
    }

    static State.Investment investment(State s, Backend.Req r) {
        State.Investment inv = null;
        try {
            inv = s.investments.get(Long.parseLong(r.var(0)));
        } catch (NumberFormatException ignored) {
            // not an id
        }
        if (inv == null || inv.user != r.user) {
            throw new ApiError("2050", "投资记录不存在");
        }
        return inv;
    }

    /** A snowball investment inside its current stage's redeem window. */
    static State.Investment redeemable(State s, State.Investment inv) {
        if (!inv.product.isSnowball()) {
            throw new ApiError("2051", "该产品不支持赎回");
        }
        if (!"STATUS_INTEREST".equals(inv.status)) {
            throw new ApiError("2051", "该投资已结束");
        }
        if (phase(s, inv) != 1) {
            throw new ApiError("2051", "当前不在赎回期内");
        }
        return inv;
    }

    /** 0 before the current stage's redeem window, 1 inside it, 2 after it. */
    static int phase(State s, State.Investment inv) {
        if (!"STATUS_INTEREST".equals(inv.status)) {
            return 2;
        }
        long end = inv.stageEnd(inv.currentStage());
        JSONObject sb = inv.product.snowball;
        long now = s.now();
        if (now < end - sb.getIntValue("redeemStartDay") * DAY) {
            return 0;
        }
        return now < end - sb.getIntValue("redeemEndDay") * DAY ? 1 : 2;
    }

    static double income(State.Investment inv, long now) {
        return inv.product.isSnowball() ? round2(inv.accruedTotal(now)) : inv.expectedIncome();
    }

    static String statusStr(State s, State.Investment inv) {
        boolean repaid = "STATUS_REPAID".equals(inv.status);
        if (!inv.product.isSnowball()) {
            return repaid ? "已回款" : "计息中";
        }
        if (repaid) {
            return "已赎回";
        }
        return inv.redeemStatus == 1 ? "赎回中" : "P" + inv.currentStage() + "阶段";
    }

    static boolean willExpire(State s, State.Investment inv) {
        if (!"STATUS_INTEREST".equals(inv.status)) {
            return false;
        }
        if (inv.product.isSnowball()) {
            return phase(s, inv) == 1;
        }
        return inv.settlementDate - s.now() <= 3 * DAY;
    }

    static JSONObject detail(State s, State.Investment inv) {
        long now = s.now();
        State.Product p = inv.product;
        State.Order o = inv.order;
        boolean repaid = "STATUS_REPAID".equals(inv.status);
        int stage = inv.currentStage();
        double income, dueIncome;
        long expired, settlement;
        if (p.isSnowball()) {
            long end = inv.stageEnd(stage);
            income = round2(inv.accruedTotal(now));
            dueIncome = round2(inv.accruedTotal(end));
            expired = end;
            settlement = repaid ? inv.repayDate : end;
        } else {
            income = inv.expectedIncome();
            dueIncome = income;
            expired = inv.settlementDate;
            settlement = inv.settlementDate;
        }
        double residual = round2(income - inv.paidIncome);
        double[] rate = inv.rates(p.isSnowball() ? Math.max(1, inv.heldDays(now)) : p.term);
        JSONObject d = obj("id", inv.id, "status", inv.status, "statusStr", statusStr(s, inv), "amount", inv.amount,
                "currentAmount", round2(inv.amount + inv.accruedTotal(now) - inv.paidIncome),
                "totalAmount", round2(inv.amount + income), "dueAmount", round2(inv.amount + dueIncome - inv.paidIncome),
                "dueIncome", dueIncome, "income", income, "paidIncome", inv.paidIncome, "residualIncome", residual,
                "expiredDate", expired, "settlementDate", settlement, "repayDate", inv.repayDate,
                "order", obj("orderNo", o.orderNo, "purchaseDate", o.paidAt, "payGate", o.payGate,
                        "bankName", o.bankName, "bankCardTailerNumber", o.cardTail, "actualMoney", o.actualMoney,
                        "preference", o.coupon == null ? null : o.coupon.label(), "commission", o.commission),
                "product", obj("name", p.name, "term", p.term, "category", p.category, "finalRate", State.rate(rate[0] + rate[1]),
                        "serial", p.serial),
                "protocols", s.data.getJSONArray("protocols"));
        if (p.isSnowball()) {
            JSONObject sb = p.snowball;
            int phase = phase(s, inv);
            boolean next = !repaid && (phase == 2 || (phase == 1 && inv.redeemStatus == -1));
            long end = inv.stageEnd(next ? stage + 1 : stage);
            long start = end - sb.getIntValue("redeemStartDay") * DAY;
            long stop = end - sb.getIntValue("redeemEndDay") * DAY;
            long days = Math.max(0, (start - now + DAY - 1) / DAY);
            d.put("period", obj("numberOfStage", p.periods().size(), "currentStage", stage,
                    "redeemStatus", repaid ? 1 : inv.redeemStatus, "phase", phase, "redeemDays", days,
                    "interestRedeemStatus", inv.interestRedeemStatus,
                    "displayRedeemStartDate", start, "displayRedeemEndDate", stop));
        }
        return d;
    }

    static State.Prize prize(Backend.Req r) {
        for (State.Prize p : r.user.prizes) {
            if (String.valueOf(p.id).equals(r.var(0))) {
                return p;
            }
        }
        throw new ApiError("2061", "中奖记录不存在");
    }

    static String prizeStatus(State.Prize p) {
        return p.status == 0 ? "待发放" : "已发放";
    }

    static JSONObject prizeDetail(State.Prize p) {
        JSONObject d = obj("id", p.id, "prizeImage", p.prizeImage, "prizeName", p.prizeName, "type", p.type,
                "typeStr", prizeType(p.type), "activityName", p.activityName, "date", p.date,
                "status", p.status, "statusStr", prizeStatus(p));
        if (p.type == 4) {
            d.put("contact", obj("name", p.contactName, "phone", p.contactPhone, "address", p.contactAddress,
                    "disEdit", p.status == 0 ? 0 : 1));
        }
        return d;
    }

    static String prizeType(int type) {
        switch (type) {
            case 1:
                return "现金";
            case 2:
                return "红包";
            case 3:
                return "掌币";
            case 4:
                return "实物";
            case 5:
                return "利息卡增长率";
            case 6:
                return "利息卡翻倍";
            case 7:
                return "话费";
            case 8:
                return "代金券";
            default:
                return "其他";
        }
    }
}
