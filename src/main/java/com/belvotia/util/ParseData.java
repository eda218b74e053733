/*
 * Decodes a trimmed Base64 platform answer into UTF-8 text; malformed input is logged and becomes
 * an empty string.
 */
package com.belvotia.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 平台应答解码
 */
public class ParseData {

	/**
	 * Base64 应答还原为文本，无法解码时返回空串
	 */
	public static String deciphering(String data) {
		try {
			byte[] bytes = Base64.decode(data.trim(), Base64.DEFAULT);
			return new String(bytes, "UTF-8");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}
}
