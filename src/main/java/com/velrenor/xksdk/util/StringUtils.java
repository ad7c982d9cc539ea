/*
 * String helpers: blank and empty checks, URL encoding of non-ASCII text, simple HTML unescaping,
 * width conversion, and masking or grouping of card, phone, ID and name strings. It also builds
 * digit-highlighting spans and does character-level JSON indentation. Most helpers return an empty
 * string for null input, while toFullWidth, toHalfWidth, isDigits, digitsOnly and highlightDigits
 * need a non-null argument.
 */
package com.velrenor.xksdk.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isBlank(String str) {
        return (str == null || str.trim().length() == 0);
    }

    public static boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String capitalize(String s) {
        if (isEmpty(s)) {
            return s;
        }
        char c = s.charAt(0);
        // Left unchanged when the first char is not a letter or is already uppercase.
        return (!Character.isLetter(c) || Character.isUpperCase(c))
                ? s
                : new StringBuilder(s.length())
                .append(Character.toUpperCase(c))
                .append(s.substring(1))
                .toString();
    }

    public static String urlEncode(String s) {
        // Byte length equal to char length means every char encodes as one byte in the default
        // charset. Such strings are returned as is, even with spaces or reserved characters in
        // them; only other strings go through URLEncoder.
        if (isEmpty(s) || s.getBytes().length == s.length()) {
            return s;
        } else {
            try {
                return URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException ueEx) {
                throw new RuntimeException("UnsupportedEncodingException occurred. ", ueEx);
            }
        }
    }

    public static String encodeUrlOrDefault(String urlString, String defaultValue) {
        String encoded;
        if (isEmpty(urlString) || urlString.getBytes().length == urlString.length()) {
            encoded = urlString;
        } else {
            try {
                encoded = URLEncoder.encode(urlString, "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                encoded = defaultValue;
            }
        }
        return encoded;
    }

    /**
     * Because the leading .* is greedy, it returns the text of the last anchor the pattern can
     * match; <a href="x">Hi</a> gives Hi. Without DOTALL, input containing a newline never matches
     * and is returned whole.
     */
    public static String extractAnchorText(String htmlString) {
        String anchorText = "";
        if (isEmpty(htmlString)) {
            return anchorText;
        }
        String patternString = ".*<[\\s]*a[\\s]*.*>(.+?)<[\\s]*/a[\\s]*>.*";
        Pattern pattern = Pattern.compile(
                patternString, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(htmlString);
        if (matcher.matches()) {
            anchorText = matcher.group(1);
        } else {
            anchorText = htmlString;
        }
        return anchorText;
    }

    public static String unescapeHtml(String s) {
        if (isEmpty(s)) {
            return s;
        } else {
            // 还原 < 字符
            s = s.replaceAll("&lt;", "<");
            // 还原 > 字符
            s = s.replaceAll("&gt;", ">");
            // 还原 & 字符
            s = s.replaceAll("&amp;", "&");
            // 还原 " 字符
            s = s.replaceAll("&quot;", "\"");

            return s;
        }
    }

    /**
     * 半角转全角
     *
     * @param input String.
     * @return 全角字符串.
     */
    public static String toFullWidth(String input) {
        // Chars below 127 other than 32 are shifted up by a fixed 65248, and 32 maps to 12288.
        // toHalfWidth reverses this for 12288 and 65281 to 65374, which returns 32 and 33 to 126
        // to their starting values.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 32) {
                c[i] = (char) 12288;
            } else if (c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /**
     * 全角转半角
     *
     * @param input String.
     * @return 半角字符串
     */
    public static String toHalfWidth(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public static boolean isDigits(String str) {
        // matches() needs the whole string to fit a one-char pattern, so only a single ASCII digit
        // gives true; 12 gives false.
        Pattern pattern = Pattern.compile("[0-9]");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static String takeLast(String str, int lastNumber) {
        String result = "";

        if (str != null) {
            int length = str.length();
            // A count at or above the length returns the whole string, and null gives the empty
            // string.
            if (lastNumber <= length) {
                int start = length - lastNumber;
                int end = length;
                result = str.substring(start, end);
            } else {
                result = str;
            }
        }

        return result;
    }

    public static String formatBankCard(String text) {
        if (text != null) {
            // Spaces are removed, then a space follows every full group of four except at the end:
            // 1234567890 gives 1234 5678 90, and 12345678 gives 1234 5678.
            return text.replace(" ", "").replaceAll(".{4}(?!$)", "$0 ");
        }
        return "";
    }

    public static String formatPhoneWithSeparator(String phone, String separator) {
        if (phone != null) {
            int len = phone.length();

            // Splits as 3 plus the rest for 4 to 7 chars, and as 3, 4 and the rest above 7:
            // 13812345678 with - gives 138-1234-5678. Up to 3 chars is unchanged.
            if (len > 3 && len <= 7) {
                String s1 = phone.substring(0, 3);
                String s2 = phone.substring(3);
                phone = s1 + separator + s2;
            } else if (len > 7) {
                String s1 = phone.substring(0, 3);
                String s2 = phone.substring(3, 7);
                String s3 = phone.substring(7);
                phone = s1 + separator + s2 + separator + s3;
            }
        } else {
            phone = "";
        }

        return phone;
    }

    public static String maskName(String name) {
        StringBuffer str = new StringBuffer();
        if (name != null) {
            int len = name.length();
            // Keeps the first and last char with one star per hidden char, so abcd gives a**d and
            // ab gives a*. Empty input gives an empty string.
            if (len == 1) {
                str.append(name);
            } else if (len == 2) {
                str.append(name.substring(0, 1));
                str.append("*");
            } else if (len >= 3) {
                str.append(name.substring(0, 1));
                for (int i = 0; i < name.length() - 2; i++) {
                    str.append("*");
                }
                int s = len - 1;
                int e = len;
                str.append(name.substring(s, e));
            }
        }

        return str.toString();
    }

    public static String maskBankCard(String bankCard) {
        StringBuffer str = new StringBuffer();

        if (bankCard != null) {
            int len = bankCard.length();

            // Above 8 chars it keeps the first 4 and last 4, so 16 digits give 4 + 8 stars + 4.
            if (len > 8) {
                int s = 0;
                int e = 4;
                str.append(bankCard.substring(s, e));
                for (int i = 0; i < len - 8; i++) {
                    str.append("*");
                }
                s = len - 4;
                e = len;
                str.append(bankCard.substring(s, e));
            } else {
                str.append(bankCard);
            }
        }

        return str.toString();
    }

    public static String maskPhone(String phone) {
        StringBuffer str = new StringBuffer();

        if (phone != null) {
            int len = phone.length();

            // Above 7 chars it keeps the first 3 and last 4, so 11 chars give 3 + 4 stars + 4.
            if (len > 7) {
                int s = 0;
                int e = 3;
                str.append(phone.substring(s, e));
                for (int i = 0; i < len - 7; i++) {
                    str.append("*");
                }
                s = len - 4;
                e = len;
                str.append(phone.substring(s, e));
            } else {
                str.append(phone);
            }
        }

        return str.toString();
    }

    public static String maskIdCard(String idCard) {
        StringBuffer str = new StringBuffer();

        if (idCard != null) {
            int len = idCard.length();

            // Above 10 chars it keeps the first 6 and last 4, so 18 chars give 6 + 8 stars + 4.
            if (len > 10) {
                int s = 0;
                int e = 6;
                str.append(idCard.substring(s, e));
                for (int i = 0; i < len - 10; i++) {
                    str.append("*");
                }
                s = len - 4;
                e = len;
                str.append(idCard.substring(s, e));
            } else {
                str.append(idCard);
            }
        }

        return str.toString();
    }

    public static String digitsOnly(String str) {
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(str);
        // Removes every char that is not an ASCII digit, so a1 b2 gives 12.
        return matcher.replaceAll("").trim();
    }

    public static SpannableStringBuilder highlightDigits(String str, int color) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            boolean isDigits = isDigits(String.valueOf(c));
            if (isDigits) {
                // Each digit gets its own one-char span; EXCLUSIVE_EXCLUSIVE keeps text inserted
                // at either edge uncolored.
                spannableStringBuilder
                        .setSpan(new ForegroundColorSpan(color), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableStringBuilder;
    }

    /**
     * Indents by characters alone: it breaks after {, [ and commas, and puts each closing bracket
     * on its own line one tab shallower. Quoted strings are not tracked and existing whitespace is
     * kept. For example, {"a":1,"b":[2]} becomes {, tab "a":1,, tab "b":[, two tabs 2, tab ], }.
     */
    public static String formatJson(String jsonStr) {
        if (jsonStr == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        char current = '\0';
        int indent = 0;
        for (int i = 0; i < jsonStr.length(); i++) {
            current = jsonStr.charAt(i);
            // 新起一行时先补上当前层级的缩进
            if (indent > 0 && '\n' == sb.charAt(sb.length() - 1)) {
                sb.append(indent(indent));
            }
            //遇到{ [换行，且下一行缩进
            switch (current) {
                case '{':
                case '[':
                    sb.append(current + "\n");
                    indent++;
                    break;
                //遇到} ]换行，当前行缩进
                case '}':
                case ']':
                    sb.append("\n");
                    // Extra closing brackets can push indent below zero, and indent() then adds
                    // nothing.
                    indent--;
                    sb.append(indent(indent));
                    sb.append(current);
                    break;
                //遇到,换行
                case ',':
                    sb.append(current + "\n");
                    break;
                default:
                    sb.append(current);
            }
        }

        return sb.toString();
    }

    /**
     * 生成指定层数的制表符缩进
     *
     * @param indent 缩进层数
     */
    private static String indent(int indent) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < indent; i++) {
            sb.append("\t");
        }
        return sb.toString();
    }
}
