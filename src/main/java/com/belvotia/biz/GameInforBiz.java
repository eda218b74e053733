/*
 * Copies the "data" object of a platform answer into a GameInfor, giving null for absent text
 * fields and 0 for absent numbers.
 */
package com.belvotia.biz;

import com.belvotia.bean.GameInfor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏信息业务
 */
public class GameInforBiz {

	/**
	 * 从平台应答（g=get）的 data 中读出游戏信息，解析失败时返回 null
	 */
	public GameInfor getGameInformation(String json) {
		GameInfor infor = null;
		try {
			JSONObject data = new JSONObject(json).getJSONObject("data");
			// Created only after "data" is found, so a malformed answer or one with no "data"
			// object returns null, never an empty GameInfor.
			infor = new GameInfor();
			infor.setTitle(data.optString("title", null));
			infor.setNotice(data.optString("notice", null));
			infor.setNoticeStatus(data.optInt("notice_status"));
			infor.setStatus(data.optInt("status"));
			infor.setShareType(data.optInt("share_type"));
			infor.setShareText(data.optString("share_text", null));
			infor.setShareImage(data.optString("share_image", null));
			infor.setCurrency(data.optString("currency", null));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infor;
	}
}
