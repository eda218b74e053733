/*
 * Returns a new, empty LoadData when the JSON reply holds a "data" object, and null otherwise.
 */
package com.belvotia.biz;

import com.belvotia.bean.LoadData;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilBiz {

	/**
	 * 获取相应信息
	 * 
	 * @param json
	 */
	public LoadData getLoadData(String json) {
		LoadData loadData = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The result is discarded; the call only makes a missing or non-object "data" throw,
			// which leaves loadData null.
			jsonObject.getJSONObject("data");
			loadData = new LoadData();
		} catch (JSONException e) {
		}
		return loadData;
	}
}
