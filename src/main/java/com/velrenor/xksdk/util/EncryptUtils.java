/*
 * Returns HashUtils.sha1 of the string and rethrows a missing-algorithm exception unchecked, so
 * callers need no catch.
 */
package com.velrenor.xksdk.util;

import java.security.NoSuchAlgorithmException;

/**
 * 加密工具.
 */
public class EncryptUtils {

    /**
     * 加密: SHA-1摘要的小写十六进制字符串
     */
    public static String encrypt(String str) {
        try {
            return HashUtils.sha1(str);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
