/*
 * Stand-in for the device-id library's StringUtils (com.ta.utdid2): the served library (com.umeng.umsdk:utdid)
 * holds the device id but not this class. Only the member that the SDK calls.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() <= 0;
	}
}
