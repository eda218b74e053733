/*
 * Shows a general's tips panel by handling two server replies whose payload is a JSON array, and
 * pushing the parsed values to the view. On attach, one BindProcessor is bound for both data and
 * messages, and on detach unbindAll is called. Each handler reads a result code from element 0. It
 * only touches the view when that code is 0, taking the payload object from element 1.
 */
package com.pelmebex.sanguo.view.general.generalTips;

import android.os.Message;

import com.pelmebex.lib.bind.BindToMessage;
import com.pelmebex.lib.bind.IBindable;
import com.pelmebex.lib.utils.Log;
import com.pelmebex.sanguo.common.BindManager;
import com.pelmebex.sanguo.view.GameViewControllerBase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息提示框Controller
 * 
 */
public class GeneralTipsViewController extends
		GameViewControllerBase<IGeneralTipsView> {
	/**
	 * The same processor instance is both the manager's owner and the object bound in
	 * onViewAttachedToWindow.
	 */
	private BindProcessor _bindProcessor = new BindProcessor();
	private BindManager _bindManager = new BindManager(_bindProcessor);

	public GeneralTipsViewController(IGeneralTipsView view) {
		super(view);
	}

	@Override
	public void onViewAttachedToWindow() {
		super.onViewAttachedToWindow();
		// 绑定到data和message
		_bindManager.bindIBindableToData(_bindProcessor);
		_bindManager.bindIBindableToMessage(_bindProcessor);
	}

	@Override
	public void onViewDetachedFromWindow() {
		super.onViewDetachedFromWindow();
		_bindManager.unbindAll();
	}
	/**
	 * 信息提示框Message绑定处理
	 */
	private class BindProcessor implements IBindable {
		@Override
		public boolean isBindValid() {
			return true;
		}
		/**
		 * 兵种能力属性绑定
		 * @param message
		 */
		@BindToMessage(10838)
		public void receive_hero_new_info_resp(Message message) {
			if (Log.enable){
				Log.e("GeneralTipsViewController", "receive_hero_new_info_resp");
			}
			JSONArray ja = (JSONArray)message.obj;
			// Any result other than 0 is ignored, with no feedback to the view.
			int result = ja.optInt(0);
			if (result == 0){
				JSONObject ability = ja.optJSONObject(1);
				// optInt yields 0 for a missing key, so an absent stat shows as 0; element 1
				// itself must be an object or ability is null.
				int attack = ability.optInt("at");
				int wldefend = ability.optInt("wd");
				int zldefend = ability.optInt("zd");
				int cldefend = ability.optInt("cd");
				// Arguments are positional: attack, then the values of "wd", "zd" and "cd" in that
				// order.
				getViewInterface().setSoldierAbilityAttr(attack,wldefend,zldefend,cldefend);
				
			}
		}
		/**
		 * 绑定高级属性IBindable
		 * @param message
		 */
		@BindToMessage(10840)
		public void receive_hero_advancedProperty_resp(Message message){
			if (Log.enable){
				Log.e("GeneralTipsViewController", "receive_hero_advancedProperty_resp");
			}
			JSONArray ja = (JSONArray)message.obj;
			//0成功
			int result = ja.optInt(0);
			if (result == 0){
				//{"ah" :X, "ad" :X, "aht" :X}
				JSONObject info = ja.optJSONObject(1);
				
				// These three values arrive as strings and are parsed to floats, so "1.5" becomes
				// 1.5f.
				float ah = Float.valueOf(info.optString("ah"));
				float ad = Float.valueOf(info.optString("ad"));
				float aht = Float.valueOf(info.optString("aht"));
				
				getViewInterface().setAdvancedProperty(ah,ad,aht);
				
			}
		}
	}
}
