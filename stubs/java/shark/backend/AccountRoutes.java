/*
 * Replacement for the app's backend, which can't be had: account routes — login, SMS codes, register,
 * passwords, user information, trade password, feedback, daily sign-in and credits.
 */
package shark.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;

import static shark.backend.State.obj;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static final String MOBILE = "^0?(13|14|15|17|18)[0-9]{9}$";

    static void register(Backend b) {
        final State s = b.state;

        // A1 登录: password = 小写十六进制 SHA-1(登录密码)
        b.add("/login", false, r -> {
            String mobile = r.need("mobile", "手机号");
            String password = r.need("password", "密码");
            State.User u = s.usersByMobile.get(mobile);
            if (u == null) {
                throw new ApiError("2006", "该手机号未注册");
            }
            if (!sha1(u.password).equalsIgnoreCase(password)) {
                u.failCount++;
                throw new ApiError("2005", "手机号或密码错误", obj("failCount", u.failCount));
            }
            u.failCount = 0;
            r.msg = "登录成功";
            return obj("userKey", newSession(s, u), "externId", u.externId, "failCount", 0);
        });

        // A2 发送验证码
        b.add("/identifyingcode", false, r -> {
            String mobile = checkMobile(r.need("mobile", "手机号"));
            String type = r.need("type", "验证码类型");
            boolean registered = s.usersByMobile.containsKey(mobile);
            if ("register".equals(type)) {
                if (registered) {
                    throw new ApiError("2003", "该手机号已注册");
                }
            } else if ("forgetpassword".equals(type) || "forgetpaypassword".equals(type)) {
                if (!registered) {
                    throw new ApiError("2006", "该手机号未注册");
                }
            } else {
                throw new ApiError("2001", "验证码类型错误");
            }
            int countdown = s.sendSms(mobile, type);
            r.msg = "验证码已发送";
            return obj("countdown", countdown);
        });

        // 注册前检查手机号可否注册 (不发验证码)
        b.add("/register/check", false, r -> {
            if (s.usersByMobile.containsKey(checkMobile(r.need("mobile", "手机号")))) {
                throw new ApiError("2003", "该手机号已注册");
            }
            r.msg = "该手机号可以注册";
            return null;
        });

        // A3 注册 (明文密码)
        b.add("/register/completion", false, r -> {
            String mobile = checkMobile(r.need("mobile", "手机号"));
            String password = checkPassword(r.need("password", "密码"));
            if (s.usersByMobile.containsKey(mobile)) {
                throw new ApiError("2003", "该手机号已注册");
            }
            State.User inviter = null;
            String inviterMobile = r.str("inviterMobile");
            if (inviterMobile != null) {
                inviter = s.usersByMobile.get(inviterMobile);
                if (inviter == null) {
                    throw new ApiError("2011", "邀请人不存在");
                }
            }
            s.checkSms(mobile, "register", r.str("code"));

            State.User u = new State.User();
            u.id = s.newId();
            u.mobile = mobile;
            u.password = password;
            u.externId = s.randomHex(8);
            u.createdAt = s.now();
            u.deviceId = r.str("deviceId");
            u.channel = r.str("channel");
            u.businessId = r.str("businessId");
            u.inviter = inviter;
            if (inviter != null) {
                inviter.invitees.add(0, u);
            }
            s.usersByMobile.put(mobile, u);

            JSONObject w = s.data.getJSONObject("welcomeCoupon");
            State.Coupon welcome = s.grantCoupon(u, w.getIntValue("type"), w.getDoubleValue("money"),
                    w.getDoubleValue("floor"), w.getString("name"), w.getString("conditionStr"), w.getIntValue("validDays"));
            s.message(u, "S", "欢迎注册", "欢迎加入! 新手注册礼" + welcome.label() + "已放入您的卡券, 有效期"
                    + w.getIntValue("validDays") + "天。", null, null);
            JSONArray activities = s.data.getJSONArray("activities");
            for (int i = 0; i < activities.size(); i++) {
                JSONObject a = activities.getJSONObject(i);
                long now = s.now();
                if (s.relative(a, "start") <= now && now < s.relative(a, "end")) {
                    s.message(u, "A", a.getString("name"), a.getString("name") + "火热进行中, 点击查看详情",
                            a.getString("appLink"), a.getString("banner"));
                }
            }
            r.msg = "注册成功";
            return obj("userkey", newSession(s, u), "externId", u.externId, "preferenceName", welcome.name);
        });

        // A4 找回登录密码
        b.add("/resetPassword", false, r -> {
            String mobile = r.need("mobile", "手机号");
            String password = checkPassword(r.need("password", "新密码"));
            State.User u = s.usersByMobile.get(mobile);
            if (u == null) {
                throw new ApiError("2006", "该手机号未注册");
            }
            s.checkSms(mobile, "forgetpassword", r.str("code"));
            u.password = password;
            r.msg = "密码重置成功, 请使用新密码登录";
            return null;
        });

        // A5 修改登录密码
        b.add("/center/modifyPassword", true, r -> {
            String old = r.need("oldPassword", "原密码");
            String password = checkPassword(r.need("password", "新密码"));
            if (!r.user.password.equals(old)) {
                throw new ApiError("2007", "原密码错误");
            }
            r.user.password = password;
            r.msg = "密码修改成功";
            return null;
        });

        // A6 用户信息
        b.add("/center/information", true, r -> obj("userInfo", userInfo(r.user)));

        // P2 设置(1) / 找回(2) 交易密码
        b.add("/baofoo/setpassword/{type}", true, r -> {
            String type = r.var(0);
            String password = r.need("password", "交易密码");
            if (!password.matches("^\\d{6}$")) {
                throw new ApiError("2043", "交易密码须为6位数字");
            }
            if (password.matches("^(\\d)\\1{5}$") || "123456".equals(password)) {
                throw new ApiError("2043", "交易密码过于简单");
            }
            if ("1".equals(type)) {
                if (r.user.tradePassword != null) {
                    throw new ApiError("2046", "交易密码已设置");
                }
                r.msg = "交易密码设置成功";
            } else if ("2".equals(type)) {
                s.checkSms(r.user.mobile, "forgetpaypassword", r.str("identifyingCode"));
                r.msg = "交易密码修改成功";
            } else {
                throw new ApiError("2001", "参数type错误");
            }
            r.user.tradePassword = password;
            return null;
        });

        // S4 意见反馈
        b.add("/system/feedback", false, r -> {
            String content = r.str("content");
            if (content == null) {
                throw new ApiError("2070", "请输入反馈内容");
            }
            s.feedbacks.add(obj("mobile", r.str("mobile"), "content", content, "date", s.now()));
            r.msg = "感谢您的反馈";
            return null;
        });

        // R1 签到信息
        b.add("/checkSign", true, r -> obj("times", streak(s, r.user), "prizes", s.data.getJSONArray("signPrizes")));

        // R2 签到
        b.add("/sign", true, r -> {
            State.User u = r.user;
            LocalDate today = s.day(s.now());
            if (today.equals(u.lastSignDay)) {
                throw new ApiError("1101", "今日已签到");
            }
            u.signTimes = today.minusDays(1).equals(u.lastSignDay) ? u.signTimes + 1 : 1;
            u.lastSignDay = today;
            JSONArray table = s.data.getJSONArray("signPrizes");
            JSONObject prize = table.getJSONObject((u.signTimes - 1) % table.size());
            int type = prize.getIntValue("type");
            double amount = prize.getDoubleValue("amount");
            if (type == 3) { // 掌币
                addCredits(s, u, (long) amount, "连续签到第" + u.signTimes + "天奖励");
                CenterRoutes.addPrize(s, u, 3, (long) amount + "掌币", "每日签到", 1);
                r.msg = "签到成功, 获得" + (long) amount + "掌币";
            } else { // 现金红包
                JSONObject red = s.data.getJSONObject("signRedPacket");
                s.grantCoupon(u, 4, amount, red.getDoubleValue("floor"), red.getString("name"),
                        red.getString("conditionStr"), red.getIntValue("validDays"));
                CenterRoutes.addPrize(s, u, 2, State.money(amount) + "元现金红包", "每日签到", 1);
                r.msg = "签到成功, 获得" + State.money(amount) + "元现金红包";
            }
            return obj("times", u.signTimes);
        });

        // R3 积分总数
        b.add("/totalCredits", true, r -> obj("credit", r.user.credits));

        // R4 积分明细
        b.add("/center/credits", true, r -> obj("credit", r.user.credits,
                "pager", State.pager(r.user.creditLog, r.pageNumber(), r.pageSize())));
    }

    static JSONObject userInfo(State.User u) {
        return obj("mobile", u.mobile, "realName", u.realName, "idCard", u.idCard, "bfStage", u.bfStage,
                "hasSetPassword", u.tradePassword == null ? 0 : 1);
    }

    static String newSession(State s, State.User u) {
        String key = s.randomHex(16);
        s.sessions.put(key, u);
        return key;
    }

    /** Consecutive sign-in days that still count (signed today or yesterday). */
    static int streak(State s, State.User u) {
        LocalDate today = s.day(s.now());
        if (u.lastSignDay != null && (u.lastSignDay.equals(today) || u.lastSignDay.equals(today.minusDays(1)))) {
            return u.signTimes;
        }
        return 0;
    }

    static void addCredits(State s, State.User u, long credits, String description) {
        u.credits += credits;
        u.creditLog.add(0, obj("createDate", s.now(), "creditChanges", credits, "description", description));
    }

    static String checkMobile(String mobile) {
        if (!mobile.matches(MOBILE)) {
            throw new ApiError("2002", "手机号格式不正确");
        }
        return mobile;
    }

    static String checkPassword(String password) {
        if (password.length() < 6 || password.length() > 16) {
            throw new ApiError("2008", "密码长度应为6-16位");
        }
        return password;
    }

    static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : digest) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
