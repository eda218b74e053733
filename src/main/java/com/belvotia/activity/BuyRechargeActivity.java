/*
 * Lets the user pick one of four payment ways for the amount in Conet.money and starts the
 * matching payment. Tapping a row in onClick stores the choice in lift_id and swaps the row icons.
 * bootomBtnOnclick then shows a loading dialog, builds the order parameters from Conet fields and
 * posts them on a worker thread through HttpUtil.getData. Each worker stores the response in a
 * field and sends a numbered message to handler, which runs on the main thread, closes the dialog
 * and acts on it. It may launch the Alipay SDK, open the returned paylink in a WebView, hand a URL
 * to BuyActivity or show the server's msg.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belvotia.bean.PayInfobean;
import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;
import com.belvotia.pays.PayResult;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.ParseData;
import com.belvotia.util.Util;
import com.belvotia.util.UtilOthers;

import java.net.URLEncoder;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

public class BuyRechargeActivity extends Activity implements View.OnClickListener {

	private LinearLayout ledi_pay_back;
	private Button pay_sure;
	private RelativeLayout lift_zhifubao, lift_weixin, lift_chuxuka_card,lift_xinyongka_card;
	private Button lift_zhifubao_img, lift_weixin_img, lift_card_img,lift_xinyong_card_img;
	private TextView info_value, info_goods_name;
	public Context mContext;
	/**
	 * Selected payment way, set by onClick: 0 for the lift_zhifubao row, 1 for lift_weixin, 2 for
	 * lift_chuxuka_card and 3 for lift_xinyong_card. As an int field it starts at 0, so pressing
	 * pay without choosing a row takes the Alipay branch.
	 */
	private int lift_id;
	/**
	 * Raw responses written by the worker threads in bootomBtnOnclick; yiPayResult is shared by
	 * the lift_id 2 and 3 branches.
	 */
	private String yiPayResult;
	private String wxpayResult;
	/**
	 * jumpUrl and orderId are set by the lift_id 2 and 3 workers from the response's url and
	 * orderid keys and read by message 3. Each worker writes them before posting that message.
	 */
	private String jumpUrl;
	/**
	 * Server error text from a response's msg key, shown by message 5.
	 */
	private String Msg;
	private String orderId, alipayResult;
	/**
	 * Built with the no-argument constructor while the activity is created, so it runs on the main
	 * thread's looper and the worker threads post here to touch views. Every message first
	 * dismisses the loading dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialogDismiss();
			switch (msg.what) {

			// Message 1 is posted one second after an Alipay order response whose status is not 0.
			// signinfo is read first, so a response without that key throws and ends in the retry
			// toast.
			case 1:
				try {
					JSONObject json = new JSONObject(alipayResult);
					final String signinfo = json.getString("signinfo");
					if (json.has("result")) {
						json.getBoolean("result");
					}
					if (json.has("subject")) {
						// An empty subject is rebuilt from the pay bean: game name G, server name
						// S1, amount 6 and currency gold give GS1充值6gold. A missing subject key
						// leaves the bean's subject untouched.
						if (json.getString("subject").equals("")) {
							paybean.setSubject(paybean.getGame_name()
									+ paybean.getServer_name() + "充值"
									+ paybean.getAmount()
									+ paybean.getCurrency());
						} else {
							paybean.setSubject(json.getString("subject"));
						}
					}
					if (json.has("signinfo")) {
						paybean.setSigninfo(json.getString("signinfo"));
					}
					// PayTask.pay blocks until the Alipay flow returns, so it runs on its own
					// thread and hands the result string back as message 15.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							PayTask alipay = new PayTask(BuyRechargeActivity.this);
                            System.out.println("当前支付宝版本号是："+ alipay.getVersion());
							String result = alipay.pay(signinfo, true);
							Message msg = new Message();
							msg.what = 15;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					};
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				} catch (Exception e) {
					showToast("出意外，请重试");
				}
				break;
			// The Alipay result status picks the toast: 9000 reports success and calls
			// Operate.payCallBack with Conet.uid and Conet.money when a callback is set. 8000
			// reports that the result is still being confirmed, and anything else reports failure.
			// All three finish the activity, and webView_url still runs afterwards.
			case 15:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(BuyRechargeActivity.this, "支付成功",Toast.LENGTH_SHORT).show();
					if (Operate.payCallBack != null) {
						Operate.payCallBack.paySuccess(Conet.uid, Conet.money);
					}
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(BuyRechargeActivity.this, "支付结果确认中",Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(BuyRechargeActivity.this, "支付失败",Toast.LENGTH_SHORT).show();
					finish();
				}
				dialogDismiss();
				webView_url();
				break;
			// Message 2 follows a null Alipay order response or one that could not be parsed.
			case 2:
				showToast("出意外，请重试");
				break;
			// Message 3 means a card-way response carried a url. The local User gets state 1, and
			// BuyActivity is started with jumpUrl and orderId, which stays at its earlier value
			// when no orderid came back.
			case 3:
				user.setState(1);
				Intent credit_intent = new Intent(BuyRechargeActivity.this,BuyActivity.class);
				credit_intent.putExtra("url", jumpUrl);
				credit_intent.putExtra("orderid", orderId);
				startActivity(credit_intent);
				finish();
				break;
			// Messages 4 and 6 close the screen and report a payback to Operate; 4 follows a null
			// card-way response.
			case 4:
				BuyRechargeActivity.this.finish();
				Operate.loadPayBackLinstener.isPayBack(true);
				break;

			case 5:
				showToast(Msg);
				break;
			case 6:
				BuyRechargeActivity.this.finish();
				Operate.loadPayBackLinstener.isPayBack(true);
				break;
			// 微信网页
			case 166:
				// Message 166 arrives one second after the paylink way stored Conet.WXH5_url.
				dialogDismiss();
				webView_url();
				break;
			
			}
		
		}

		// Builds a WebView that is never added to a layout, with JavaScript, file access and zoom
		// enabled, and loads Conet.WXH5_url with "http:" placed in front of it. The activity is
		// finished right after the load starts.
		private void webView_url() {
			WebView webview = new WebView(mContext);
			WebSettings webSettings = webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setSupportZoom(true);
			// http(s) links load in the view, other schemes go to an external app
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) 
				{
					if (url == null) {
						Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
					}
					// Returning false lets the WebView go on with the request, while returning
					// true for other schemes stops it once the intent has been sent.
					if (url.startsWith("http:") || url.startsWith("https:")) 
					{
						view.loadUrl(url);
						return false;
					} 
					else 
					{
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
						return true;
					}
				}
			});

			webview.setWebChromeClient(new WebChromeClient());
			System.out.println("url  :" + Conet.WXH5_url);
			webview.loadUrl("http:" + Conet.WXH5_url);

			BuyRechargeActivity.this.finish();
		}
	};
	/**
	 * Filled by message 1 with the subject and signinfo of the current Alipay order.
	 */
	private PayInfobean paybean;
	/**
	 * Local user object whose state message 3 sets to 1; the stored state in UserDao is changed
	 * separately, by the lift_id 3 worker.
	 */
	private User user;
	private UserDao userDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Util.getResID(this, "ledi_g_buy_recharges", "layout"));
		mContext = this;
		initView();
	}

	/**
	 * Fresh PayInfobean and User objects are made on each creation. The four icon buttons are kept
	 * so onClick can mark the chosen row.
	 */
	private void initView() {
		paybean = new PayInfobean();
		user = new User();
		
		ledi_pay_back = (LinearLayout) findViewById(Util.getResID(this, "ledi_pay_back", "id"));
		ledi_pay_back.setOnClickListener(this);

		pay_sure = (Button) findViewById(Util.getResID(this, "pay_sure", "id"));

		lift_zhifubao = (RelativeLayout) findViewById(Util.getResID(this, "lift_zhifubao", "id"));
		lift_weixin = (RelativeLayout) findViewById(Util.getResID(this,"lift_weixin", "id"));
		lift_chuxuka_card = (RelativeLayout) findViewById(Util.getResID(this,"lift_chuxuka_card", "id"));
		lift_xinyongka_card = (RelativeLayout) findViewById(Util.getResID(this,"lift_xinyong_card", "id"));


		lift_zhifubao.setOnClickListener(this);
		lift_weixin.setOnClickListener(this);
		lift_chuxuka_card.setOnClickListener(this);
		lift_xinyongka_card.setOnClickListener(this);
		
		lift_zhifubao_img = (Button) findViewById(Util.getResID(this,"lift_zhifubao_img", "id"));
		lift_card_img = (Button) findViewById(Util.getResID(this,"lift_chuxuka_img", "id"));
		lift_xinyong_card_img = (Button) findViewById(Util.getResID(this,"lift_xinyong_card_img", "id"));
		lift_weixin_img = (Button) findViewById(Util.getResID(this,"lift_weixin_img", "id"));

		infoInit();
	}

	/**
	 * The goods label is set to the currency only when Conet.gameInfor exists; otherwise it keeps
	 * the layout's text.
	 */
	private void infoInit() {
		info_value = (TextView) findViewById(Util.getResID(this, "info_value","id"));
		info_value.setText(Conet.money + "");
		info_goods_name = (TextView) findViewById(Util.getResID(this,"info_goods_name", "id"));
		if (Conet.gameInfor != null) {
			info_goods_name.setText(Conet.gameInfor.getCurrency() + "");
		}

	}

	/**
	 * Each branch shows the loading dialog, builds the order parameters and starts a worker
	 * thread, and the handler closes the dialog when a message arrives. URLEncoder.encode on
	 * Conet.server_name can throw, which is why each array is built inside try; such an exception
	 * is swallowed and no thread starts.
	 */
	public void bootomBtnOnclick(View v) {
		if (lift_id == 0) {
			dialogShow();
			try {
				// 支付宝orderInfo
				final NameValuePair[] zhifubao_orderInfo = new NameValuePair[] {
						new NameValuePair("way", "ALIPAY"),
						
						new NameValuePair("cash", Conet.money + ""),
						new NameValuePair("phone", Conet.phonenumber),
						new NameValuePair("game_id", Conet.gid ), 
						new NameValuePair("server_id", Conet.sid + ""),
						new NameValuePair("channel_id", Conet.qid), 
						
						new NameValuePair("server_name", URLEncoder.encode(Conet.server_name, "UTF-8")),
						
						
						new NameValuePair("to_username", Conet.userName),
						new NameValuePair("extra", Conet.extra),
						
						new NameValuePair("device", "android"), 
						new NameValuePair("service","mobile.securitypay.pay"), 
						new NameValuePair("partner", "ALIPAY_PARTNER_ID"),
						
						new NameValuePair("imei", Conet.imei2),
						new NameValuePair("rolename", UtilOthers.string2Unicode(Conet.rolename)) };
				
				Runnable alipayTask = new Runnable() {
					public void run() {
						
					// HttpUtil.getData makes the network call, so it runs off the main thread; the
					// response stays in alipayResult for message 1 to parse again.
					alipayResult = HttpUtil.getData(Conet.AlipayUrlStr,zhifubao_orderInfo);
					System.out.println("apy接口： "+alipayResult);
					if (alipayResult != null) {
						try {
							JSONObject json = new JSONObject(alipayResult);
							// Status 0 means the server refused the order and msg holds the
							// reason. Any other status, or no status key at all, counts as an
							// accepted order.
							if (json.has("status") && json.getInt("status") == 0) {
								Msg = json.getString("msg");
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);
							} else {
								// 发空消息，为了延迟一下弹框
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessageDelayed(msg, 1000);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(2);
						}
					} else {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
					
				}
			};
				new Thread(alipayTask).start();
			} catch (Exception e) {
			}
		} else if (lift_id == 1) {// 微信支付
			// Same request shape as the Alipay way plus sdk_version; the answer carries a paylink
			// instead of signed order info.
			dialogShow();
			try {

				final NameValuePair[] wx_orderInfo = new NameValuePair[] {

						new NameValuePair("way", "GOODVXV"),

						new NameValuePair("cash", Conet.money + ""),
						new NameValuePair("phone", Conet.phonenumber),
						new NameValuePair("game_id", Conet.gid ), 
						new NameValuePair("server_id", Conet.sid + ""),
						new NameValuePair("channel_id", Conet.qid), 
						new NameValuePair("extra", Conet.extra),
						new NameValuePair("server_name", URLEncoder.encode(Conet.server_name, "UTF-8")),
						new NameValuePair("to_username", Conet.userName),
						new NameValuePair("device", "android"), 
						new NameValuePair("imei", Conet.imei2),
						new NameValuePair("sdk_version", "6.1.0"), 
						new NameValuePair("rolename", UtilOthers.string2Unicode(Conet.rolename)) };

				Runnable wxTask = new Runnable() {
					public void run() {
						wxpayResult = HttpUtil.getData(Conet.WXPayUrl,wx_orderInfo);
						System.out.println("微信接口信息："+wxpayResult);

								try {
									// A null response or a parsing exception posts no message
									// here. On success the paylink goes through
									// ParseData.deciphering before being stored in Conet.WXH5_url
									// for webView_url.
									if (wxpayResult != null) {
										JSONObject json = new JSONObject(wxpayResult);
										if (json.has("status") && json.getInt("status") == 0) {// 发送消息失败，弹错误吐司
											Msg = json.getString("msg");
											Message msg = new Message();
											msg.what = 5;
											handler.sendMessage(msg);
										} else {// 成功返回需要支付连接
											Conet.WXH5_url = ParseData.deciphering(json.getString("paylink"));
											Message msg = new Message();
											msg.what = 166;
											handler.sendMessageDelayed(msg,1000);
										}

									}
								} catch (Exception e) {
								}

							
					}
						};
						new Thread(wxTask).start();
					} catch (Exception e) {
				}
		} else if (lift_id == 2) {
			// Chosen by the lift_chuxuka_card row; sends identity and terminal fields along with
			// the order fields to Conet.YeeUrlStr.
			dialogShow();
			try {
				final NameValuePair[] credit_orderInfo = new NameValuePair[] {
						new NameValuePair("identity_id", Conet.uid),
						new NameValuePair("identity_type", "2"),
						new NameValuePair("user_ip", Conet.ip),
						new NameValuePair("terminaltype", "0"),
						new NameValuePair("terminalid", Conet.imei),
						new NameValuePair("way", "YEEPAY"),
						new NameValuePair("phone", Conet.phonenumber),
						new NameValuePair("cash", Conet.money + ""),
						new NameValuePair("game_id", Conet.gid ),
						new NameValuePair("server_id", Conet.sid + ""),
						new NameValuePair("server_name", URLEncoder.encode(Conet.server_name, "UTF-8")),
						new NameValuePair("channel_id", Conet.qid), 
						new NameValuePair("extra", Conet.extra),
						new NameValuePair("to_username", Conet.userName),
						new NameValuePair("device", "android"),
						new NameValuePair("imei", Conet.imei2), 
						new NameValuePair("rolename", UtilOthers.string2Unicode(Conet.rolename))};

				Runnable creditTask = new Runnable() {
					public void run() {
						yiPayResult = HttpUtil.getData(Conet.YeeUrlStr,credit_orderInfo);
								 // A url key wins over msg: a response with url posts 3, one with
								 // only msg posts 5, and one with neither posts nothing. A null
								 // response posts 4, which closes the screen.
								 if (yiPayResult != null) {
								        try {
									        JSONObject json = new JSONObject(yiPayResult);
									        if (json.has("url")) {
										        jumpUrl = json.getString("url");
										        if (json.has("orderid")) {
										        	orderId = json.getString("orderid");
										        }
										        Message msg = new Message();
										        msg.what = 3;
										        handler.sendMessage(msg);
									        } else if (json.has("msg")) {
										        Msg = json.getString("msg");
										        Message msg = new Message();
										        msg.what = 5;
										        handler.sendMessage(msg);
									        }
								        } catch (Exception e) {
								        }
								   } else {
									      Message msg = new Message();
									      msg.what = 4;
									      handler.sendMessage(msg);
								   }
									}
				};
					new Thread(creditTask).start();
				} catch (Exception e) {
				}
			} else if (lift_id == 3) {
				// Chosen by the lift_xinyong_card row; same endpoint as lift_id 2 with an added
				// productdesc field.
				dialogShow();
				try {
					// 储蓄orderInfo
					final NameValuePair[] debitcard_orderInfo = new NameValuePair[] {
							new NameValuePair("identity_id", Conet.uid),
							new NameValuePair("identity_type", "2"),
							new NameValuePair("user_ip", Conet.ip),
							new NameValuePair("terminaltype", "0"),
							new NameValuePair("productdesc", "no"),
							new NameValuePair("terminalid", Conet.imei),
							new NameValuePair("way", "YEEPAY"),
							new NameValuePair("phone",Conet. phonenumber ),
							new NameValuePair("cash", Conet.money + ""),
							new NameValuePair("game_id", Conet.gid),
							new NameValuePair("server_id", Conet.sid + ""),
							new NameValuePair("server_name", URLEncoder.encode(Conet.server_name, "UTF-8")),
							new NameValuePair("channel_id", Conet.qid), 
							new NameValuePair("extra", Conet.extra),
							new NameValuePair("to_username", Conet.userName),
							new NameValuePair("device", "android"), 
							new NameValuePair("imei", Conet.imei2),
							new NameValuePair("rolename", UtilOthers.string2Unicode(Conet.rolename)) };

					Runnable debitTask = new Runnable() {
						public void run() {
							yiPayResult = HttpUtil.getData(Conet.YeeUrlStr,debitcard_orderInfo);
							System.out.println("储蓄卡接口： "+yiPayResult);

									if (yiPayResult != null) {
										try {
											JSONObject json = new JSONObject(yiPayResult);
											if (json.has("url")) {
												jumpUrl = json.getString("url");
												if (json.has("orderid")) {
													orderId = json.getString("orderid");
												}
												// Unlike the lift_id 2 branch, a url response here
												// also stores state 1 for Conet.userName in UserDao
												// before message 3 is sent.
												userDao = new UserDao(getApplicationContext());
												Util.updataUserState(userDao,Conet.userName, 1);
												Message msg = new Message();
												msg.what = 3;
												handler.sendMessage(msg);
											} else if (json.has("msg")) {
												Msg = json.getString("msg");
												Message msg = new Message();
												msg.what = 5;
												handler.sendMessage(msg);
											}
										} catch (Exception e) {
										}
									} else {
										Message msg = new Message();
										msg.what = 4;
										handler.sendMessage(msg);
									}
						}
					};
					new Thread(debitTask).start();
				} catch (Exception e) {
				}
			}

		}


	@Override
	public void onClick(View v) {
		// View ids are resolved by name on each click and compared in turn; the back row finishes
		// and reports a payback the same way message 4 does.
		if (v.getId() == Util.getResID(this, "ledi_pay_back", "id")) {
			finish();
			Operate.loadPayBackLinstener.isPayBack(true);
		} else if (v.getId() == Util.getResID(this, "lift_zhifubao", "id")) {
			// Each row sets lift_id and gives ledi_pay_yes to its own icon and ledi_pay_no to the
			// other three, so exactly one icon shows as chosen. Tapping lift_weixin, for example,
			// sets 1 and only lift_weixin_img gets ledi_pay_yes.
			lift_id = 0;
			
			lift_zhifubao_img.setBackgroundResource(Util.getResID(this,"ledi_pay_yes", "drawable"));
			lift_weixin_img.setBackgroundResource(Util.getResID(this,"ledi_pay_no", "drawable"));
			lift_card_img.setBackgroundResource(Util.getResID(this,"ledi_pay_no", "drawable"));
			lift_xinyong_card_img.setBackgroundResource(Util.getResID(this,"ledi_pay_no", "drawable"));

		} else if (v.getId() == Util.getResID(this, "lift_weixin", "id")) {
			lift_id = 1;
			
			
			lift_zhifubao_img.setBackgroundResource(Util.getResID(this,"ledi_pay_no", "drawable"));
			lift_weixin_img.setBackgroundResource(Util.getResID(this,"ledi_pay_yes", "drawable"));
			lift_card_img.setBackgroundResource(Util.getResID(this,"ledi_pay_no", "drawable"));
			lift_xinyong_card_img.setBackgroundResource(Util.getResID(this,"ledi_pay_no", "drawable"));

		} else if (v.getId() == Util.getResID(this, "lift_chuxuka_card","id")) {
			lift_id = 2;
			
			
			lift_zhifubao_img.setBackgroundResource(Util.getResID(this,"ledi_pay_no", "drawable"));
			lift_weixin_img.setBackgroundResource(Util.getResID(this,"ledi_pay_no", "drawable"));
			lift_card_img.setBackgroundResource(Util.getResID(this,"ledi_pay_yes", "drawable"));
			lift_xinyong_card_img.setBackgroundResource(Util.getResID(this,"ledi_pay_no", "drawable"));

		} else if (v.getId() == Util.getResID(this, "lift_xinyong_card","id")) {
			lift_id = 3;
			
			
			lift_zhifubao_img.setBackgroundResource(Util.getResID(this,"ledi_pay_no", "drawable"));
			lift_weixin_img.setBackgroundResource(Util.getResID(this,"ledi_pay_no", "drawable"));
			lift_card_img.setBackgroundResource(Util.getResID(this,"ledi_pay_no", "drawable"));
			lift_xinyong_card_img.setBackgroundResource(Util.getResID(this,"ledi_pay_yes", "drawable"));

		} 
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Operate.loadPayBackLinstener.isPayBack(true);
		}
		return false;
	}
	
	private void showToast(String msg) {
		Toast.makeText(BuyRechargeActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * dialogShow builds a new Dialog on each call and replaces this reference, so dialogDismiss
	 * closes only the most recent one.
	 */
	private Dialog payDialog;
	public void dialogShow() {
		payDialog = new Dialog(mContext, Util.getResID(mContext,"ledi_myDialogTheme", "style"));
		payDialog.setContentView(Util.getResID(mContext, "ledi_load_dialog","layout"));
		Window dialogWindow = payDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		payDialog.show();
	}

	// 关闭加载中弹出框
	public void dialogDismiss() {
		// Covers calls made while no dialog has been built yet.
		if (payDialog != null) {
			payDialog.dismiss();
		}
	}

}
