/*
 * Drives the recruit page. Button listeners are wired to the view once, and on each attach a
 * BindProcessor is bound to model data paths and server messages, page-card views are hidden and
 * guide event 5 fires; detach undoes the binding and hiding. Every model change or reply handler
 * calls setNewData with a type code, then asks the view to redraw its list and/or general count.
 * Recruit, fire and head-reset replies also open dialogs, and a successful recruit may start
 * tutorial steps depending on game step and active-general count.
 */
package com.pelmebex.sanguo.view.general.recruit;

import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;

import com.pelmebex.lib.bind.BindToData;
import com.pelmebex.lib.bind.BindToMessage;
import com.pelmebex.lib.bind.IBindable;
import com.pelmebex.lib.utils.Log;
import com.pelmebex.sanguo.GameMain;
import com.pelmebex.sanguo.R;
import com.pelmebex.sanguo.common.BindManager;
import com.pelmebex.sanguo.common.PreferenceManager;
import com.pelmebex.sanguo.message.MessageFactory;
import com.pelmebex.sanguo.message.ProtocolDefine;
import com.pelmebex.sanguo.model.GameModel;
import com.pelmebex.sanguo.model.common.IntegerArrayList;
import com.pelmebex.sanguo.model.general.General;
import com.pelmebex.sanguo.model.general.GeneralList;
import com.pelmebex.sanguo.model.guide.GuideManager;
import com.pelmebex.sanguo.model.playerInfo.PlayerInfoData;
import com.pelmebex.sanguo.view.GameViewControllerBase;
import com.pelmebex.sanguo.view.common.MsgDialog;
import com.pelmebex.sanguo.view.common.MsgShowGirlDialog;
import com.pelmebex.sanguo.view.common.ToastMgr;
import com.pelmebex.sanguo.view.general.train.TrainCreator;
import com.pelmebex.sanguo.view.guide.ShowGirlGuideManager;

import java.util.List;

import org.json.JSONArray;

/**
 * 招贤馆页面Controller
 * 
 */

public class RecruitController extends GameViewControllerBase<IRecruitView> {
	/**
	 * Preferences and an editor are taken once when the controller is constructed; the head-reset
	 * listener reads its own local reference instead.
	 */
	SharedPreferences sp = PreferenceManager.getInstance();
	SharedPreferences.Editor ed = sp.edit();
	
	private BindProcessor _bindProcessor = new BindProcessor();
	/**
	 * One processor instance serves as the manager's owner and as the bound object, so unbindAll
	 * on detach covers every handler below.
	 */
	private BindManager _bindManager = new BindManager(_bindProcessor);

	public RecruitController(IRecruitView view) {
		super(view);
	}

	@Override
	public void onViewAttachedToWindow() {
		_bindManager.bindIBindableToData(_bindProcessor);
		_bindManager.bindIBindableToMessage(_bindProcessor);
		// Paired with showViewsForPageCardClose in onViewDetachedFromWindow; the guide event below
		// fires on every attach, not only the first.
		GameMain.getInstance().getGameStage().hideViewsForPageCard();
		GuideManager.getInstance().triggerGuidEvent(5);
	}

	@Override
	public void onViewDetachedFromWindow() {
		_bindManager.unbindAll();
		GameMain.getInstance().getGameStage().showViewsForPageCardClose();
	}

	@Override
	public void onViewFirstAttachedToWindow() {
		// Button listeners are set in this hook, while data and message binding happens on each
		// attach.
		this.getViewInterface().setRecruitOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						getViewInterface().doRecruit();
					}
				});

		this.getViewInterface().setFireOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getViewInterface().doFire();
					}
				});

		this.getViewInterface().doResetHead(
				new View.OnClickListener() {
					// Kept as listener fields so the nested confirm and cancel listeners can close
					// the same dialog instance.
					String askMsg;
					MsgDialog dialog;

					@Override
					public void onClick(View v) {
						SharedPreferences sp = PreferenceManager.getInstance();
						// Preference "402" defaults to true, so the confirmation dialog is shown
						// unless that key has been stored as false.
						boolean needWarning = sp.getBoolean(
								"402", true);
						if(!needWarning){
							// Without the warning the request goes out at once, waiting for reply
							// 10205, which receive_reset_role_head_resp handles below.
							GameMain
							.getInstance()
							.sendMsgToServerCheckWaiting(
									ProtocolDefine
											.makeProtocolMsg(
													205,
													getViewInterface().getGenRawId()),
									10205);
						} else {
							
							// String.format with no arguments returns the text unchanged.
							askMsg = String
							.format("更换头像消耗10金币，要设定本头像为竞技场和个人信息面板头像么？");
							dialog = MsgDialog.getInstance();
							dialog.setConfirm("确定").setOnClickListener(
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Gold is checked locally before sending: with 9 gold
											// the dialog closes and an insufficient-gold message
											// opens; with 10 or more the request is sent.
											if (GameModel.getInstance()
													.getModelDataRoot()
													.getPlayerInfoData()
													.getGold() < 10) {
												dialog.close();
												MsgDialog.getInstance()
														.OpenMessage("金币不足!");

											} else {
												dialog.close();
												// This path uses sendMsgToServer and passes an extra
												// false to makeProtocolMsg, unlike the no-warning
												// path above.
												GameMain.getInstance().sendMsgToServer(
														ProtocolDefine
																.makeProtocolMsg(
																				205,
																				getViewInterface().getGenRawId(), false),
														10205);
											}
										}
									});
							dialog.setMessage(askMsg);
							dialog.setCancel("取消")
									.setOnClickListener(
											new View.OnClickListener() {
												public void onClick(View v) {
													dialog.close();
												}
											});
							// Shown only after the message and both buttons are configured on the
							// singleton dialog.
							dialog.show();
						}
						
					}
				});
	}

	/**
	 * Message绑定处理
	 */
	private class BindProcessor implements IBindable {
		@Override
		public boolean isBindValid() {
			return true;
		}

		/**
		 * 绑定招募按钮位置请求
		 * 
		 * @param message
		 */
		@BindToMessage(-4708)
		public void receive_REQ_RECRUIT_BUTTON_COORDS(Message message) {
			// Message -4708 only forwards to the view, which supplies the recruit button
			// coordinates.
			getViewInterface().respRecruitBtnCoords();
		}

		/**
		 * 绑定招贤武将列表数据IBindable
		 * 
		 * @param oldValue
		 *            旧绑定数据，没有可以忽略
		 * @param newValue
		 *            需要更新为的新数据。
		 * @param notifyDataPaths
		 *            通知时的带路径，用于后续的判断处理。
		 */
		@BindToData("ge.agl")
		public void update_general_activeList(GeneralList oldValue,
				GeneralList newValue, Object[] notifyDataPaths) {
			if (Log.enable)
				Log.e("RecruitController",
						"update_general_activeList newValue.size() : "
								+ newValue.size());
			// Type 1 is used for every ge.agl change, here and in the element handler, and is
			// followed by both a list and a count redraw.
			getViewInterface().setNewData(1);
			getViewInterface().showGenralList();
			getViewInterface().showGenralNum();
		}

		/**
		 * 绑定可招贤武将列表数据IBindable
		 * 
		 * @param oldValue
		 *            旧绑定数据，没有可以忽略
		 * @param newValue
		 *            需要更新为的新数据。
		 * @param notifyDataPaths
		 *            通知时的带路径，用于后续的判断处理。
		 */
		@BindToData("ge.crl")
		public void update_general_canRecruitList(IntegerArrayList oldValue,
				IntegerArrayList newValue, Object[] notifyDataPaths) {
			if (Log.enable)
				Log.e("RecruitController", "update_general_canRecruitList ");
			// Type 0 is only used for ge.crl; the general count is not redrawn here.
			getViewInterface().setNewData(0);
			getViewInterface().showGenralList();
		}

		/**
		 * 绑定已招贤武将列表数据IBindable
		 * 
		 * @param oldValue
		 *            旧绑定数据，没有可以忽略
		 * @param newValue
		 *            需要更新为的新数据。
		 * @param notifyDataPaths
		 *            通知时的带路径，用于后续的判断处理。
		 */
		@BindToData("ge.rgl")
		public void update_general_recruitedList(IntegerArrayList oldValue,
				IntegerArrayList newValue, Object[] notifyDataPaths) {
			if (Log.enable)
				Log.e("RecruitController",
						"update_general_recruitedList newValue.size() : "
								+ newValue.size());
			getViewInterface().setNewData(2);
			getViewInterface().showGenralList();
		}

		/**
		 * 绑定武将数量IBindable
		 * 
		 * @param oldValue
		 *            旧绑定数据，没有可以忽略
		 * @param newValue
		 *            需要更新为的新数据。
		 * @param notifyDataPaths
		 *            通知时的带路径，用于后续的判断处理。
		 */
		@BindToData("ge.gm")
		public void update_general_genNumMax(byte oldValue, byte newValue,
				Object[] notifyDataPaths) {
			// Type 4 also follows a successful 10813 reply; both paths redraw only the count, not
			// the list.
			getViewInterface().setNewData(4);
			getViewInterface().showGenralNum();
			if (Log.enable)
				Log.e("RecruitController", "update_general_genNumMax : "
						+ newValue);
		}

		/**
		 * 武将列表元素有变化
		 * 
		 * @param oldValue
		 * @param newValue
		 * @param notifyDataPaths
		 */
		@BindToData("ge.agl._E")
		public void update_general_activeList_E(General oldValue,
				General newValue, Object[] notifyDataPaths) {
			if (Log.enable)
				Log.e("RecruitController", "update_general_activeList_E");
			getViewInterface().setNewData(1);
			getViewInterface().showGenralList();
			getViewInterface().showGenralNum();
		}

		/**
		 * 已招贤武将列表元素有变化
		 * 
		 * @param oldValue
		 * @param newValue
		 * @param notifyDataPaths
		 */
		@BindToData("ge.rgl._E")
		public void update_general_recruitedList_E(Integer oldValue,
				Integer newValue, Object[] notifyDataPaths) {
			if (Log.enable)
				Log.e("RecruitController", "update_general_recruitedList_E");
			// Two type codes are set before a single list redraw, 2 then 1; the ge.rdl element
			// handler below does the same with 3 then 1.
			getViewInterface().setNewData(2);
			getViewInterface().setNewData(1);
			getViewInterface().showGenralList();
		}

		/**
		 * 已招贤武将数据列表元素有变化
		 * 
		 * @param oldValue
		 * @param newValue
		 * @param notifyDataPaths
		 */
		@BindToData("ge.rdl._E")
		public void update_general_recruitedDataList_E(General oldValue,
				General newValue, Object[] notifyDataPaths) {
			if (Log.enable)
				Log.e("RecruitController", "update_general_recruitedDataList_E");
			getViewInterface().setNewData(
					3);
			getViewInterface().setNewData(1);
			getViewInterface().showGenralList();
		}

		/**
		 * 绑定招募武将消息
		 * 
		 * @param message
		 */
		@BindToMessage(10811)
		public void receive_recruit_recruit_resp(Message message) {
			if (Log.enable)
				Log.e("RecruitController", "receive_recruit_recruit_resp");
			JSONArray ja = (JSONArray) message.obj;
			// Element 0 of the reply is the result code: 0 is success, 2 is handled as the general
			// limit being reached, and other values are only recorded.
			int result = ja.optInt(0);
			
			//将招募结果记录
			getViewInterface().recordRecruitGenInfo(result, result);
			
			if (result == 0) {
				// Lists 1 and 2 and the count are redrawn before the model's active list is read
				// for the tutorial checks.
				getViewInterface().setNewData(1);
				getViewInterface().setNewData(
						2);
				getViewInterface().showGenralList();
				getViewInterface().showGenralNum();
				List<General> activeList = GameModel.getInstance()
				.getModelDataRoot().getGeneralModelData().getActiveGeneralList();

			    // Exactly two active generals sends action 0 regardless of game step; with three
			    // it is not sent.
			    if(activeList != null && activeList.size() == 2) {
					GameMain.getInstance().getTapjoyActionHandler().sendAction(0);
			    }
				
				int gamestep = GameModel.getInstance().getModelDataRoot()
						.getPlayerInfoData().getGameStep();
				// The game-step bounds are inclusive: at step 1500 with two active generals the
				// guide continues via fromDongZhuoToRecruit(false), while at step 2001 nothing
				// happens.
				if ((gamestep >= 1000) && (gamestep <= 2000) && activeList != null && activeList.size() == 2) {
					ShowGirlGuideManager.getInstance().fromDongZhuoToRecruit(
							false);
				}
				
				// With three active generals in the same step range, a dialog offers to open the
				// formation page.
				if ((gamestep >= 1000) && (gamestep <= 2000) && activeList != null && activeList.size() == 3) {
					final MsgShowGirlDialog girlMsg = new MsgShowGirlDialog(
							GameMain.getInstance().getActivity());
					String msg = "主公现已<font color='#ff4115'>3名武将</font>啦！武将需<font color='#ff4115'>布阵才能出战</font>哟，现在就让新武将<font color='#ff4115'>上阵</font>么？";
					girlMsg.setMessage(msg);
					girlMsg.setCancel("暂不布阵");
					girlMsg.setConfirm("进入布阵").setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Confirm closes the dialog, shows the general_formation page
									// cards, then posts message -4720 to the main thread.
									girlMsg.close();
									TrainCreator
											.showPageCards(R.layout.general_formation);
									// 进入布阵界面
									GameMain
									.getInstance()
									.sendMsgToMainThread(
											MessageFactory
													.creatMessage(-4720));
								}
							});
					girlMsg.show();
				}
				
			} else if (result == 2) {
				// The singleton dialog is held in a final local so the confirm listener closes
				// that same instance.
				final MsgDialog msgDialog = MsgDialog.getInstance();
				// The two branches differ only in text: a maximum of 12 or more, e.g. 12, gets the
				// short message, while 11 or less adds a hint on how to raise the general cap.
				if (getViewInterface().getMaxNumGen() >= 12) {
					String msg = "武将数已达当前最大值，无法再招募！";
					msgDialog.setMessage(msg);
					msgDialog.setConfirm(""
							).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									msgDialog.close();
								}
							});
					msgDialog.setCancel(null);
					msgDialog.showAuto();
				}else{
					String msg = "武将数已达当前最大值，无法再招募！\n"
						+ "可通过攻打玩家、在世界投资获得威望提升官职来增加武将携带上限。";
					msgDialog.setMessage(msg);
					msgDialog.setConfirm(
							""
							).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									msgDialog.close();
								}
							});
					msgDialog.setCancel(null);
					msgDialog.showAuto();
				}
			}
		}

		/**
		 * 绑定解雇武将消息
		 * 
		 * @param message
		 */
		@BindToMessage(10812)
		public void receive_recruit_fire_resp(Message message) {
			if (Log.enable)
				Log.e("RecruitController", "receive_recruit_fire_resp");
			JSONArray ja = (JSONArray) message.obj;
			int result = ja.optInt(0);
			
			//将解雇结果记录
			getViewInterface().recordFireGenInfo(result, result);
			
			// On success the same redraw as a successful recruit runs: types 1 and 2, then list
			// and count.
			if (result == 0) {
				getViewInterface().setNewData(1);
				getViewInterface().setNewData(
						2);
				getViewInterface().showGenralList();
				getViewInterface().showGenralNum();
			} else if (result == 1) {
				final MsgDialog msgDialog = MsgDialog.getInstance();
				String msg = "当前仓库库存无法容纳下当前解雇武将卸下的装备，无法解雇武将，要进入仓库整理库存么？";
				msgDialog.setMessage(msg);
				msgDialog.setCancel("");
				msgDialog.setConfirm("整理仓库").setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								msgDialog.close();
								GameMain
										.getInstance()
										.sendMsgToMainThread(
												MessageFactory
														.creatMessageInt(
																-301,
																R.layout.warehouse));

							}
						});
				msgDialog.showAuto();
			}
		}

		/**
		 * 绑定武将最新属性数据消息
		 * 
		 * @param message
		 */
		@BindToMessage(10806)
		public void receive_recruit_recruited_general_update_resp(
				Message message) {
			if (Log.enable)
				Log.e("RecruitController",
						"recruit_recruited_general_update_resp");
			JSONArray ja = (JSONArray) message.obj;
			int result = ja.optInt(0);
			// On success type 3 is set and showGenralInfo gets -1 rather than a specific general
			// id.
			if (result == 0) {
				getViewInterface().setNewData(
						3);
				getViewInterface().showGenralInfo(-1);
			}
		}

		/**
		 * 添加武将位置数据
		 * 
		 * @param message
		 */
		@BindToMessage(10813)
		public void receive_recruit_add_general_position_resp(Message message) {
			if (Log.enable)
				Log.e("RecruitController",
						"recruit_add_general_position_resp");
			JSONArray ja = (JSONArray) message.obj;
			int result = ja.optInt(0);
			if (result == 0) {
				getViewInterface().setNewData(4);
				getViewInterface().showGenralNum();
			}
		}

		/**
		 * 绑定重置角色头像协议
		 * 
		 * @param message
		 */
		@BindToMessage(10205)
		public void receive_reset_role_head_resp(Message message) {
			if (Log.enable)
				Log.e("RecruitController", "reset_role_head_resp");
			JSONArray ja = (JSONArray) message.obj;
			int result = ja.optInt(0);
			// Only 0 and -1 give feedback. On 0 the player id is captured as final for the confirm
			// listener, which sends 406 with it and expects reply 10403.
			if (result == 0) {
				PlayerInfoData playerInfoData = GameModel.getInstance()
						.getModelDataRoot().getPlayerInfoData();
				final int playerId = playerInfoData.getPlayerId();
				final MsgDialog msgDialog = MsgDialog.getInstance();
				msgDialog.setMessage("设置成功！您的个人信息头像和群英会头像已改变");
				msgDialog.setConfirm("查看").setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								msgDialog.close();
								GameMain
										.getInstance()
										.sendMsgToServer(
												ProtocolDefine
														.makeProtocolMsg(
																406,
																playerId),
												10403);
							}
						});
				msgDialog.setCancel("返回").setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								msgDialog.close();
							}
						});
				msgDialog.show();
			} else if (result == -1) {
				ToastMgr.getInstance().showToast("更换失败");
			}
		}

		/**
		 * 选择武将的功能
		 * 
		 * @param message
		 */
		@BindToMessage(-7607)
		public void AUTO_CHOICE_GENERAL_FROM_RECRUIT(Message message) {
			if (Log.enable)
				Log.e("RecruitController",
						"AUTO_CHOICE_GENERAL_FROM_RECRUIT");
			// message.obj is cast to Integer and unboxed, so the sender must post an Integer.
			int choice = (Integer) message.obj;
			
			getViewInterface().choiceGeneral(choice);//选择武将
		}
		
		/**
		 * 自动招募武将
		 * 
		 * @param message
		 */
		@BindToMessage(-7612)
		public void AUTO_RECRUIT_GENERAL(Message message) {
			if (Log.enable)
				Log.e("RecruitController",
						"AUTO_RECRUIT_GENERAL");
			
			// Unlike the recruit button, which calls doRecruit, this path calls the view's
			// dialog-free recruit.
			getViewInterface().noMSGDialogDoRecruit();//无提示框直接招募
		}

	}
}
