/*
 * Produces the 32-character lowercase hex MD5 of a string's UTF-8 bytes, and a one-off key hashed
 * from the current time and a random number.
 */
package com.belvotia.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 32 位小写 MD5
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff and %02x print each byte as exactly two digits, so -1 prints
				// as ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 订单查询用的一次性 key
	 */
	public static String Stringmd5() {
		return getMD5(System.currentTimeMillis() + "_" + Math.random());
	}
}
