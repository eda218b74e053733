/*
 * Connects the lottery view to the server. Each attach binds the message handlers and requests the
 * draw count, which the 13400 handler passes to the view. A start press sends request 3401, and
 * the 13401 reply either starts the spin or shows a failure and re-enables the button. Bindings
 * are released on detach and made again on the next attach.
 */
package com.pelmebex.sanguo.view.quest.dailylottery;

import android.os.Message;
import android.view.View;

import com.pelmebex.lib.bind.BindToMessage;
import com.pelmebex.lib.bind.IBindable;
import com.pelmebex.lib.utils.Log;
import com.pelmebex.sanguo.GameMain;
import com.pelmebex.sanguo.common.BindManager;
import com.pelmebex.sanguo.message.ProtocolDefine;
import com.pelmebex.sanguo.view.GameViewControllerBase;
import com.pelmebex.sanguo.view.common.ToastMgr;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryViewController extends GameViewControllerBase<ILotteryView> {

	public LotteryViewController(ILotteryView viewIF) {
		super(viewIF);
	}

	@Override
	public void onViewFirstAttachedToWindow() {
		super.onViewFirstAttachedToWindow();

		// The click listener is registered only on the first attach.
		setAllOnClickListener();
	}
	
	@Override
	public void onViewAttachedToWindow() {
		super.onViewAttachedToWindow();
		// Both bindings are made again on each attach, because detach unbinds all of them.
		_bindManager.bindIBindableToData(_bindProcessor);
		_bindManager.bindIBindableToMessage(_bindProcessor);
		
		// Asks for the draw count on every attach, so reopening the view refreshes it.
		GameMain.getInstance().sendMsgToServer(ProtocolDefine.makeProtocolMsg(3400), 13400);
	}
	
	@Override
	public void onViewDetachedFromWindow() {
		super.onViewDetachedFromWindow();
		_bindManager.unbindAll();
	}

	private void setAllOnClickListener() {
		getViewInterface().setBeginBtnOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabled before the check. With no draws left it stays disabled, because only
				// the end of a spin or a refused draw re-enables it.
				getViewInterface().setBeginState(false); 
				//获得奖励生效转移到动画播放完后 
				if (getViewInterface().getLotteryTime() > 0) {
					//获取可点击次数 如果大于0才能点击
					GameMain.getInstance().sendMsgToServer(ProtocolDefine.makeProtocolMsg(3401), 0);
				} else {
					ToastMgr.getInstance().showToast("您的祈福次数已用完!");
				}
			}
		});
	}

	/**
	 * Field initializers run in order, so the processor must exist before the manager is built
	 * with it.
	 */
	private BindProcessor _bindProcessor = new BindProcessor();
	private BindManager _bindManager = new BindManager(_bindProcessor);
	private class BindProcessor implements IBindable {

		@Override
		public boolean isBindValid() {
			// Always valid, so the bindings never lapse on their own.
			return true;
		}
		
		@BindToMessage(13400)
		public void receive_lottery_update_req(Message msg) {
			JSONArray ja = (JSONArray)msg.obj;
			if (Log.enable)
				Log.i("lottery", "收到消息13400");
			
			// Status 0 is success, and element 1 then holds the count under "ct". On any other
			// status the displayed count is left unchanged.
			int statusCode = ja.optInt(0);
			if (statusCode == 0) {
				JSONObject infoJo = ja.optJSONObject(1);
				int ct = infoJo.optInt("ct");
				
				getViewInterface().initLotteryTime(ct);
			}
		} 
		
		@BindToMessage(13401)
		public void receive_lottery_reward_resp(Message msg) {
			JSONArray ja = (JSONArray)msg.obj;
			
			// The reply is laid out as [status, slot index, amount, critical]; absent entries read
			// as 0 or false.
			int statusCode = ja.optInt(0);
			int rewardIndex = ja.optInt(1);
			int rewardNum = ja.optInt(2);
			boolean isCritical = ja.optBoolean(3);
			
			if (statusCode == 0) {
				
				// 在播放完旋转动画后，执行获得奖励处理
				getViewInterface().setRotateEffect(rewardIndex, rewardNum, isCritical);
			} else {
				ToastMgr.getInstance().showToast("祈福失败,非法操作");
				// No spin runs, so the button disabled on click is enabled again here.
				getViewInterface().setBeginState(true);
			}
		} 
	}

}
