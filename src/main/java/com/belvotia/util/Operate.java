/*
 * Runs the SDK side of a game: loading game settings at startup, the payment flow, polling an
 * order's status, the quit dialog, the floating window and role reporting. Network calls run on
 * plain threads and report back to the static handler through message codes: 3 or 2 end init, 4 or
 * 6 end the wallet lookup, 5 opens a recharge screen, and 8 or 9 end a payment. State is shared
 * through static fields here and in Conet, so init must run before payMoney, and payMoney sets the
 * context that later screens start from. A payment goes payMoney, then getCard, then code 6, then
 * a real-name check reported on handler2, then methodOfGetMoney, which prices the order and opens
 * the recharge activity.
 */
package com.belvotia.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvotia.activity.BuyRechargeActivity;
import com.belvotia.activity.BuyRechargeDialogActivity;
import com.belvotia.activity.QuitDialog;
import com.belvotia.bean.Body;
import com.belvotia.bean.IPBean;
import com.belvotia.bean.MsgKey;
import com.belvotia.bean.MsgManager;
import com.belvotia.bean.MsgTask;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.GameInforBiz;
import com.belvotia.floatwindow.activity.AccountCenterActivity;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.view.MyDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Operate {

	/**
	 * Set by init and finishGame2; used for toasts, the real-name dialog and the real-name
	 * requests, so init must have run before a payment reaches handler2.
	 */
	static Activity activity;
	/**
	 * Set by payMoney; recharge activities are started from it and the pay service is stopped
	 * through it, so it is null until the first payMoney call.
	 */
	static Activity context;
	/**
	 * Loading dialog shown by payMoney; every path that leaves the payment flow dismisses it.
	 */
	static Dialog rechargDialog;
	static Dialog dialog;
	/**
	 * Written by the status-polling threads just before they post code 9, which hands it to
	 * payFailMessage on the main thread.
	 */
	static String payFailMessage;
	/**
	 * Stopped and cleared once a payment ends with code 8 or 9.
	 */
	public static Intent startServiceIntent;
	/**
	 * Key of the polling task started by payfinish; code 9 and the end cases of payfinishagain
	 * remove the task by this key.
	 */
	static MsgKey msgkey;
	private static MsgTask msgTask;
	private static String PayStatus;
	private static String YiPayBindResult;
	private static GameInforBiz biz;
	/**
	 * Bound cards from the last wallet or card-list lookup; it is replaced by each lookup, and its
	 * being empty or not decides which recharge activity opens.
	 */
	static ArrayList<Body> cardList = null;
	private static IPBean ip = new IPBean();
	public static CallbackListener backListener;
	public static LoadPayCallBackLinstener loadPayBackLinstener;

	public static PayCallBack payCallBack;
	public static Intent isReLandIntent = null;
	static Dialog realNameDialog;
	static String realname_name_pay;
	static String realname_name2_pay;
	/**
	 * Shared by finishGame and the real-name dialog, so each call replaces it; buttons that were
	 * already wired keep the listener they were given.
	 */
	static View.OnClickListener mListener;
	private static final int RESET_PASSWORD_SUCCESS = 0x1;
	private static final int RESULATE_INIT_SURE = 0x12f;
	public static boolean issuccess = false;

	static public void setOperateGame(OperateGame game) {
		Conet.operateGame = game;
	}

	/**
	 * Copies the ids into Conet, starts the IP and IMEI helpers, stores both callbacks, then
	 * fetches game settings in the background; backListener.init later reports the outcome on the
	 * handler.
	 */
	static public void init(Activity activity, String gid, String packageName, String mainName, CallbackListener listener, LoadPayCallBackLinstener loadPayCallbackLinstener) {

		Conet.qid = Util.getXmlData(activity, "TuiguangID", 0);
		Conet.gid = gid;
		Operate.activity = activity;
		Conet.packageName = packageName;
		Conet.mainActivity = mainName;

		UtilOthers.getMobIP2();
		UtilOthers.InitImei(activity);

		backListener = listener;

		loadPayBackLinstener = loadPayCallbackLinstener;

		getGameInformation(activity);
	}

	/**
	 * 进入游戏主界面
	 * **/
	static public void startMain(Activity activity) {
		UtilOthers.startMain_sdk(activity);

	}

	/**
	 * 切换用户
	 * **/
	static public void switchUser(Activity activity) {
		UtilOthers.startMain_sdk(activity);
	}

	/**
	 * Records the order in Conet, shows the loading dialog and starts the wallet lookup; the rest
	 * of the flow runs on handler messages, so the callback only fires after code 8 or 9.
	 */
	static public void payMoney(String serverName, Activity activity, int sid, int fee, String extra, PayCallBack back) {

		Conet.sid = sid;
		Conet.money = fee;

		Conet.extra = extra;
		context = activity;

		Conet.server_name = serverName;
		payCallBack = back;

		rechargDialog = MyDialog.getDialog(activity);
		rechargDialog.show();

		getCard();
	}

	public static void getGameInformation(final Activity activity) {

		new Thread() {

			@Override
			public void run() {
				super.run();

				// Created on this worker thread before the request, so biz is always set when
				// result 0 uses it.
				biz = new GameInforBiz();

				HashMap<String, String> data = new HashMap<String, String>();
				data.put("g", "get");
				data.put("gid", Conet.gid);
				data.put("channel_id", Conet.qid);

				data.put("new", "true");

				data.put("imei", Conet.imei2);

				try {

					String str = Util.SplitJointStr(data);

					String strResult = FatherBiz.getString(str, false);

					// verify and pay_verify are read before result is checked, so a reply without
					// them throws, lands in the catch and posts code 2.
					int result = FatherBiz.getResult(strResult);
					String infodata = FatherBiz.getResultData(strResult);
					JSONObject obj = new JSONObject(infodata);

					Conet.verify = obj.getInt("verify");
					Conet.pay_verify = obj.getInt("pay_verify");
					System.out.println("进入初：" + Conet.verify);

					// Result 0 stores the data and posts 3 after a short pause; result 1 posts 2;
					// any other value posts nothing, so backListener.init is never called.
					if (result == 0) {
						Conet.gamedata = infodata;
						Conet.gameInfor = biz.getGameInformation(strResult);
						Message msg = new Message();
						msg.what = 3;
						Thread.sleep(100);
						handler.sendMessage(msg);
					} else if (result == 1) {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);

					}

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}

		}.start();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that first loads Operate, which
	 * must have one, normally the main thread; worker threads post here so that dialogs,
	 * activities and callbacks run on it.
	 */
	public static Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 3:
				// Code 3 with empty game data still counts as a failed init.
				if (Conet.gamedata.equals("")) {
					backListener.init(false);
					break;
				}

				// Sends device and channel details to initUrl in the background; failures are
				// ignored, and status "-1" posts RESULATE_INIT_SURE back to this handler.
				new Thread() {

					@Override
					public void run() {
						super.run();

						try {

							NameValuePair[] _pair = { new NameValuePair("ip", Conet.ip_imei), new NameValuePair("imei", Conet.imei2), new NameValuePair("channelid", Conet.qid),
									new NameValuePair("gameid", Conet.gid), new NameValuePair("_manufacturer", android.os.Build.BRAND),
									new NameValuePair("_ryos", "android"), new NameValuePair("_ryosversion", android.os.Build.VERSION.RELEASE) };
							String _response = HttpUtil.getData(Conet.initUrl, _pair);
							JSONObject jsonObject = new JSONObject(_response);
							String status = jsonObject.getString("status");
							if (status.equals("-1")) {
								Message message = Message.obtain();
								message.what = RESULATE_INIT_SURE;
								handler.sendMessage(message);
							}
						} catch (Exception e) {
						}

					}

				}.start();

				// Reported at once, without waiting for the device report above to finish.
				backListener.init(true);
				System.out.println("初始化成功..............................");
				break;

			// Code 4 is what getCard posts when the wallet reply is empty or fails JSON parsing,
			// so only the loading dialog is closed.
			case 4:

				if (rechargDialog != null)
					rechargDialog.dismiss();

				break;

			case 2:
				backListener.init(false);
				break;

			// Code 5 comes from the card-list lookups: with at least one card the list goes to
			// BuyRechargeDialogActivity under "BodyList", otherwise plain BuyRechargeActivity
			// opens.
			case 5:

				if (rechargDialog != null)
					rechargDialog.dismiss();

				if (cardList != null && cardList.size() > 0) {
					Intent intent = new Intent(context, BuyRechargeDialogActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("BodyList", cardList);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {

					Intent intent = new Intent(context, BuyRechargeActivity.class);
					context.startActivity(intent);

				}

				break;
			// Code 1 closes both dialogs and always opens the plain recharge screen, whatever
			// cards are known.
			case 1:
				if (rechargDialog != null) {
					rechargDialog.dismiss();
				}
				if (dialog != null) {
					dialog.dismiss();
				}

				Intent intent = new Intent(context, BuyRechargeActivity.class);
				context.startActivity(intent);

				break;

			// Code 6 carries the map built by getCard; keys missing from the reply leave nulls in
			// Conet, except status, which defaults to "0".
			case 6:
				Map<String, Object> _objRes = (Map<String, Object>) msg.obj;

				Conet.mStatus = (String) _objRes.get("status");
				Conet.mRebateList = (ArrayList<Rebate>) _objRes.get("rebates");
				Conet.platAvailableMoney = (String) _objRes.get("usable_coupon");
				Conet.coupon = (String) _objRes.get("coupon");
				Conet.WallMoney = (String) _objRes.get("money");

				// Hands the payment on to the real-name check, whose result arrives on handler2;
				// uses activity from init, not context.
				HttpRealname.sharepayRealname(activity, handler2);

				break;

			// Code 8 reports success with the user id and the undiscounted amount from payMoney,
			// then stops the pay service if it was started.
			case 8:
				if (payCallBack != null) {
					payCallBack.paySuccess(Conet.uid, Conet.money);
				}

				if (startServiceIntent != null) {
					context.stopService(startServiceIntent);
					startServiceIntent = null;
				}

				break;

			// Code 9 first drops the polling task under msgkey, then reports payFailMessage.
			case 9:
				MsgManager.removeMsgTask(msgkey);

				if (payCallBack != null) {
					payCallBack.payFail(payFailMessage);
				}

				if (startServiceIntent != null) {
					context.stopService(startServiceIntent);
					startServiceIntent = null;
				}

				break;

			default:
				break;
			}

		};
	};

	/** 实名认证结果处理 */
	static Handler handler2 = new Handler() {

		// Codes 1102 and 1104 continue to pricing, 1103 aborts with a toast, and 1105 asks the
		// user for real-name details.
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1102:
				methodOfGetMoney(Conet.money);
				break;

			case 1103:
				showToask("身份证号码验证失败，请重新尝试！");
				if (rechargDialog != null)
					rechargDialog.dismiss();
				break;

			// Reached only after 1105 has built realNameDialog, since it dismisses that dialog
			// without a null check.
			case 1104:
				realNameDialog.dismiss();
				methodOfGetMoney(Conet.money);
				break;

			case 1105: {
				realNameDialog = new Dialog(activity, Util.getResID(activity, "ledi_myDialogTheme", "style"));
				realNameDialog.setContentView(Util.getResID(activity, "ledi_pay_realname", "layout"));
				LinearLayout realname_look = (LinearLayout) realNameDialog.findViewById(Util.getResID(activity, "realname_look", "id"));
				realname_look.setVisibility(View.GONE);
				Button realname_yes = (Button) realNameDialog.findViewById(Util.getResID(activity, "pay_realname_yes2", "id"));
				realname_yes.setVisibility(View.VISIBLE);
				final EditText realname_name = (EditText) realNameDialog.findViewById(Util.getResID(activity, "pay_realname", "id"));
				final EditText realname_name2 = (EditText) realNameDialog.findViewById(Util.getResID(activity, "pay_realname2", "id"));
				ImageView img_back = (ImageView) realNameDialog.findViewById(Util.getResID(activity, "realname_back", "id"));

				// Confirm sends the two trimmed fields for checking and gets its answer on
				// handler2 again; back continues to payment only when pay_verify is 3, otherwise
				// it does nothing.
				mListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == Util.getResID(activity, "pay_realname_yes2", "id")) {
							realname_name_pay = realname_name.getText().toString().trim();
							realname_name2_pay = realname_name2.getText().toString().trim();
							HttpRealname.checkRealNameInformation(activity, realname_name_pay, realname_name2_pay, handler2);
							if (rechargDialog != null) {
								rechargDialog.dismiss();
							}
						}
						if (v.getId() == Util.getResID(activity, "realname_back", "id") && Conet.pay_verify == 3) {
							realNameDialog.dismiss();
							methodOfGetMoney(Conet.money);
						}
					}
				};

				img_back.setOnClickListener(mListener);
				realname_yes.setOnClickListener(mListener);
				if (rechargDialog != null) {
					rechargDialog.dismiss();
				}
				realNameDialog.show();
				break;
			}

			default:
				break;
			}
		};
	};

	/**
	 * 计算折扣后打开充值界面
	 * */
	static void methodOfGetMoney(int money) {
		// The first rebate whose getRebate does not return -1 sets the discount as its value
		// divided by ten in integer maths, e.g. 85 gives 8; if none match, the last entry sets 10,
		// and a null entry stops the search with the previous discount kept.
		Conet.money = money;

		if (Conet.mRebateList != null && Conet.mRebateList.size() != 0) {
			for (int i = 0; i < Conet.mRebateList.size(); i++) {
				Rebate bate = Conet.mRebateList.get(i);

				if (bate == null) {
					break;
				} else {
					int _rebate = bate.getRebate(Conet.money);
					if (_rebate != -1) {
						Conet.mReDiscount = _rebate / 10;
						break;
					} else if (i == Conet.mRebateList.size() - 1) {
						Conet.mReDiscount = 10;
					}
				}
			}

		}

		// Price is rounded up: money 99 with discount 8 gives 99 * 8 / 10.0 = 79.2, so mMoney is
		// 80; without is_discount the full amount is charged and the discount reads 10.
		if (Conet.is_discount) {
			Conet.mMoney = (int) Math.ceil(money * Conet.mReDiscount / 10.0);
		} else {
			Conet.mMoney = Conet.money;
			Conet.mReDiscount = 10;
		}

		if (rechargDialog != null)
			rechargDialog.dismiss();

		// Same choice of screen as code 5; context must come from payMoney by now.
		if (cardList != null && cardList.size() > 0) {
			Intent intent = new Intent(context, BuyRechargeDialogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("BodyList", cardList);
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else {

			Intent intent = new Intent(context, BuyRechargeActivity.class);
			context.startActivity(intent);

		}
	}

	private static void getCard() {
		Runnable runnable = new Runnable() {
			public void run() {

				// The encryptkey is the MD5 of the last ten characters of the MD5 of this fixed
				// prefix plus the user id; quickPay and quickPayAndMoneylist build it the same
				// way.
				String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
				str = str.substring(str.length() - 10);
				Map<String, Object> _objRes = new HashMap<String, Object>();
				_objRes.put("status", "0");

				NameValuePair[] wallet_pair = { new NameValuePair("identity_id", Conet.uid), new NameValuePair("identity_type", "2"), new NameValuePair("encryptkey", MD5.getMD5(str)),
						new NameValuePair("sid", Conet.session_id), new NameValuePair("cash", String.valueOf(Conet.money)), new NameValuePair("channel_id", Conet.qid),
						new NameValuePair("game_id", Conet.gid), new NameValuePair("device", "android") };

				String _response = HttpUtil.getData(Conet.walletUrl, wallet_pair);
				// Starts as code 4 and turns into 6 only once the whole reply has parsed, so a
				// JSONException midway still posts 4.
				Message msg = new Message();
				msg.what = 4;
				if (_response != null && !"".equals(_response)) {
					try {
						JSONObject _obj = new JSONObject(_response);
						if (_obj.has("status")) {
							_objRes.put("status", String.valueOf(_obj.getInt("status")));
						}

						if (_obj.has("rebates")) {
							JSONArray array = _obj.getJSONArray("rebates");
							ArrayList<Rebate> mRebate = HttpUtil.parseList(array);
							_objRes.put("rebates", mRebate);

						}
						if (_obj.has("usable_coupon")) {
							_objRes.put("usable_coupon", String.valueOf(_obj.getInt("usable_coupon")));
						}
						if (_obj.has("coupon")) {
							_objRes.put("coupon", _obj.getString("coupon"));
						}
						if (_obj.has("money")) {
							_objRes.put("money", _obj.getString("money"));
						}

						if (_obj.has("cardlist")) {
							cardList = new ArrayList<Body>();
							String cardlist = _obj.getString("cardlist");
							JSONArray arry = new JSONArray(cardlist);

							for (int i = 0; i < arry.length(); i++) {
								JSONObject listobject = arry.getJSONObject(i);

								Body body = new Body();

								if (listobject.has("bindid")) {
									body.setBindid(listobject.getString("bindid"));
								}

								if (listobject.has("card_last")) {
									body.setCard_last(listobject.getString("card_last"));
								}

								// card_name is split so that its last three characters become the
								// type and the rest the name, e.g. "ABCDEFG" gives type "EFG" and
								// name "ABCD"; the name must have at least three characters.
								if (listobject.has("card_name")) {
									String cardnname = listobject.getString("card_name");
									int index = cardnname.length() - 3;
									String type = cardnname.substring(index);
									String name = cardnname.substring(0, index);
									body.setCard_name(name);
									body.setCard_type(type);
								}
								cardList.add(body);
							}
						}

						msg.obj = _objRes;
						msg.what = 6;

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				handler.sendMessage(msg);
			}
		};
		new Thread(runnable).start();

	}

	// 根据uid调用绑卡列表接口
	public static void quickPay() {
		String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
		str = str.substring(str.length() - 10);
		NameValuePair[] binds_orderInfo = { new NameValuePair("identity_id", Conet.uid), new NameValuePair("identity_type", "2"), new NameValuePair("encryptkey", MD5.getMD5(str)),
				new NameValuePair("sid", Conet.session_id), new NameValuePair("cash", String.valueOf(Conet.money)), new NameValuePair("device", "android") };
		Runnable runnable = new Runnable() {
			public void run() {
				YiPayBindResult = HttpUtil.getData(Conet.platformCardUrl, binds_orderInfo);
				// Cleared before parsing, so a reply without cards leaves an empty list and code 5
				// then opens the plain recharge screen.
				cardList = new ArrayList<Body>();
				if (YiPayBindResult != null) {
					try {
						JSONObject obj = new JSONObject(YiPayBindResult);

						if (obj.has("cardlist")) {

							String cardlist = obj.getString("cardlist");
							JSONArray arry = new JSONArray(cardlist);

							for (int i = 0; i < arry.length(); i++) {
								JSONObject listobject = arry.getJSONObject(i);

								Body body = new Body();

								if (listobject.has("bindid")) {
									body.setBindid(listobject.getString("bindid"));
								}

								if (listobject.has("card_last")) {
									body.setCard_last(listobject.getString("card_last"));
								}

								if (listobject.has("card_name")) {
									String cardnname = listobject.getString("card_name");
									int index = cardnname.length() - 3;
									String type = cardnname.substring(index);
									String name = cardnname.substring(0, index);
									body.setCard_name(name);
									body.setCard_type(type);
								}
								cardList.add(body);
							}
							Message msg = new Message();
							msg.what = 5;
							handler.sendMessage(msg);
						} else if (obj.has("error_msg")) {
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
		};
		new Thread(runnable).start();

	}

	/**
	 * Same as quickPay but against YeeUrlBindStr, with the caller's cash and the server name
	 * URL-encoded as UTF-8; if building the parameters throws, no thread starts and nothing is
	 * reported.
	 */
	public static void quickPayAndMoneylist(String cash) {

		String str = MD5.getMD5("bindlist_type_2_by_id_" + Conet.uid);
		str = str.substring(str.length() - 10);
		try {
			NameValuePair[] binds_orderInfo = { new NameValuePair("uid", Conet.uid), new NameValuePair("sid", Conet.session_id), new NameValuePair("server_name", URLEncoder.encode(Conet.server_name, "UTF-8")),
					new NameValuePair("channel_id", Conet.qid), new NameValuePair("cash", cash), new NameValuePair("device", "android"), new NameValuePair("identity_type", "2"), new NameValuePair("encryptkey", MD5.getMD5(str)) };

			Runnable runnable = new Runnable() {
				public void run() {
					YiPayBindResult = HttpUtil.getData(Conet.YeeUrlBindStr, binds_orderInfo);
					cardList = new ArrayList<Body>();
					if (YiPayBindResult != null) {
						try {
							JSONObject obj = new JSONObject(YiPayBindResult);
							if (obj.has("cardlist")) {

								String cardlist = obj.getString("cardlist");
								JSONArray arry = new JSONArray(cardlist);

								for (int i = 0; i < arry.length(); i++) {
									JSONObject listobject = arry.getJSONObject(i);

									Body body = new Body();

									if (listobject.has("bindid")) {
										body.setBindid(listobject.getString("bindid"));
									}

									if (listobject.has("card_last")) {
										body.setCard_last(listobject.getString("card_last"));
									}

									if (listobject.has("card_name")) {
										String cardnname = listobject.getString("card_name");
										int index = cardnname.length() - 3;
										String type = cardnname.substring(index);
										String name = cardnname.substring(0, index);
										body.setCard_name(name);
										body.setCard_type(type);
									}
									cardList.add(body);
								}
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
							} else if (obj.has("error_msg")) {
								Message msg = new Message();
								msg.what = 0;
								handler.sendMessage(msg);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}
			};
			new Thread(runnable).start();
		} catch (Exception e) {
		}

	}

	/** 查询订单支付状态 */
	public static void payfinish(final String orderid) {
		final String keys = MD5.Stringmd5();
		final NameValuePair[] status_pair = { new NameValuePair("orderid", orderid), new NameValuePair("key", keys) };

		Runnable runnable = new Runnable() {
			public void run() {
				PayStatus = HttpUtil.getData(Conet.payStatusUrl, status_pair);
				if (PayStatus != null && !PayStatus.equals("")) {
					try {
						JSONObject obj = new JSONObject(PayStatus);
						if (obj.has("status")) {
							int status = obj.getInt("status");
							switch (status) {
							case 0:
								payFailMessage = obj.getString("msg");
								Message msg1 = new Message();
								msg1.what = 9;
								handler.sendMessage(msg1);

								break;

							case 1:

								Message msg2 = new Message();
								msg2.what = 8;
								handler.sendMessage(msg2);

								break;

							case 3:// 这是一个等待时间
								Conet.taskIndex++;
								msgkey = new MsgKey();
								msgkey.setIndex(Conet.taskIndex);
								msgTask = new MsgTask(1000, msgkey, keys, orderid, 1);
								MsgManager.startMsgTask(msgkey, msgTask);

								break;
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Takes the key, order id, task index and step that a MsgTask is built with; status 0 or 1
	 * ends the poll like payfinish and drops the task under the static msgkey.
	 */
	public static void payfinishagain(final String orderid, final String key, final int taskIndex, final int step) {
		final NameValuePair[] status_pair = { new NameValuePair("orderid", orderid), new NameValuePair("key", key) };

		Runnable runnable = new Runnable() {

			public void run() {

				PayStatus = HttpUtil.getData(Conet.payStatusUrl, status_pair);
				if (PayStatus != null && !PayStatus.equals("")) {
					try {
						JSONObject obj = new JSONObject(PayStatus);
						if (obj.has("status")) {
							int status = obj.getInt("status");
							switch (status) {
							case 0:
								payFailMessage = obj.getString("msg");
								Message msg1 = new Message();
								msg1.what = 9;
								handler.sendMessage(msg1);

								msgkey.getIndex();
								MsgManager.removeMsgTask(msgkey);
								break;

							case 1:

								Message msg2 = new Message();
								msg2.what = 8;
								handler.sendMessage(msg2);

								msgkey.getIndex();
								MsgManager.removeMsgTask(msgkey);
								break;

							// Status 3 builds a new task under the same index with step + 1, so
							// steps 1 to 6 wait 2, 5, 5, 10, 10 seconds and then 5 minutes; at
							// step 7 the order is reported failed with no new task, and any other
							// step value waits 0 ms.
							case 3:// 这是一个等待时间
								// This local key shadows the static msgkey and keeps the index
								// first given out by payfinish.
								MsgKey msgkey = new MsgKey();
								msgkey.setIndex(taskIndex);

								long times = 0;

								switch (step) {
								case 1:
									times = 2000;
									break;
								case 2:
									times = 5000;
									break;
								case 3:
									times = 5000;
									break;
								case 4:
									times = 10000;
									break;
								case 5:
									times = 10000;
									break;
								case 6:
									times = 5 * 60 * 1000;

									break;
								case 7:
									payFailMessage = obj.getString("msg");
									Message msg4 = new Message();
									msg4.what = 9;
									handler.sendMessage(msg4);

									return;
								}
								msgTask = new MsgTask(times, msgkey, key, orderid, step + 1);
								MsgManager.startMsgTask(msgkey, msgTask);
								break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		};
		new Thread(runnable).start();
	}

	/*** 关闭游戏 */
	static public void finishGame2(Activity activity, QuitListener listener) {
		Operate.activity = activity;
		QuitDialog.onCreateInit(Operate.activity, listener);
	}

	/** 关闭游戏界面 */
	static public void finishGame(final Context context, final QuitListener listener) {
		final Dialog dialog = new Dialog(context, Util.getResID(context, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(context, "ledi_quit_dialog", "layout"));
		Button quitBtn = (Button) dialog.findViewById(Util.getResID(context, "quit", "id"));
		Button retainBtn = (Button) dialog.findViewById(Util.getResID(context, "retain", "id"));
		if (Util.checkInter(context, false))
			return;

		mListener = new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				int _id = v.getId();
				if (_id == Util.getResID(context, "quit", "id")) {

					dialog.dismiss();

					listener.isComeForum(true);

				} else if (_id == Util.getResID(context, "retain", "id")) {

					dialog.dismiss();

					listener.isComeForum(false);

				}

			}

		};

		quitBtn.setOnClickListener(mListener);
		retainBtn.setOnClickListener(mListener);
		dialog.show();

	}

	static public interface QuitListener {
		void isComeForum(final boolean isComeForum);
	}

	/**
	 * Shows the toast on activity, so init or finishGame2 must have set it.
	 */
	static public void showToask(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 展示悬浮窗
	 */
	static public void showFloatView(Activity activity, int pointX, int pointY, boolean useLastPoint) {
		FloatView.showFloatView(activity, pointX, pointY, useLastPoint);

	}

	/**
	 * 展示悬浮窗，并设置返回键和切换账号回调
	 */
	static public void showFloatView(Activity activity, int pointX, int pointY, boolean useLastPoint, FloatView.KeyBackListener listener, ChangeAccountListener listener1) {
		FloatView.keyBackListener = listener;
		AccountCenterActivity.changelistener = listener1;
		FloatView.showFloatView(activity, pointX, pointY, useLastPoint);

	}

	/**
	 * 销毁悬浮窗
	 * */
	static public void destoryFloatView(Context context) {
		FloatView.destoryFloatView(context);
	}

	static ChangeAccountListener changeAccountListener;
	public static ChangeAccountListener accountListener;

	/** 上报角色信息 */
	static public void roleInfo(final String gname, final String s_ip, final String roleId, final String roleName, final String roleLevel, final String sid, final String sName, final String vip,
			final String yuanbao) {
		if (roleName != null) {
			Conet.rolename = roleName;
		}
		Runnable runnable = new Runnable() {

			public void run() {
				// The array has a null twelfth slot that is filled with the sign below, so index
				// 11 must stay last.
				NameValuePair[] roleInfo_pair = { new NameValuePair("gid", gname), new NameValuePair("uid", Conet.uid), new NameValuePair("roleId", roleId),
						new NameValuePair("roleName", UtilOthers.string2Unicode(roleName)), new NameValuePair("roleLevel", roleLevel), new NameValuePair("sid", sid),
						new NameValuePair("sName", UtilOthers.string2Unicode(sName)), new NameValuePair("vip", vip), new NameValuePair("yuanbao", yuanbao), new NameValuePair("qid", Conet.qid),
						new NameValuePair("ip", Conet.ip_imei), null };
				// The sign is the MD5 of game_id, role_id, sid and uid in that order, with
				// Conet.roleInfo_sign appended; changing the order or a field changes the sign.
				String md5 = MD5.getMD5("game_id=" + gname + "role_id=" + roleId + "sid=" + sid + "uid=" + Conet.uid + Conet.roleInfo_sign);
				roleInfo_pair[11] = new NameValuePair("sign", md5);
				String _roleInfo = HttpUtil.getData(Conet.roleInfo, roleInfo_pair);
				System.out.println("角色验证接口:" + _roleInfo + ",qid:" + Conet.qid);

			}
		};
		new Thread(runnable).start();

	}

}
