/*
 * Static format checks for form input, none with side effects. Each Status check first maps input
 * that StringUtils.isEmpty reports as empty to EMPTY. It then applies a regex or a length rule to
 * choose between CORRECT and ERROR. The two six-digit password checks instead return a
 * FormatResult holding a validity flag and a prompt message, and the message is empty on success.
 */
package com.galvevio.shark.utils.formatrule;

import com.velrenor.xksdk.util.StringUtils;

/**
 * 格式校验
 */
public class FormatHelper {

    /**
     * EMPTY lets callers tell missing input apart from badly formatted input.
     */
    public enum Status {
        EMPTY, CORRECT, ERROR
    }

    public static Status validatePhone(String phone) {
        if (StringUtils.isEmpty(phone)) {
            return Status.EMPTY;
        }
        // Accepts 11 digits that begin with 13, 14, 15, 17 or 18, optionally preceded by one 0,
        // which makes 12 characters. A number beginning with 16, or one with only 10 digits, is
        // ERROR.
        if (phone.matches("^0{0,1}(13|14|15|17|18)[0-9]{9}$")) {
            return Status.CORRECT;
        } else {
            return Status.ERROR;
        }
    }

    /**
     * 校验password
     */
    public static Status validatePassword(String password) {
        if (StringUtils.isEmpty(password)) {
            return Status.EMPTY;
        }
        // Only the length is checked, both bounds are inclusive, and any characters are allowed: 5
        // characters is ERROR, 6 and 16 are CORRECT, and 17 is ERROR.
        if (password.length() >= 6 && password.length() <= 16) {
            return Status.CORRECT;
        } else {
            return Status.ERROR;
        }
    }

    /**
     * 不能为空
     */
    public static Status checkNotEmptyText(String text) {
        if (StringUtils.isEmpty(text)) {
            return Status.EMPTY;
        }

        return Status.CORRECT;
    }

    /**
     * Same rule as checkNotEmptyText; the checkNotEmpty* methods from here on differ only in their
     * parameter name.
     */
    public static Status checkNotEmptyValue(String value) {

        if (StringUtils.isEmpty(value)) {
            return Status.EMPTY;
        }

        return Status.CORRECT;
    }

    public static Status checkNotEmptyInput(String input) {

        if (StringUtils.isEmpty(input)) {
            return Status.EMPTY;
        }

        return Status.CORRECT;
    }

    public static Status checkNotEmptyField(String field) {

        if (StringUtils.isEmpty(field)) {
            return Status.EMPTY;
        }

        return Status.CORRECT;
    }

    public static Status checkNotEmptyEntry(String entry) {

        if (StringUtils.isEmpty(entry)) {
            return Status.EMPTY;
        }

        return Status.CORRECT;
    }

    public static Status checkNotEmptyToken(String token) {
        if (StringUtils.isEmpty(token)) {
            return Status.EMPTY;
        }

        return Status.CORRECT;
    }

    public static Status checkNotEmptyCode(String code) {
        if (StringUtils.isEmpty(code)) {
            return Status.EMPTY;
        }

        return Status.CORRECT;
    }

    /**
     * 校验邮箱
     */
    public static Status validateEmail(String pEmail) {
        if (StringUtils.isEmpty(pEmail)) {
            return Status.EMPTY;
        }

        String regex = "^[a-zA-Z][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        if (pEmail.matches(regex)) {
            return Status.CORRECT;
        } else {
            return Status.ERROR;
        }

    }

    public static Status validatePhoneOrCode(String mobile) {
        if (StringUtils.isEmpty(mobile)) {
            return Status.EMPTY;
        }
        // Accepts either exactly four digits or a phone number by the same rule as validatePhone;
        // 0831 is CORRECT and 12345 is ERROR.
        String regex = "(^\\d{4}$)|(^0{0,1}(13|14|15|17|18)[0-9]{9}$)";
        if (mobile.matches(regex)) {
            return Status.CORRECT;
        } else {
            return Status.ERROR;
        }
    }

    /**
     * 此验证会验证重复与连续位数
     */
    public static FormatResult validatePayPassword(String password) {
        if (StringUtils.isEmpty(password)) {
            return new FormatResult(false, "请输入6位纯数字密码");
        } else {
            String regex = "^\\d{6}$";
            if (password.matches(regex)) {
                // The input is already known to be six digits here, so this rejects six identical
                // digits and the single listed run 123456.
                String regexSameOrder = "^(0{6})|(1{6})|(2{6})|(3{6})|(4{6})|(5{6})|(6{6})|(7{6})|(8{6})|(9{6})|(123456)$";
                if (password.matches(regexSameOrder)) {
                    return new FormatResult(false, "密码过于简单，请勿使用相同或连续数字");
                } else {
                    // On success the message is empty, so only isValid tells the outcome.
                    return new FormatResult(true, "");
                }
            } else {
                return new FormatResult(false, "请输入6位纯数字密码");
            }
        }
    }

    /**
     * Same format rule and messages as validatePayPassword but without the weak-password check, so
     * 111111 passes here.
     */
    public static FormatResult validateSixDigitPassword(String input) {
        if (StringUtils.isEmpty(input)) {
            return new FormatResult(false, "请输入6位纯数字密码");
        } else {
            String regex = "^\\d{6}$";
            if (input.matches(regex)) {
                return new FormatResult(true, "");
            } else {
                return new FormatResult(false, "请输入6位纯数字密码");
            }
        }
    }
}
