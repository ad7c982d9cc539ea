/*
 * Replacement for the app's backend, which can't be had: trade routes — home, products, orders, banks and
 * bank cards, the custody account (宝付存管) and its gateway stand-in, balance, recharge, withdrawal, fund flow.
 */
package shark.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static shark.backend.State.obj;

/**
 * Registers the trade routes on a Backend as lambdas that read the request r and change the shared
 * State s, which holds users, products, orders, cards, balances and fund flows. Opening an account
 * moves user.bfStage forward: real-name entry with an SMS code sets it to 1, applying an
 * "accredit" ticket raises it to 2, and binding a card sets it to 3; placing an order or binding a
 * card needs stage 2 or more. Recharge and recharge-and-tender do not credit the balance when
 * called: they build a Ticket and return gateway HTML for it, and applyTicket later adds the
 * amount to the balance, records a flow and a message, and for "tender" pays the order if it is
 * still unpaid. Balance payment and withdrawal both check the trade password, and a withdrawal
 * charges the configured cashFee once this month's withdrawal count reaches totalCashTimes.
 * Failures are thrown as ApiError, carrying a code and a message.
 */
final class TradeRoutes {

    private TradeRoutes() {
    }

    static void register(Backend b) {
        final State s = b.state;

        // O1 首页
        b.add("/home", false, r -> {
            long now = s.now();
            JSONArray banners = new JSONArray();
            JSONArray data = s.data.getJSONArray("banners");
            for (int i = 0; i < data.size(); i++) {
                JSONObject d = data.getJSONObject(i);
                long start = s.relative(d, "start");
                long end = s.relative(d, "end");
                if (start <= now && now < end) {
                    banners.add(obj("image", d.getString("image"), "appLink", d.getString("appLink"),
                            "startDate", start, "endDate", end));
                }
            }
            List<JSONObject> notices = CenterRoutes.notices(s, null);
            JSONArray products = new JSONArray();
            for (State.Product p : onSale(s)) {
                if (products.size() < 3) {
                    products.add(p.toJson(now));
                }
            }
            return obj("banners", banners, "notices", notices.subList(0, Math.min(5, notices.size())),
                    "products", products);
        });

        // O2 产品列表
        b.add("/products", false, r -> {
            long now = s.now();
            String type = r.str("type");
            List<State.Product> chosen = new ArrayList<State.Product>();
            if ("honour".equals(type) || "soldout".equals(type)) {
                for (State.Product p : s.products) {
                    if (type.toUpperCase().equals(p.status(now))) {
                        chosen.add(p);
                    }
                }
            } else if ("commission".equals(type)) {
                for (State.Product p : onSale(s)) {
                    if (p.commissionBase != null) {
                        chosen.add(p);
                    }
                }
            } else if ("reward".equals(type)) {
                State.Coupon coupon = null;
                Long rewardId = r.lng("rewardId");
                if (r.user != null && rewardId != null) {
                    for (State.Coupon c : r.user.coupons) {
                        if (c.id == rewardId) {
                            coupon = c;
                        }
                    }
                }
                for (State.Product p : onSale(s)) {
                    if ("PUBLISHED".equals(p.status(now))
                            && (coupon == null || Math.min(p.maxAmount, p.remaining()) >= coupon.floor)) {
                        chosen.add(p);
                    }
                }
            } else {
                chosen.addAll(onSale(s));
            }
            List<JSONObject> all = new ArrayList<JSONObject>();
            for (State.Product p : chosen) {
                all.add(p.toJson(now));
            }
            JSONObject pager = State.pager(all, r.pageNumber(), r.pageSize());
            return obj("list", pager.get("list"), "pager", pager);
        });

        // O3 产品详情
        b.add("/products/{serial}", false, r -> obj("product", product(s, r.var(0)).toJson(s.now())));

        // O4 创建订单 (可带上本单要用的优惠券 preferenceId, 支付时使用; 旧版购买页带上选的银行卡 cardId)
        b.add("/orders", true, r -> {
            State.User u = r.user;
            if (u.bfStage < 2) {
                throw new ApiError("2022", "请先开通托管账户");
            }
            State.Product p = product(s, r.need("serial", "产品编号"));
            double amount = r.amount("amount");
            checkBuy(s, p, amount);
            double commission = 0;
            if (p.commissionBase != null && u.remainCommission > 0) {
                double unit = p.commissionBase * 10.0;
                commission = Math.min(u.remainCommission, Math.floor(amount / unit) * 10);
            }
            State.Order order = new State.Order();
            order.orderNo = s.newOrderNo();
            order.user = u;
            order.product = p;
            order.amount = amount;
            order.commission = State.round2(commission);
            order.createdAt = s.now();
            order.coupon = s.couponFor(u, order, integer(r.lng("preferenceType")), r.lng("preferenceId"));
            order.cardId = r.lng("cardId") == null ? 0 : r.lng("cardId");
            s.orders.put(order.orderNo, order);
            r.msg = "订单已创建";
            return obj("order", obj("orderNo", order.orderNo, "amount", order.amount, "commission", order.commission));
        });

        // O5 余额支付订单
        b.add("/v2/orders/finish/{orderNo}", true, r -> {
            State.Order order = unpaidOrder(s, r.user, r.var(0));
            checkTradePassword(r.user, r.str("payCode"));
            State.Coupon coupon = s.couponFor(r.user, order, integer(r.lng("preferenceType")), r.lng("preferenceId"));
            s.pay(r.user, order, coupon);
            r.msg = "支付成功";
            return null;
        });

        // 旧版购买页: 可提取的佣金和该产品的提佣比例 (每购 commissionBase 元提 1 元); 产品不可提佣时为 {}
        b.add("/products/{serial}/commission", true, r -> {
            State.Product p = product(s, r.var(0));
            return p.commissionBase == null ? null
                    : obj("commission", obj("commission", r.user.remainCommission, "proportion", p.commissionBase));
        });

        // O6 订单结果
        b.add("/orders/{orderNo}", true, r -> obj("order", payResult(s, order(s, r.user, r.var(0)))));

        // B1 支持的银行
        b.add("/banks", false, r -> {
            JSONArray list = new JSONArray();
            JSONArray banks = s.data.getJSONArray("banks");
            for (int i = 0; i < banks.size(); i++) {
                JSONObject bank = banks.getJSONObject(i);
                list.add(obj("bankCode", bank.getString("bankCode"), "bankName", bank.getString("bankName"),
                        "maxPayInfo", bank.getString("maxPayInfo")));
            }
            return obj("list", list);
        });

        // B2 曾用银行卡
        b.add("/center/bankCards", true, r -> {
            JSONArray list = new JSONArray();
            for (State.Card c : r.user.cardHistory) {
                list.add(c.toJson());
            }
            return obj("list", list);
        });

        // B3 当前绑定的银行卡
        b.add("/baofoo/getbankinfo", true, r -> obj("bankcard", r.user.card == null ? null : r.user.card.toJson()));

        // B4 实名开户: 1001 需短信验证, 1002 已开户待授权
        b.add("/baofoo/bindState", true, r -> {
            State.User u = r.user;
            if (u.bfStage >= 2) {
                throw new ApiError("2022", "您已开通托管账户");
            }
            JSONObject result = obj("hadLLOrder", u.cardHistory.isEmpty() ? 0 : 1);
            if (u.bfStage == 1) {
                throw new ApiError("1002", "请完成授权", result);
            }
            String realName = r.need("realName", "真实姓名");
            String idCard = r.need("idCard", "身份证号");
            if (realName.length() < 2 || realName.length() > 20) {
                throw new ApiError("2020", "请输入真实姓名");
            }
            if (!idCard.matches("^\\d{17}[\\dXx]$")) {
                throw new ApiError("2020", "身份证号格式不正确");
            }
            for (State.User other : s.usersByMobile.values()) {
                if (other != u && idCard.equalsIgnoreCase(other.idCard)) {
                    throw new ApiError("2021", "该身份证已被使用");
                }
            }
            String code = r.str("bindCode");
            if (code == null) {
                throw new ApiError("1001", "请输入短信验证码");
            }
            s.checkSms(u.mobile, "bindRegister", code);
            u.realName = realName;
            u.idCard = idCard.toUpperCase();
            u.bfStage = 1;
            r.msg = "实名认证成功";
            return result;
        });

        // B5 托管账户授权
        b.add("/baofoo/inAccredit", true, r -> {
            if (r.user.bfStage == 0) {
                throw new ApiError("2022", "请先完成实名认证");
            }
            if (r.user.bfStage >= 2) {
                throw new ApiError("2022", "您已开通托管账户");
            }
            State.Ticket t = new State.Ticket();
            t.action = "accredit";
            t.user = r.user;
            return obj("html", Backend.gatewayHtml(s, r.host, t));
        });

        // B6 存管短信 (发往用户本人手机)
        b.add("/baofoo/sendmsg", true, r -> {
            String action = r.need("action", "action");
            if (!"bindBankcard".equals(action) && !"bindRegister".equals(action)) {
                throw new ApiError("2001", "参数action错误");
            }
            int countdown = s.sendSms(r.user.mobile, action);
            r.msg = "验证码已发送";
            return obj("countdown", countdown);
        });

        // B7 绑定银行卡 (银行由卡号识别); 旧版快捷支付: 以 cardId 绑定曾用的银行卡, 带 orderNo 时绑定下单时选的卡并由它支付该订单
        b.add("/baofoo/bindcard", true, r -> {
            State.User u = r.user;
            if (u.bfStage < 2) {
                throw new ApiError("2022", "请先开通托管账户");
            }
            if (u.card != null) {
                throw new ApiError("2025", "您已绑定银行卡");
            }
            State.Order order = r.str("orderNo") == null ? null : unpaidOrder(s, u, r.str("orderNo"));
            State.Card earlier = earlierCard(u, order != null ? Long.valueOf(order.cardId) : r.lng("cardId"));
            String cardNumber = earlier != null ? earlier.cardNumber : r.need("bank_no", "银行卡号").replace(" ", "");
            if (!cardNumber.matches("^\\d{16,19}$")) {
                throw new ApiError("2024", "银行卡号格式不正确");
            }
            JSONObject bank = s.bankOfCard(cardNumber);
            if (bank == null) {
                throw new ApiError("2024", "暂不支持该银行的银行卡");
            }
            String mobile = earlier != null ? (earlier.mobile != null ? earlier.mobile : u.mobile)
                    : AccountRoutes.checkMobile(r.need("mobile", "银行预留手机号"));
            State.Ticket tender = null;
            if (order != null) {
                tender = new State.Ticket();
                tender.action = "tender";
                tender.user = u;
                tender.order = order;
                tender.amount = State.round2(tender.order.amount
                        - State.cashOff(tender.order, s.couponFor(u, tender.order, null, null)));
                if (tender.amount > bank.getDoubleValue("maxPay")) {
                    throw new ApiError("2041", "超出银行卡单笔限额(" + bank.getString("maxPayInfo") + ")");
                }
            }
            s.checkSms(u.mobile, "bindBankcard", r.str("validate_code"));
            State.Card card = null;
            for (State.Card c : u.cardHistory) {
                if (c.cardNumber.equals(cardNumber)) {
                    card = c;
                }
            }
            if (card == null) {
                card = new State.Card();
                card.id = s.newId();
                card.cardNumber = cardNumber;
                u.cardHistory.add(card);
            }
            card.bankCode = bank.getString("bankCode");
            card.bankName = bank.getString("bankName");
            card.maxPayInfo = bank.getString("maxPayInfo");
            card.maxPay = bank.getDoubleValue("maxPay");
            card.maxCashInfo = bank.getDoubleValue("maxCashInfo");
            card.mobile = mobile;
            u.card = card;
            u.bfStage = 3;
            s.message(u, "U", "绑卡成功", "您已成功绑定" + card.bankName + "尾号"
                    + cardNumber.substring(cardNumber.length() - 4) + "的银行卡。", null, null);
            r.msg = "绑卡成功";
            if (tender == null) {
                return null;
            }
            applyTicket(s, tender);
            r.msg = "绑卡成功, 订单已支付";
            return obj("order", payResult(s, tender.order));
        });

        // P1 账户余额
        b.add("/baofoo/checkaccount", true, r -> obj("balance", r.user.balance));

        // P3 充值
        b.add("/baofoo/recharge/{bankId}", true, r -> {
            State.Card card = card(r.user);
            double amount = r.amount("amount");
            double min = s.rules.getDoubleValue("minRecharge");
            if (amount < min) {
                throw new ApiError("2040", "充值金额不能低于" + (long) min + "元");
            }
            if (amount > card.maxPay) {
                throw new ApiError("2041", "超出银行卡单笔限额(" + card.maxPayInfo + ")");
            }
            State.Ticket t = new State.Ticket();
            t.action = "recharge";
            t.user = r.user;
            t.amount = amount;
            return obj("html", Backend.gatewayHtml(s, r.host, t));
        });

        // P4 充值并投标 (amount = 订单金额 - 余额)
        b.add("/baofoo/rechargeAndTender/{id}", true, r -> {
            State.Card card = card(r.user);
            State.Order order = unpaidOrder(s, r.user, r.need("orderNo", "订单号"));
            double amount = r.amount("amount");
            if (amount <= 0) {
                throw new ApiError("2040", "充值金额须大于0");
            }
            if (amount > card.maxPay) {
                throw new ApiError("2041", "超出银行卡单笔限额(" + card.maxPayInfo + ")");
            }
            State.Ticket t = new State.Ticket();
            t.action = "tender";
            t.user = r.user;
            t.amount = amount;
            t.order = order;
            t.couponType = integer(r.lng("preferenceType"));
            t.couponId = r.lng("preferenceId");
            s.couponFor(r.user, order, t.couponType, t.couponId);
            return obj("html", Backend.gatewayHtml(s, r.host, t));
        });

        // P5 提现
        b.add("/baofoo/cash", true, r -> {
            State.User u = r.user;
            State.Card card = card(u);
            Long cardId = r.lng("cardId");
            if (cardId != null && cardId != card.id) {
                throw new ApiError("2023", "银行卡信息不符");
            }
            double money = r.amount("money");
            if (money <= 0) {
                throw new ApiError("2040", "请输入提现金额");
            }
            if (money > u.balance) {
                throw new ApiError("2035", "可提现余额不足");
            }
            if (money > card.maxCashInfo) {
                throw new ApiError("2041", "超出单笔提现限额" + State.money(card.maxCashInfo) + "元");
            }
            checkTradePassword(u, r.str("payCode"));
            double fee = cashedThisMonth(s, u) >= s.rules.getIntValue("totalCashTimes")
                    ? s.rules.getDoubleValue("cashFee") : 0;
            if (money <= fee) {
                throw new ApiError("2040", "提现金额须大于手续费" + State.money(fee) + "元");
            }
            u.balance = State.round2(u.balance - money);
            u.withdrawals.add(s.now());
            s.flow(u, "提现", -money, s.now());
            s.message(u, "U", "提现申请成功", "您申请提现" + State.money(money) + "元至" + card.bankName + "尾号"
                    + card.cardNumber.substring(card.cardNumber.length() - 4) + ", 手续费" + State.money(fee)
                    + "元, 实际到账" + State.money(money - fee) + "元。", null, null);
            r.msg = "提现申请已提交";
            return null;
        });

        // P6 提现次数与手续费
        b.add("/cashLimit", true, r -> obj("cashedTimes", cashedThisMonth(s, r.user),
                "totalCashTimes", s.rules.getIntValue("totalCashTimes"), "cashFee", s.rules.getDoubleValue("cashFee")));

        // P7 资金流水
        b.add("/baofoo/flow", true, r -> {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (State.Flow f : r.user.flows) {
                list.add(obj("type", f.type, "date", f.date, "amount", f.amount));
            }
            return obj("pager", State.pager(list, r.pageNumber(), r.pageSize()));
        });
    }

    /** Applies a gateway link and returns the path of the success page to redirect to. */
    static String applyTicket(State s, State.Ticket t) {
        State.User u = t.user;
        long now = s.now();
        if ("accredit".equals(t.action)) {
            if (u.bfStage == 1) {
                u.bfStage = 2;
                s.message(u, "U", "托管账户开通成功", "您的宝付托管账户已开通, 绑定银行卡后即可充值投资。", null, null);
            }
            return "/h5/succ/account-succ.html";
        }
        u.balance = State.round2(u.balance + t.amount);
        s.flow(u, "充值", t.amount, now);
        s.message(u, "U", "充值成功", "您已成功充值" + State.money(t.amount) + "元。", null, null);
        if ("tender".equals(t.action)) {
            if (!"STATUS_UNPAY".equals(t.order.status)) {
                throw new ApiError("2034", "订单已处理, 充值金额已存入账户余额");
            }
            s.pay(u, t.order, s.couponFor(u, t.order, t.couponType, t.couponId));
        }
        return "/zjtg/succ";
    }

    static List<State.Product> onSale(State s) {
        long now = s.now();
        List<State.Product> list = new ArrayList<State.Product>();
        for (State.Product p : s.products) {
            if ("PUBLISHED".equals(p.status(now))) {
                list.add(p);
            }
        }
        for (State.Product p : s.products) {
            if ("PRESELL".equals(p.status(now))) {
                list.add(p);
            }
        }
        return list;
    }

    static State.Product product(State s, String serial) {
        State.Product p = s.product(serial);
        if (p == null) {
            throw new ApiError("2030", "产品不存在");
        }
        return p;
    }

    /** The purchase rules the product screens check. */
    static void checkBuy(State s, State.Product p, double amount) {
        String status = p.status(s.now());
        if ("PRESELL".equals(status)) {
            throw new ApiError("2031", "产品尚未开售");
        }
        if (!"PUBLISHED".equals(status)) {
            throw new ApiError("2031", "产品已售罄或已结束");
        }
        if (amount < p.minAmount) {
            throw new ApiError("2032", "购买金额低于最小购买金额");
        }
        if (amount > p.maxAmount) {
            throw new ApiError("2032", "购买金额超过最大购买金额");
        }
        if (amount > p.remaining()) {
            throw new ApiError("2032", "超出可购份额");
        }
        double units = amount / p.minAmount;
        if (Math.abs(units - Math.rint(units)) > 1e-9) {
            throw new ApiError("2032", "购买金额须为" + (long) p.minAmount + "元的整数倍");
        }
    }

    static State.Order order(State s, State.User u, String orderNo) {
        State.Order order = s.orders.get(orderNo);
        if (order == null || order.user != u) {
            throw new ApiError("2033", "订单不存在");
        }
        return order;
    }

    static State.Order unpaidOrder(State s, State.User u, String orderNo) {
        State.Order order = order(s, u, orderNo);
        if (!"STATUS_UNPAY".equals(order.status)) {
            throw new ApiError("2034", "订单已处理");
        }
        return order;
    }

    static State.Card card(State.User u) {
        if (u.card == null) {
            throw new ApiError("2023", "请先绑定银行卡");
        }
        return u.card;
    }

    /** The user's earlier card of that id; null when no id is given. */
    static State.Card earlierCard(State.User u, Long id) {
        if (id == null) {
            return null;
        }
        for (State.Card c : u.cardHistory) {
            if (c.id == id) {
                return c;
            }
        }
        throw new ApiError("2023", "银行卡不存在");
    }

    static void checkTradePassword(State.User u, String payCode) {
        if (u.tradePassword == null) {
            throw new ApiError("2042", "请先设置交易密码");
        }
        if (!u.tradePassword.equals(payCode)) {
            throw new ApiError("1010", "交易密码错误");
        }
    }

    static int cashedThisMonth(State s, State.User u) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(s.now());
        int count = 0;
        for (long t : u.withdrawals) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(t);
            if (c.get(Calendar.YEAR) == now.get(Calendar.YEAR) && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                count++;
            }
        }
        return count;
    }

    static Integer integer(Long v) {
        return v == null ? null : v.intValue();
    }

    static JSONObject payResult(State s, State.Order order) {
        State.Product p = order.product;
        JSONObject o = obj("orderNo", order.orderNo, "status", order.status, "amount", order.amount,
                "commission", order.commission, "additionInfo", order.additionInfo);
        State.Investment inv = order.investment;
        if (inv != null) {
            boolean snow = p.isSnowball();
            int n = snow ? p.periods().size() : 0;
            double[] first = inv.rates(snow ? 1 : p.term);
            double[] last = inv.rates(snow ? p.stageDays(n) : p.term);
            o.put("income", inv.expectedIncome());
            o.put("minIncome", snow ? State.round2(inv.amount * (first[0] + first[1]) * p.stageDays(1) / 365.0)
                    : inv.expectedIncome());
            o.put("settlementTime", snow ? inv.stageEnd(n) : inv.settlementDate);
            o.put("actualMoney", order.actualMoney);
            o.put("preferenceName", order.coupon == null ? null : order.coupon.label());
            JSONObject activity = s.data.getJSONObject("orderActivity");
            if (activity != null) {
                o.put("showActivity", activity);
            }
            o.put("product", obj("name", p.name, "category", p.category, "rate", State.rate(last[0] + last[1]),
                    "minRate", State.rate(first[0] + first[1]), "term", p.term));
        } else {
            o.put("actualMoney", order.amount);
            o.put("product", obj("name", p.name, "category", p.category, "rate", p.finalRate(),
                    "minRate", p.finalRate(), "term", p.term));
        }
        return o;
    }
}
