/*
 * Computes a SHA-1 digest of a string and returns it as lowercase hex.
 */
package com.velrenor.xksdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * <p>功能描述：计算SHA-1摘要，返回十六进制字符串</p>
     */
    public static String sha1(String str) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        // getBytes uses the platform default charset, so non-ASCII text hashes according to that
        // charset.
        messageDigest.update(str.getBytes());
        byte[] digest = messageDigest.digest();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // The mask turns the signed byte into 0 to 255. Values under 16 give one hex digit, so
            // a zero is prepended to keep 40 characters in all.
            String hexStr = Integer.toHexString(digest[i] & 0xFF);
            if (hexStr.length() < 2) {
                stringBuffer.append(0);
            }
            stringBuffer.append(hexStr);
        }
        return stringBuffer.toString();
    }
}
