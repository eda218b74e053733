/*
 * Extracts only resultStatus from a semicolon-separated payment result string.
 */
package com.belvotia.pays;

/**
 * 支付结果串 "resultStatus={9000};memo={...};result={...}" 中的状态码
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		// A null input leaves the status null.
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int end = content.lastIndexOf("}");
		// Takes the text between key={ and the last }, e.g. resultStatus={9000} gives 9000; with
		// no } past the prefix it returns an empty string.
		return end < prefix.length() ? "" : content.substring(prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
