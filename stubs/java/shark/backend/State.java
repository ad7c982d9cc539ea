/*
 * Replacement for the app's backend, which can't be had: the state it keeps in memory (users, sessions,
 * SMS codes, products, orders, investments, coupons, credits, prizes, messages, fund flows, invitation
 * rewards), the static data loaded from stubs/backend/data.json, and the rules the routes share
 * (paying an order, accruing interest, settling investments, paging lists).
 */
package shark.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class State {

    static final long DAY = 24L * 3600 * 1000;
    static final ZoneId ZONE = ZoneId.systemDefault();

    final File dataFile;
    final String baseUrl;
    final JSONObject data;
    final JSONObject rules;
    final long startBase; // 10:00 of the day the server started

    final Map<String, User> usersByMobile = new LinkedHashMap<String, User>();
    final Map<String, User> sessions = new HashMap<String, User>();
    final List<Product> products = new ArrayList<Product>();
    final Map<String, Order> orders = new HashMap<String, Order>();
    final Map<Long, Investment> investments = new LinkedHashMap<Long, Investment>();
    final Map<String, Sms> smsCodes = new HashMap<String, Sms>();   // mobile|type -> code
    final Map<String, String> lastSms = new HashMap<String, String>(); // mobile -> last code sent
    final Map<String, Ticket> tickets = new HashMap<String, Ticket>();
    final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
    JSONObject version;

    long clockOffset;
    private long nextId = 1000;
    private int orderSeq;
    final SecureRandom random = new SecureRandom();

    State(File dataFile, String baseUrl) {
        this.dataFile = dataFile;
        this.baseUrl = baseUrl;
        String text;
        try {
            text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read backend data file " + dataFile.getAbsolutePath(), e);
        }
        data = JSON.parseObject(text.replace("${server}", baseUrl));
        rules = data.getJSONObject("rules");
        startBase = LocalDate.now(ZONE).atTime(10, 0).atZone(ZONE).toInstant().toEpochMilli();
        version = data.getJSONObject("version");
        JSONArray list = data.getJSONArray("products");
        for (int i = 0; i < list.size(); i++) {
            products.add(new Product(list.getJSONObject(i), this));
        }
    }

    /*--------------------------------------------------------------------------------------------
     | time, ids, numbers
     ---------------------------------------------------------------------------------------------*/

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate();
    }

    long startOf(LocalDate day) {
        return day.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    /** A *Days / *Hours field of the data file as epoch millis. */
    long relative(JSONObject o, String prefix) {
        long t = startBase;
        if (o.containsKey(prefix + "Days")) {
            t += o.getLongValue(prefix + "Days") * DAY;
        }
        if (o.containsKey(prefix + "Hours")) {
            t += o.getLongValue(prefix + "Hours") * 3600 * 1000;
        }
        return t;
    }

    long newId() {
        return ++nextId;
    }

    String newOrderNo() {
        orderSeq++;
        return "SK" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date(now()))
                + String.format("%04d", orderSeq);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static double round2(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** A rate as a fraction, without float noise. */
    static double rate(double v) {
        return new BigDecimal(v).setScale(6, RoundingMode.HALF_UP).doubleValue();
    }

    static String money(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String maskMobile(String mobile) {
        return mobile.length() < 11 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** {"first","next","nextNumber","list"} for one page (pageNumber is 1-based). */
    static JSONObject pager(List<?> all, int pageNumber, int pageSize) {
        if (pageNumber < 1) {
            pageNumber = 1;
        }
        if (pageSize < 1) {
            pageSize = 10;
        }
        long from = (long) (pageNumber - 1) * pageSize;
        long to = Math.min(all.size(), from + pageSize);
        JSONArray list = new JSONArray();
        for (long i = from; i < to; i++) {
            list.add(all.get((int) i));
        }
        return obj("first", pageNumber == 1, "next", to < all.size(), "nextNumber", pageNumber + 1, "list", list);
    }

    /*--------------------------------------------------------------------------------------------
     | lookups
     ---------------------------------------------------------------------------------------------*/

    Product product(String serial) {
        for (Product p : products) {
            if (p.serial.equals(serial)) {
                return p;
            }
        }
        return null;
    }

    JSONObject bankOfCard(String cardNumber) {
        JSONArray banks = data.getJSONArray("banks");
        for (int i = 0; i < banks.size(); i++) {
            JSONObject bank = banks.getJSONObject(i);
            JSONArray bins = bank.getJSONArray("bins");
            for (int j = 0; j < bins.size(); j++) {
                if (cardNumber.startsWith(bins.getString(j))) {
                    return bank;
                }
            }
        }
        return null;
    }

    /*--------------------------------------------------------------------------------------------
     | SMS codes (printed, not sent)
     ---------------------------------------------------------------------------------------------*/

    /** "Sends" a 6-digit code for (mobile, type); returns the countdown in seconds. */
    int sendSms(String mobile, String type) {
        String key = mobile + "|" + type;
        int countdown = rules.getIntValue("smsCountdown");
        long now = now();
        Sms old = smsCodes.get(key);
        if (old != null && now - old.sentAt < countdown * 1000L) {
            long left = countdown - (now - old.sentAt) / 1000;
            throw new ApiError("2009", "验证码已发送, 请" + left + "秒后再试");
        }
        Sms sms = new Sms();
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.sentAt = now;
        smsCodes.put(key, sms);
        lastSms.put(mobile, sms.code);
        System.out.println("[SMS] " + mobile + " " + type + " " + sms.code);
        return countdown;
    }

    /** Checks and uses up the code last sent for (mobile, type). */
    void checkSms(String mobile, String type, String code) {
        if (code == null) {
            throw new ApiError("2004", "请输入验证码");
        }
        String key = mobile + "|" + type;
        Sms sms = smsCodes.get(key);
        if (sms == null || !sms.code.equals(code)
                || now() - sms.sentAt > rules.getIntValue("smsValidMinutes") * 60000L) {
            throw new ApiError("2004", "验证码错误或已失效");
        }
        smsCodes.remove(key);
    }

    void message(User u, String type, String title, String content, String url, String imageUrl) {
        Message m = new Message();
        m.id = newId();
        m.type = type;
        m.title = title;
        m.content = content;
        m.url = url;
        m.imageUrl = imageUrl;
        m.date = now();
        u.messages.add(0, m);
    }

    void flow(User u, String type, double amount, long date) {
        Flow f = new Flow();
        f.type = type;
        f.amount = round2(amount);
        f.date = date;
        u.flows.add(0, f);
    }

    Coupon grantCoupon(User u, int type, double money, double floor, String name, String conditionStr, int validDays) {
        Coupon c = new Coupon();
        c.id = newId();
        c.type = type;
        c.money = money;
        c.floor = floor;
        c.name = name;
        c.conditionStr = conditionStr;
        c.startDate = now();
        c.endDate = startOf(day(now()).plusDays(validDays + 1)) - 1000;
        u.coupons.add(0, c);
        return c;
    }

    /*--------------------------------------------------------------------------------------------
     | orders and investments
     ---------------------------------------------------------------------------------------------*/

    /** The coupon a payment names (else the one named with the order), checked against the order; null when none is named. */
    Coupon couponFor(User u, Order order, Integer type, Long id) {
        if (id == null && order.coupon != null) {
            id = order.coupon.id;
        }
        if (id == null || id <= 0) {
            return null;
        }
        for (Coupon c : u.coupons) {
            if (c.id == id) {
                if (type != null && type != c.type) {
                    throw new ApiError("2036", "优惠券类型不符");
                }
                if (c.status(now()) == 1) {
                    throw new ApiError("2036", "该优惠券已使用");
                }
                if (c.status(now()) == 4) {
                    throw new ApiError("2036", "该优惠券已过期");
                }
                if (order.amount < c.floor) {
                    throw new ApiError("2036", "投资满" + (long) c.floor + "元才可使用该优惠券");
                }
                return c;
            }
        }
        throw new ApiError("2036", "优惠券不存在");
    }

    static double cashOff(Order order, Coupon c) {
        if (c != null && (c.type == 3 || c.type == 4)) {
            return Math.min(c.money, order.amount);
        }
        return 0;
    }

    /** Pays an UNPAY order from the balance (trade password already checked by the caller). */
    void pay(User u, Order order, Coupon coupon) {
        long now = now();
        Product p = order.product;
        if (!"PUBLISHED".equals(p.status(now))) {
            order.status = "STATUS_FAILED";
            throw new ApiError("2031", "该产品当前不可购买");
        }
        if (order.amount > p.remaining()) {
            order.status = "STATUS_FAILED";
            throw new ApiError("2032", "超出可购份额");
        }
        double actual = round2(order.amount - cashOff(order, coupon));
        if (u.balance + 1e-9 < actual) {
            throw new ApiError("2035", "账户余额不足");
        }
        u.balance = round2(u.balance - actual);
        flow(u, "投资" + p.name, -actual, now);
        if (coupon != null) {
            coupon.usedAt = now;
            coupon.orderNo = order.orderNo;
        }
        double commission = Math.min(order.commission, u.remainCommission);
        if (commission > 0) {
            u.remainCommission = round2(u.remainCommission - commission);
            u.balance = round2(u.balance + commission);
            flow(u, "佣金提现", commission, now);
            u.rewards.add(0, new Reward("购买" + p.name + "提取佣金", now, -commission, "commission", null));
        }
        order.commission = commission;
        p.soldAmount = round2(p.soldAmount + order.amount);
        p.shoppers++;

        Investment inv = new Investment();
        inv.id = newId();
        inv.user = u;
        inv.order = order;
        inv.product = p;
        inv.amount = order.amount;
        inv.startDate = now;
        inv.coupon = coupon;
        inv.status = "STATUS_INTEREST";
        if (!p.isSnowball()) {
            inv.settlementDate = now + p.term * DAY;
        }
        investments.put(inv.id, inv);
        u.investments.add(0, inv);

        order.status = "STATUS_PAID";
        order.paidAt = now;
        order.coupon = coupon;
        order.actualMoney = actual;
        order.investment = inv;
        if (u.card != null) {
            order.bankName = u.card.bankName;
            order.cardTail = u.card.cardNumber.substring(u.card.cardNumber.length() - 4);
        }
        order.additionInfo = "已支付" + money(actual) + "元, 次日起计息";
        message(u, "U", "投资成功", "您已成功投资" + p.name + " " + money(order.amount) + "元, 实付"
                + money(actual) + "元。", null, null);

        User inviter = u.inviter;
        if (inviter != null) {
            double c = round2(order.amount * rules.getDoubleValue("inviteCommissionRate"));
            if (c > 0) {
                inviter.totalCommission = round2(inviter.totalCommission + c);
                inviter.remainCommission = round2(inviter.remainCommission + c);
                inviter.rewards.add(0, new Reward("好友" + maskMobile(u.mobile) + "投资" + money(order.amount)
                        + "元获得佣金", now, c, "commission", u));
            }
            if (!u.invested) {
                double r = rules.getDoubleValue("inviteFirstRebate");
                inviter.totalRebate = round2(inviter.totalRebate + r);
                inviter.remainRebate = round2(inviter.remainRebate + r);
                inviter.rewards.add(0, new Reward("好友" + maskMobile(u.mobile) + "首次投资奖励", now, r, "rebate", u));
            }
            message(inviter, "U", "邀请奖励到账", "您邀请的好友" + maskMobile(u.mobile) + "完成投资, 奖励已到账。", null, null);
        }
        u.invested = true;
    }

    /** Applies what time has brought: matured investments are repaid, snowball stages are closed. */
    void settle() {
        long now = now();
        for (Investment inv : investments.values()) {
            if (!"STATUS_INTEREST".equals(inv.status)) {
                continue;
            }
            User u = inv.user;
            if (!inv.product.isSnowball()) {
                if (now >= inv.settlementDate) {
                    double income = round2(inv.accruedTotal(inv.settlementDate));
                    inv.status = "STATUS_REPAID";
                    inv.repayDate = inv.settlementDate;
                    inv.paidIncome = income;
                    u.balance = round2(u.balance + inv.amount + income);
                    flow(u, "回款" + inv.product.name, inv.amount + income, inv.settlementDate);
                    message(u, "U", "回款到账", inv.product.name + "已到期, 本金" + money(inv.amount) + "元及收益"
                            + money(income) + "元已返回账户余额。", null, null);
                }
                continue;
            }
            while ("STATUS_INTEREST".equals(inv.status)) {
                int stage = inv.closedStages + 1;
                long end = inv.stageEnd(stage);
                if (now < end) {
                    break;
                }
                double accrued = inv.accruedTotal(end);
                if (inv.redeemStatus == 1) {
                    double residual = round2(accrued - inv.paidIncome);
                    inv.status = "STATUS_REPAID";
                    inv.repayDate = end;
                    inv.paidIncome = round2(accrued);
                    u.balance = round2(u.balance + inv.amount + residual);
                    flow(u, "赎回" + inv.product.name, inv.amount + residual, end);
                    message(u, "U", "赎回到账", inv.product.name + "P" + stage + "阶段赎回完成, 本金" + money(inv.amount)
                            + "元及利息" + money(residual) + "元已返回账户余额。", null, null);
                    inv.closedStages = stage;
                    break;
                } else if (inv.interestRedeemStatus == 1) {
                    double residual = round2(accrued - inv.paidIncome);
                    inv.paidIncome = round2(accrued);
                    u.balance = round2(u.balance + residual);
                    flow(u, "利息赎回" + inv.product.name, residual, end);
                    message(u, "U", "利息赎回到账", inv.product.name + "P" + stage + "阶段利息" + money(residual)
                            + "元已返回账户余额。", null, null);
                }
                inv.closedStages = stage;
                inv.redeemStatus = 0;
                inv.interestRedeemStatus = 0;
            }
        }
    }

    /** Income of one user on one day: {interest, bonus, commission, rebate}. */
    double[] incomeOn(User u, LocalDate d) {
        long now = now();
        long from = startOf(d);
        long to = Math.min(startOf(d.plusDays(1)), now);
        double[] r = new double[4];
        if (to <= from) {
            return r;
        }
        for (Investment inv : u.investments) {
            double[] a = inv.accrued(to);
            double[] b = inv.accrued(from);
            r[0] += a[0] - b[0];
            r[1] += a[1] - b[1];
        }
        for (Reward w : u.rewards) {
            if (w.amount > 0 && w.date >= from && w.date < to) {
                if ("commission".equals(w.kind)) {
                    r[2] += w.amount;
                } else {
                    r[3] += w.amount;
                }
            }
        }
        return r;
    }

    /** Days (newest first) from the user's first income to today. */
    List<LocalDate> incomeDays(User u) {
        long first = Long.MAX_VALUE;
        for (Investment inv : u.investments) {
            first = Math.min(first, inv.startDate);
        }
        for (Reward w : u.rewards) {
            first = Math.min(first, w.date);
        }
        List<LocalDate> days = new ArrayList<LocalDate>();
        if (first == Long.MAX_VALUE) {
            return days;
        }
        LocalDate today = day(now());
        for (LocalDate d = today; !d.isBefore(day(first)); d = d.minusDays(1)) {
            days.add(d);
        }
        return days;
    }

    static JSONObject incomeJson(double[] r) {
        return obj("interestIncome", round2(r[0]), "bonusIncome", round2(r[1]),
                "commissionIncome", round2(r[2]), "rebateIncome", round2(r[3]));
    }

    /*--------------------------------------------------------------------------------------------
     | model
     ---------------------------------------------------------------------------------------------*/

    static final class User {
        long id;
        String mobile, password, tradePassword, realName, idCard, externId;
        String channel, deviceId, businessId;
        int bfStage;
        User inviter;
        boolean invested;
        long createdAt;
        int failCount;
        Card card;
        final List<Card> cardHistory = new ArrayList<Card>();
        double balance;
        long credits;
        final List<JSONObject> creditLog = new ArrayList<JSONObject>();
        LocalDate lastSignDay;
        int signTimes;
        final List<Coupon> coupons = new ArrayList<Coupon>();
        final List<Prize> prizes = new ArrayList<Prize>();
        final List<Message> messages = new ArrayList<Message>();
        final List<Flow> flows = new ArrayList<Flow>();
        final List<Long> withdrawals = new ArrayList<Long>();
        final List<Investment> investments = new ArrayList<Investment>();
        final List<User> invitees = new ArrayList<User>();
        final List<Reward> rewards = new ArrayList<Reward>();
        double totalCommission, remainCommission, totalRebate, remainRebate;
    }

    static final class Card {
        long id;
        String bankCode, bankName, cardNumber, maxPayInfo, mobile;
        double maxPay, maxCashInfo;

        JSONObject toJson() {
            return obj("id", id, "bankCode", bankCode, "bankName", bankName, "cardNumber", cardNumber,
                    "maxPayInfo", maxPayInfo, "maxCashInfo", maxCashInfo);
        }
    }

    static final class Coupon {
        long id;
        int type;
        double money, floor;
        String name, conditionStr, orderNo;
        long startDate, endDate, usedAt;

        /** 0 unused, 1 used, 4 expired */
        int status(long now) {
            if (usedAt > 0) {
                return 1;
            }
            return now > endDate ? 4 : 0;
        }

        /** How the order screens name a coupon in use. */
        String label() {
            switch (type) {
                case 1:
                    return name + "(+" + money + "%)";
                case 2:
                    return name + "(" + money + "倍)";
                default:
                    return name + "(¥" + money(money) + ")";
            }
        }
    }

    static final class Prize {
        long id;
        int type, status;
        String prizeName, prizeImage, activityName;
        long date;
        String contactName, contactPhone, contactAddress;
    }

    static final class Message {
        long id;
        String type, title, content, url, imageUrl;
        long date;
        boolean read;

        JSONObject toJson() {
            return obj("id", id, "type", type, "title", title, "content", content, "date", date,
                    "imageUrl", imageUrl, "url", url);
        }
    }

    static final class Flow {
        String type;
        long date;
        double amount;
    }

    static final class Reward {
        final String detail;
        final long date;
        final double amount;
        final String kind; // commission | rebate
        final User invitee;

        Reward(String detail, long date, double amount, String kind, User invitee) {
            this.detail = detail;
            this.date = date;
            this.amount = round2(amount);
            this.kind = kind;
            this.invitee = invitee;
        }
    }

    static final class Sms {
        String code;
        long sentAt;
    }

    /** A one-time link of the custody gateway stand-in. */
    static final class Ticket {
        String action; // accredit | recharge | tender
        User user;
        double amount;
        Order order;
        Integer couponType;
        Long couponId;
    }

    static final class Order {
        String orderNo;
        User user;
        Product product;
        double amount, commission, actualMoney;
        String status = "STATUS_UNPAY";
        long createdAt, paidAt;
        Coupon coupon;
        Investment investment;
        long cardId;
        String additionInfo, bankName, cardTail;
        String payGate = "BFpay";
    }

    static final class Product {
        final State state;
        final String serial, name, category, activityName, riskLevel, remark, fixedStatus;
        final int term, flag, typeId;
        final Integer commissionBase;
        final double interestRate, bonusRate, minAmount, maxAmount, stepAmount, totalAmount;
        final long startTime;
        final JSONArray tags;
        final JSONObject snowball;
        double soldAmount;
        int shoppers;

        Product(JSONObject d, State state) {
            this.state = state;
            serial = d.getString("serial");
            name = d.getString("name");
            category = d.getString("category");
            activityName = d.getString("activityName");
            riskLevel = d.getString("riskLevel");
            remark = d.getString("remark");
            fixedStatus = d.getString("status");
            flag = d.getIntValue("flag");
            typeId = d.getIntValue("typeId");
            commissionBase = d.getInteger("commissionBase");
            minAmount = d.getDoubleValue("minAmount");
            maxAmount = d.getDoubleValue("maxAmount");
            stepAmount = d.getDoubleValue("stepAmount");
            totalAmount = d.getDoubleValue("totalAmount");
            soldAmount = d.getDoubleValue("soldAmount");
            shoppers = d.getIntValue("numberOfShoppers");
            startTime = state.relative(d, "start");
            tags = d.containsKey("productTags") ? d.getJSONArray("productTags") : new JSONArray();
            snowball = d.getJSONObject("snowball");
            if (snowball != null) {
                // 雪球: 期限为第一阶段天数, 利率为第一阶段最低档
                JSONArray periods = snowball.getJSONArray("periodList");
                term = periods.getJSONObject(0).getIntValue("periodDuration");
                JSONObject low = periods.getJSONObject(0).getJSONArray("level").getJSONObject(0);
                interestRate = low.getDoubleValue("interestRate");
                bonusRate = low.getDoubleValue("bonusRate");
                double minI = Double.MAX_VALUE, maxI = 0, minB = Double.MAX_VALUE, maxB = 0;
                for (int i = 0; i < periods.size(); i++) {
                    JSONArray levels = periods.getJSONObject(i).getJSONArray("level");
                    for (int j = 0; j < levels.size(); j++) {
                        JSONObject l = levels.getJSONObject(j);
                        minI = Math.min(minI, l.getDoubleValue("interestRate"));
                        maxI = Math.max(maxI, l.getDoubleValue("interestRate"));
                        minB = Math.min(minB, l.getDoubleValue("bonusRate"));
                        maxB = Math.max(maxB, l.getDoubleValue("bonusRate"));
                    }
                }
                snowball.put("minInterestRate", minI);
                snowball.put("maxInterestRate", maxI);
                snowball.put("minBonusRate", minB);
                snowball.put("maxBonusRate", maxB);
            } else {
                term = d.getIntValue("term");
                interestRate = d.getDoubleValue("interestRate");
                bonusRate = d.getDoubleValue("bonusRate");
            }
        }

        boolean isSnowball() {
            return snowball != null;
        }

        double finalRate() {
            return rate(interestRate + bonusRate);
        }

        double remaining() {
            return Math.max(0, totalAmount - soldAmount);
        }

        String status(long now) {
            if (fixedStatus != null) {
                return fixedStatus;
            }
            if (soldAmount >= totalAmount) {
                return "SOLDOUT";
            }
            return now < startTime ? "PRESELL" : "PUBLISHED";
        }

        JSONArray periods() {
            return snowball.getJSONArray("periodList");
        }

        /** Cumulative days at the end of snowball stage k (1-based); stages past the list last a month each. */
        int stageDays(int k) {
            JSONArray periods = periods();
            int n = periods.size();
            if (k <= n) {
                return periods.getJSONObject(k - 1).getIntValue("periodDuration");
            }
            return periods.getJSONObject(n - 1).getIntValue("periodDuration")
                    + (k - n) * state.rules.getIntValue("snowballExtraStageDays");
        }

        /** {interestRate, bonusRate} of snowball stage k for an amount. */
        double[] stageRates(int k, double amount) {
            JSONArray periods = periods();
            JSONArray levels = periods.getJSONObject(Math.min(k, periods.size()) - 1).getJSONArray("level");
            JSONObject chosen = levels.getJSONObject(0);
            for (int i = 0; i < levels.size(); i++) {
                if (amount >= levels.getJSONObject(i).getDoubleValue("limit")) {
                    chosen = levels.getJSONObject(i);
                }
            }
            return new double[]{chosen.getDoubleValue("interestRate"), chosen.getDoubleValue("bonusRate")};
        }

        JSONObject toJson(long now) {
            JSONObject o = obj("serial", serial, "name", name, "category", category, "activityName", activityName,
                    "status", status(now), "flag", flag, "term", term, "interestRate", interestRate,
                    "bonusRate", bonusRate, "finalRate", finalRate(), "startTime", startTime,
                    "minAmount", minAmount, "maxAmount", maxAmount, "stepAmount", stepAmount,
                    "totalAmount", totalAmount, "soldAmount", soldAmount, "numberOfShoppers", shoppers,
                    "riskLevel", riskLevel, "remark", remark, "productTags", tags, "type", obj("id", typeId));
            if (commissionBase != null) {
                o.put("commissionBase", commissionBase);
            }
            if (snowball != null) {
                o.put("money", snowball);
            }
            return o;
        }
    }

    static final class Investment {
        long id;
        User user;
        Order order;
        Product product;
        double amount, paidIncome;
        long startDate, settlementDate, repayDate;
        Coupon coupon;
        String status;
        // 雪球
        int closedStages, redeemStatus, interestRedeemStatus;

        /** Whole days held at time t, within the investment's life. */
        long heldDays(long t) {
            long end = t;
            if (!product.isSnowball()) {
                end = Math.min(end, settlementDate);
            } else if (repayDate > 0) {
                end = Math.min(end, repayDate);
            }
            return Math.max(0, (end - startDate) / DAY);
        }

        /** Snowball stage (1-based) a number of held days falls in. */
        int stageOfDays(long days) {
            int k = 1;
            while (days > product.stageDays(k)) {
                k++;
            }
            return k;
        }

        long stageEnd(int k) {
            return startDate + product.stageDays(k) * DAY;
        }

        /** {interestRate, bonusRate} that apply after a number of held days (coupon added to the bonus). */
        double[] rates(long days) {
            double[] r = product.isSnowball()
                    ? product.stageRates(stageOfDays(Math.max(days, 1)), amount)
                    : new double[]{product.interestRate, product.bonusRate};
            if (coupon != null && coupon.type == 1) {
                r[1] += coupon.money / 100.0;
            } else if (coupon != null && coupon.type == 2) {
                r[1] += (r[0] + r[1]) * (coupon.money - 1);
            }
            return r;
        }

        /** Interest earned by time t: {interest part, bonus part}. */
        double[] accrued(long t) {
            if (t <= startDate) {
                return new double[2];
            }
            long days = heldDays(t);
            double[] r = rates(days);
            return new double[]{amount * r[0] * days / 365.0, amount * r[1] * days / 365.0};
        }

        double accruedTotal(long t) {
            double[] a = accrued(t);
            return a[0] + a[1];
        }

        /** Income expected at the end: the term, or the last listed snowball stage. */
        double expectedIncome() {
            long days = product.isSnowball() ? product.stageDays(product.periods().size()) : product.term;
            double[] r = rates(days);
            return round2(amount * (r[0] + r[1]) * days / 365.0);
        }

        /** The stage running now, or the one it was redeemed in. */
        int currentStage() {
            return "STATUS_REPAID".equals(status) ? closedStages : closedStages + 1;
        }
    }
}
