/*
 * Computes HMAC-SHA1 of a string or a byte array under a UTF-8 encoded string key and returns it
 * as lowercase hex. Both overloads share toHex and return null on rejected input or any exception
 * instead of throwing.
 */
package com.taobao.hotfix.util;

import android.text.TextUtils;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 消息摘要算法—HMAC算法 (HmacSHA1, 十六进制输出)
 */
public class HmacUtils {
	private static final String ALGORITHM = "HmacSHA1";
	private static final String UTF8 = "UTF-8";
	private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * A null or empty message or key returns null before any crypto work; a 20-byte digest becomes
	 * 40 hex characters.
	 */
	public static final String hmacSha1(String message, String key) {
		char[] signature = null;
		if (TextUtils.isEmpty(message) || TextUtils.isEmpty(key)) {
			return null;
		}
		try {
			Mac mac = Mac.getInstance(ALGORITHM);
			SecretKey secretKey = new SecretKeySpec(key.getBytes(UTF8),
					ALGORITHM);
			mac.init(secretKey);
			signature = toHex(mac.doFinal(message.getBytes(UTF8)));
		} catch (Exception e) {
			return null;
		}
		return new String(signature);
	}

	/**
	 * Each byte yields two characters, high nibble first. Masking with 0xF0 before the unsigned
	 * shift keeps negative bytes in range, e.g. byte -85 (0xAB) gives 'a' then 'b'.
	 */
	private static char[] toHex(byte[] data) {
		int l = data.length;
		char[] out = new char[l << 1];

		int i = 0;
		for (int j = 0; i < l; i++) {
			out[(j++)] = HEX_DIGITS[((0xF0 & data[i]) >>> 4)];
			out[(j++)] = HEX_DIGITS[(0xF & data[i])];
		}
		return out;
	}

	/**
	 * Only a null message is rejected here, so an empty array is still hashed.
	 */
	public static String hmacSha1(byte[] message, String key) throws Exception {
		char[] signature = null;
		if (null == message || TextUtils.isEmpty(key)) {
			return null;
		}
		try {
			Mac mac = Mac.getInstance(ALGORITHM);
			SecretKey secretKey = new SecretKeySpec(key.getBytes(UTF8),
					ALGORITHM);
			mac.init(secretKey);
			signature = toHex(mac.doFinal(message));
		} catch (Exception e) {
			return null;
		}
		return new String(signature);
	}
}
