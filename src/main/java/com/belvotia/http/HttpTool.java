/*
 * Sends form-encoded POST requests with HttpURLConnection and returns the response body decoded as
 * UTF-8.
 */
package com.belvotia.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求
 */
public class HttpTool {

	/**
	 * 以表单 POST 参数，返回应答内容；状态码不为 200 时返回 null
	 * 
	 * @param type 0 平台接口（等待 5 秒），1 其它（等待 15 秒）
	 */
	public static String toSring(String url, List<BasicNameValuePair> list, int type) throws IOException {
		// Joins name=value pairs with &, each side URL-encoded in UTF-8; a null value is sent
		// empty, so a=1 and b=null give a=1&b=.
		StringBuilder body = new StringBuilder();
		for (BasicNameValuePair pair : list) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		// Any type other than 0 gets the 15-second timeout, applied to both connecting and
		// reading.
		int timeout = type == 0 ? 5000 : 15000;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// A non-200 reply returns null before the body is read; network failures propagate as
			// IOException, and the finally block disconnects in every case.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
