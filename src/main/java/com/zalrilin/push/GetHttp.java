package com.zalrilin.push;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET request: GetWeb fetches the url; getState gives the HTTP status (-1 when the host can't be
 * reached) and getResult the body as UTF-8 text.
 */
public class GetHttp {
	private final String url;
	private String userAgent = "";
	private int state = -1;
	private String result = "";

	public GetHttp(String url) {
		this.url = url;
	}

	/** "" sends the client's own agent. */
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void GetWeb() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (userAgent != null && userAgent.length() > 0) {
				conn.setRequestProperty("User-Agent", userAgent);
			}
			state = conn.getResponseCode();
			InputStream in = state < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				in.close();
			}
			result = out.toString("UTF-8");
		} catch (Exception e) {
			Log.e("GetHttp", url + ": " + e);
			state = -1;
			result = "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public int getState() {
		return state;
	}

	public String getResult() {
		return result;
	}
}
