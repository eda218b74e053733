/*
 * Static helpers for the business layer. getString sends a request string as the single form field
 * "i" through HttpTool to Conet.TerraceUrl, then deciphers the reply with ParseData. The
 * getResult* methods each parse a JSON reply and read one top-level field: "r", "data", "list" or
 * "msg". No method throws to its caller; failures come back as "-1", -1 or null.
 */
package com.belvotia.biz;

import com.belvotia.http.HttpTool;
import com.belvotia.util.Conet;
import com.belvotia.util.ParseData;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务层基类
 */
public class FatherBiz {

	/**
	 * Returns "" when the post gives null, "-1" on an IOException or ClassNotFoundException, and
	 * otherwise the deciphered reply. Only "-1" marks a transport failure.
	 */
	public static String getString(String request, boolean terrace) {
		String string;
		ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair requestPair = new BasicNameValuePair(
				"i", request);
		list.add(requestPair);
		try {
			string = "";
			String results = post(terrace, list);
			if (results != null) {
				string = ParseData.deciphering(results);
			}
		} catch (IOException e) {
			string = "-1";
		} catch (ClassNotFoundException e) {
			string = "-1";
		}
		return string;
	}

	/**
	 * The URL is the same in both branches; the flag only sets the last argument to
	 * HttpTool.toSring, 0 when terrace is true and 1 otherwise.
	 */
	private static String post(boolean terrace,
			ArrayList<BasicNameValuePair> list) throws IOException,
			ClassNotFoundException {
		if (terrace) {
			return HttpTool.toSring(Conet.TerraceUrl, list, 0);
		} else {
			return HttpTool.toSring(Conet.TerraceUrl, list, 1);
		}
	}

	/**
	 * Stays -1 when the text is not JSON or has no integer "r", so -1 is also the failure value.
	 */
	public static int getResult(String json) {
		int r = -1;
		try {
			JSONObject jsonObject = new JSONObject(json);
			r = jsonObject.getInt("r");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * 获取json数据中data的信息
	 * 
	 * @param json
	 * @return
	 */
	public static String getResultData(String json) {
		// Stays null when parsing fails or "data" is missing; getResultList and getResultMsg
		// follow the same rule.
		String data = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			data = jsonObject.getString("data");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取json数据中list的信息
	 * 
	 * @param json
	 * @return
	 */
	public static String getResultList(String json) {
		String data = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			data = jsonObject.getString("list");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String getResultMsg(String json) {
		String msg = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			msg = jsonObject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
}
