/*
 * An activity that pays a recharge amount with an already bound bank card, in two stages: choose a
 * card and submit an order, then enter an SMS code and confirm. The card list comes from the
 * launching intent, and `arraylist` element 0 is always the card shown in the main panel. Clicks
 * go through `card_recharge_dialog_onclick`. Network calls run on new threads and report back to
 * `mHandler` through numbered `what` codes, and the handler updates views and finishes the
 * activity on the main thread. `flag`, `orderid`, `body`, `times` and `count` are shared between
 * the click handler, the worker threads and the handler.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.belvotia.bean.Body;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.MD5;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyRechargeDialogActivity extends Activity{
	private TextView rechargeMoneyText,oldmoneyText;
	private PopupWindow mPopWindow;
	private LinearLayout popLayout;
	private ListView listview;
	private TextView ledi_card_time_tv,cardname,cardType,cardLast;
	private ArrayList<Body>arraylist;
	private LinearLayout ledi_card_vlin;
	private RelativeLayout ledi_card_achieve;
	private String Msg;
	private EditText confirmationEdit;
	private Button btndiscount;
	/**
	 * `times` is the number of seconds left before a new code may be requested; it starts at 50
	 * and is reset to 5 on each resend. `count` is the number of resends still allowed; it starts
	 * at 4 and drops by one per resend.
	 */
	private int times=50,count=4;
	/**
	 * `YeeUrlbindSubmitStr` starts as the order-submission endpoint that `getOrderid` posts to,
	 * but `confirmationPay` also assigns its response text to this same field.
	 */
	private String orderid,YeeUrlbindSubmitStr="http://api.pay.example/yeepayment/payment/bindSubmitOrder",
			YeeUrlBindStr="http://api.pay.example/yeepayment/payment/bindList",
			YiPayBindResult,YeeUrl="http://api.pay.example/yeepayment/payment/confirmAndPay";
	private Dialog dialog;
	private ImageView cardImg;
	private Runnable mrunnable;
	private Bundle bundle;
	private Body body;
	/**
	 * `flag` stays true until handler case 3 stores an order id. Until then the pay button creates
	 * an order; after that it confirms with the SMS code.
	 */
	private boolean flag=true;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Guarantees `body` is non-null, so `getOrderid` can read `getBindid()` even when the
		// intent list is empty and case 1 never replaces it.
		if(null==body){
			body=new Body();
		}
		Intent intent = getIntent();
		arraylist = intent.getParcelableArrayListExtra("BodyList");
		// Queued before the layout exists. The handler runs on the main thread, so this message is
		// handled only after `onCreate` returns, by which point `init_one` has looked up the card
		// views that case 1 writes to.
		Message msg = mHandler.obtainMessage();
		msg.what=1;
		mHandler.sendMessage(msg);
		setContentView(Util.getResID(this, "ledi_credit_recharge", "layout"));
		ledi_card_achieve = (RelativeLayout)findViewById(Util.getResID(this, "ledi_card_achieve", "id"));
		rechargeMoneyText = (TextView)findViewById(Util.getResID(this, "clwan_credit_recharge_money", "id"));
		rechargeMoneyText.setText(Conet.mMoney+"");
		init_one();
	}

	/**
	 *第一步获取信用卡信息
	 */
	private void init_one() {
		
		// Shows the card-selection panel and hides the SMS panel. The popup layout and its list
		// are inflated once here and reused by every popup opened later.
		ledi_card_vlin = (LinearLayout)findViewById(Util.getResID(this, "ledi_card_vlin", "id"));
		ledi_card_vlin.setVisibility(View.VISIBLE);
		ledi_card_achieve.setVisibility(View.GONE);
		
		cardname = (TextView) findViewById(Util.getResID(this, "ledi_bank_name","id"));
		cardType = (TextView) findViewById(Util.getResID(this, "ledi_card_name", "id"));
		cardLast = (TextView) findViewById(Util.getResID(this, "ledi_number_value", "id"));
		cardImg=(ImageView) findViewById(Util.getResID(this, "ledi_card_img", "id"));
		popLayout = (LinearLayout) View.inflate(this, Util.getResID(this, "ledi_credit_popwin", "layout"), null);
		listview = (ListView) popLayout.findViewById(Util.getResID(this, "ledi_credit_listview", "id"));
		
		oldmoneyText=(TextView) findViewById(Util.getResID(this, "clwan_credit_recharge_moneyold", "id"));
		oldmoneyText.setText(Conet.money+"元");
		
		btndiscount=(Button) findViewById(Util.getResID(this, "ledi_credit_recharge_moneydistount", "id"));
		btndiscount.setText(Conet.mReDiscount+"折");
	}

	/**
	 * 第二步  输入验证码
	 */
	private void init_two(){
		// Swaps to the SMS-code panel and starts a countdown of `times` seconds before a resend is
		// allowed.
		ledi_card_vlin.setVisibility(View.GONE);
		ledi_card_achieve.setVisibility(View.VISIBLE);
		ledi_card_time_tv=(TextView) findViewById(Util.getResID(this, "ledi_card_time_tv", "id"));
		ledi_card_time_tv.setText("("+times+")"+"重新获取");
		confirmationEdit=(EditText) findViewById(Util.getResID(this, "ledi_card_number_edit", "id"));
		// Stays unclickable until handler case 7 receives a remaining time of 0 while `count` is
		// still above 0.
		ledi_card_time_tv.setClickable(false);
		//Handler倒计时
		mrunnable=new Runnable() {
			@Override
			public void run() {
				// Ticks once per second and reposts itself while `times >= 0`. Starting from 1, it
				// sends 0 and reposts once more; the next run sees -1 and stops, so the final tick
				// always carries 0.
				times--;
				if(times>=0){
					Message msg=mHandler.obtainMessage();
					msg.what=7;
					msg.arg2=times;
					mHandler.sendMessage(msg);
					mHandler.postDelayed(mrunnable, 1000);
				}
			}
		};
		mHandler.postDelayed(mrunnable, 1000);
	}
	/**
	 * Tells the clicked view apart by comparing its id with ids resolved at runtime through
	 * `Util.getResID`.
	 */
	public void card_recharge_dialog_onclick(View view){
		if(view.getId()==Util.getResID(this, "ledi_card_value_rel", "id")){
			// A second tap on the card row closes an open popup instead of opening another.
			if(mPopWindow!=null && mPopWindow.isShowing()){
				mPopWindow.dismiss();
			}else{
				// The popup is one row tall for fewer than two cards and two rows tall otherwise;
				// the list scrolls when there are more rows.
				if(arraylist!=null && arraylist.size()<2){
					mPopWindow = new PopupWindow(popLayout,view.getWidth(), view.getHeight());
				}else{
					mPopWindow = new PopupWindow(popLayout, view.getWidth(), view.getHeight()*2);
				}
				listview.setAdapter(new CardAdapter(view.getWidth(), view.getHeight()));
				mPopWindow.setOutsideTouchable(true);
				mPopWindow.setFocusable(true);
				listview.setFocusable(true);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Rows are offset by one: row i shows `arraylist[i+1]`, because element 0
						// is already in the main panel. The last row (position size-1) opens
						// `BuyRechargeActivity`. For example, with three cards, rows 0 and 1 show
						// cards 1 and 2, and row 2 switches screens.
						if(position>=arraylist.size()-1){
							Intent intent=new Intent(BuyRechargeDialogActivity.this,BuyRechargeActivity.class);
							startActivity(intent);
							mPopWindow.dismiss();
							finish();
						}else{
							// This branch updates only the labels and the icon. The row's own
							// click listener in `CardAdapter` additionally reorders the list and
							// replaces `body`.
							cardname.setText(arraylist.get(position+1).getCard_name());
							cardType.setText(arraylist.get(position+1).getCard_type());
							cardLast.setText(arraylist.get(position+1).getCard_last());
							cardImg.setImageBitmap(bankImgBitmap(arraylist.get(position+1).getCard_name()));
						}
					}
				});
				mPopWindow.showAsDropDown(view);
				// Any touch inside the popup content closes it.
				mPopWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						mPopWindow.setFocusable(false);
						mPopWindow.dismiss();
						return true;
					}
				});
			}
		}else if(view.getId()==Util.getResID(this, "ledi_buy_quit", "id")){
			arraylist=null;
			this.finish();
		}else if(view.getId()==Util.getResID(this, "ledi_card_time_tv", "id")){
			// Each resend uses up one of the `count` allowances. Removing the pending runnable
			// before reposting keeps a single countdown chain running, now restarted at 5 seconds.
			count=count-1;
			ledi_card_time_tv.setClickable(false);
			ledi_card_time_tv.setTextColor(0xff888888);
			times=5;
			mHandler.removeCallbacks(mrunnable);
			ledi_card_time_tv.setText("("+times+")"+"重新获取");
			mHandler.postDelayed(mrunnable, 1000);
			regetconfirmation();
		}else if(view.getId()==Util.getResID(this, "ledi_card_btn", "id")){
				// The loading dialog is shown in both branches, and one of handler cases 3, 4, 5,
				// 9 dismisses it.
				if(flag){
					dialogShow();
					getOrderid();
				}else{
					confirmationPay(orderid);
					dialogShow();
				}
		}
	}
	//重新获取验证码
	public void regetconfirmation(){
		// Posts only the order id to the confirm endpoint. The response is not read.
		NameValuePair[]binds_orderInfo=new NameValuePair[1]; //用做提交的数据数组
		binds_orderInfo[0]=new NameValuePair("orderid",orderid);//orderid        
		Runnable task=new Runnable() {
			@Override
			public void run() {
				HttpUtil.getData(YeeUrl, binds_orderInfo);
			}
		};
		new Thread(task).start();
	}
	//确定支付
	public void confirmationPay(String orderid){
		// The code is read on the main thread before the worker starts, because view access must
		// happen there.
		final String smscode=confirmationEdit.getText().toString().trim();
		NameValuePair[]binds_orderInfo=new NameValuePair[2]; //用做提交的数据数组
		binds_orderInfo[0]=new NameValuePair("orderid",orderid);//orderid        
		binds_orderInfo[1]=new NameValuePair("smscode",smscode);//smscode        
		Runnable task=new Runnable() {
			@Override
			public void run() {
				YeeUrlbindSubmitStr=HttpUtil.getData(YeeUrl, binds_orderInfo);
				try {
					if(YeeUrlbindSubmitStr!=null){
						JSONObject  js=new JSONObject(YeeUrlbindSubmitStr);
						Message msg=mHandler.obtainMessage();
						String status=js.getString("status");
						// Status "1" leads to handler case 5 (success with the order id); status
						// "0" leads to case 6 (failure with the server message).
						if(status!=null && "1".equals(status)){
							String orderid=js.getString("orderid");
							msg.what=5;
							msg.obj=orderid;
						}else if(status!=null && "0".equals(status)){
							msg.what=6;
							String Msg=js.getString("msg");
							msg.obj=Msg;
						}
						// A message from `obtainMessage` starts with `what` 0. Any other status
						// therefore reaches case 0, which shows the busy toast and finishes.
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(task).start();
	}
	
	//获取订单号
	public void getOrderid(){
		try {
			// Twelve parameters: the selected card's `bindid`, order details taken from `Conet`,
			// and the server name URL-encoded as UTF-8. Any exception while building them is
			// swallowed, and no request is started.
			NameValuePair[]binds_orderInfo=new NameValuePair[12]; //用做提交的数据数组
			binds_orderInfo[0]=new NameValuePair("bindid",body.getBindid());//bindid        
			binds_orderInfo[1]=new NameValuePair("way","yeepay"); //way       		
			binds_orderInfo[2]=new NameValuePair("phone",Conet.phone);//phone
			binds_orderInfo[3]=new NameValuePair("game_id",Conet.gid);//gameid      
			binds_orderInfo[4]=new NameValuePair("server_id",Conet.sid+"");//sid         
			binds_orderInfo[5]=new NameValuePair("server_name",URLEncoder.encode(Conet.server_name,"UTF-8"));//sname       
			binds_orderInfo[6]=new NameValuePair("channel_id",Conet.qid);//qid         
			binds_orderInfo[7]=new NameValuePair("to_username",Conet.userName);//username    
			binds_orderInfo[8]=new NameValuePair("extra",Conet.extra);//extra     
			binds_orderInfo[9]=new NameValuePair("cash",Conet.money+"");//cash        
			binds_orderInfo[10]=new NameValuePair("other","");//other       
			binds_orderInfo[11]=new NameValuePair("device","android");
			Runnable task=new Runnable() {
				@Override
				public void run() {
					String str=HttpUtil.getData(YeeUrlbindSubmitStr, binds_orderInfo);
					System.out.println("快捷支付："+str);
					if(str!=null){
						try {
							JSONObject jsp=new JSONObject(str);
							String status=jsp.getString("status");
							// Status mapping: "2" goes to case 3 (stores the order id and moves to
							// code entry), "1" and "3" go to cases 4 and 9 (success path), and "0"
							// goes to case 8 (toast and finish). Any other status sends no
							// message.
							Message msg=new Message();
							if("2".equals(status)){
								String orderid=jsp.getString("orderid");
								msg.what=3;
								msg.obj=orderid;
								mHandler.sendMessage(msg);
							}else if("1".equals(status)){
								String orderid=jsp.getString("orderid");
								msg.what=4;
								msg.obj=orderid;
								mHandler.sendMessage(msg);
							}else if("0".equals(status)){
								String str1=jsp.getString("msg");
								msg.what=8;
								msg.obj=str1;
								mHandler.sendMessage(msg);
							}else if("3".equals(status)){
								String orderid = jsp.getString("orderid");
								msg.what=9;
								msg.obj=orderid;
								mHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
			new Thread(task).start();
		} catch (Exception e) {
		}
	}
	
	public void quickPay(){
		// The key is derived in two steps: hash the fixed prefix plus `Conet.uid`, keep the last
		// ten characters, and send the hash of those ten characters as `encryptkey`.
		String str1 = MD5.getMD5("bindlist_type_2_by_id_"+Conet.uid);
		final String encrypytkey = str1.substring(str1.length()-10);
		NameValuePair[]binds_orderInfo=new NameValuePair[3]; //用做提交的数据数组   
		binds_orderInfo[0]=new NameValuePair("identity_id",Conet.uid);//uid        
		binds_orderInfo[1]=new NameValuePair("identity_type","2");
		binds_orderInfo[2]=new NameValuePair("encryptkey",MD5.getMD5(encrypytkey));//encryptkey             		
		
		Runnable task=new Runnable() {
			@Override
			public void run() {
				YiPayBindResult=HttpUtil.getData(YeeUrlBindStr,binds_orderInfo);
				if(YiPayBindResult!=null){
					try {
						JSONObject json=new JSONObject(YiPayBindResult);
						if(json.has("cardlist")){
							String cardlist=json.getString("cardlist");
							JSONArray arry=new JSONArray(cardlist);
							// With no bound cards, the user is sent to `BuyRechargeActivity`. The
							// loop below then adds nothing, but message 1 is still sent.
							if(arry.length()==0){
								Intent intent=new Intent(BuyRechargeDialogActivity.this,BuyRechargeActivity.class);
								startActivity(intent);
								finish();
							}
							for(int i=0;i<arry.length();i++){
								JSONObject listobject=arry.getJSONObject(i);
								Body body=new Body();
								if(listobject.has("bindid")){
									body.setBindid(listobject.getString("bindid"));
								}
								if(listobject.has("card_last")){
									body.setCard_last(listobject.getString("card_last"));
								}
								if(listobject.has("card_name")){
									String cardnname=listobject.getString("card_name");
									// The last three characters of `card_name` become the card
									// type and the rest become the name. For example, "ABC信用卡"
									// gives name "ABC" and type "信用卡".
									int index=cardnname.length()-3;
									String type=cardnname.substring(index);
									String name=cardnname.substring(0,index);
									body.setCard_name(name);
									body.setCard_type(type);
								}
								// Cards are appended to the list received from the intent, so that
								// list must be non-null here.
								arraylist.add(body);
							}
							Message msg=new Message();
							msg.what=1;
							mHandler.sendMessage(msg);	
	 
						}else if(json.has("error_msg")){
							Msg=json.getString("error_msg");
							Message msg=new Message();
							msg.what=0;
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread(task).start();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page statistics are recorded in pairs: `onResume` starts and `onPause` ends each visit.
		StatService.onResume(this);
		
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	class CardAdapter extends BaseAdapter{
		int width, height;
		public CardAdapter(int width, int height) {
			this.width = width;
			this.height = height;
		}
		@Override
		public int getCount() {
			// The count equals the list size even though element 0 is never shown. That spare slot
			// becomes the final "other card" row.
			return arraylist.size();
		}

		@Override
		public Object getItem(int position) {
			if(position==0){
				return "";
			}else{
				return arraylist.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			// A fresh row view is inflated for every position, and `convertView` is not reused.
			View view=View.inflate(BuyRechargeDialogActivity.this, Util.getResID(BuyRechargeDialogActivity.this, "ledi_credit_popwin_item", "layout"), null);
			RelativeLayout ledi_card_dialog_rel=(RelativeLayout) view.findViewById(Util.getResID(BuyRechargeDialogActivity.this, "ledi_card_dialog_rel", "id"));
			LinearLayout ledi_card_dialog_lin=(LinearLayout) view.findViewById(Util.getResID(BuyRechargeDialogActivity.this, "ledi_card_dialog_lin", "id"));
			ImageView popwinImg=(ImageView) view.findViewById(Util.getResID(BuyRechargeDialogActivity.this, "popwin_img", "id"));
			TextView popwinBank=(TextView) view.findViewById(Util.getResID(BuyRechargeDialogActivity.this, "popwin_bank_tv", "id"));
			TextView bankName=(TextView) view.findViewById(Util.getResID(BuyRechargeDialogActivity.this, "ledi_bank_name_item", "id"));
			TextView lastcard=(TextView) view.findViewById(Util.getResID(BuyRechargeDialogActivity.this, "ledi_number_value_item", "id"));
			TextView cardtype=(TextView) view.findViewById(Util.getResID(BuyRechargeDialogActivity.this, "ledi_card_name_item", "id"));
			// The last position shows the alternate layout with no card data and no click
			// listener.
			if(index>=arraylist.size()-1){
				ledi_card_dialog_rel.setVisibility(View.GONE);
				ledi_card_dialog_lin.setVisibility(View.VISIBLE);
			}else{
				ledi_card_dialog_rel.setVisibility(View.VISIBLE);
				ledi_card_dialog_lin.setVisibility(View.GONE);
				
				bankName.setText(arraylist.get(index+1).getCard_name());
				lastcard.setText(arraylist.get(index+1).getCard_last());
				cardtype.setText(arraylist.get(index+1).getCard_type());
			ledi_card_dialog_rel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cardname.setText(arraylist.get(index+1).getCard_name());
						cardType.setText(arraylist.get(index+1).getCard_type());
						cardLast.setText(arraylist.get(index+1).getCard_last());
						mPopWindow.dismiss();
						// Moves the chosen card to the head of the list, so element 0 remains the
						// current card. For example, [A,B,C] with row 1 tapped becomes [C,A,B]:
						// get(2) is C, remove(2) leaves [A,B], and add(0,C) gives [C,A,B]. The
						// icon is not refreshed on this path.
						Body body=arraylist.get(index+1);
						arraylist.remove(index+1);
						arraylist.add(0, body);
						BuyRechargeDialogActivity.this.body=body;
					}
				});
			}
			return view;
		}
	}
	
	/**
	 * bankName:银行名字
	 * return 对应的银行图标
	 */
	private Bitmap bankImgBitmap(String bankName) {
		// Matches the exact bank-name string, and returns null for any name not listed.
		Bitmap bitmap = null;
		if ("工商银行".equals(bankName)) {
			bitmap = BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_icbc", "drawable"));
		}else if ("建设银行".equals(bankName)) {
			bitmap =  BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_ccb", "drawable"));
		}else if ("农业银行".equals(bankName)) {
			bitmap =  BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_abc", "drawable"));
		}else if ("招商银行".equals(bankName)) {
			bitmap =  BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_cmbchin", "drawable"));
		}else if ("中国银行".equals(bankName)) {
			bitmap =  BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_boc", "drawable"));
		}else if ("交通银行".equals(bankName)) {
			bitmap =  BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank__boco", "drawable"));
		}else if ("广州银行".equals(bankName)) {
			bitmap =  BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_gzcb", "drawable"));
		}else if ("广发银行".equals(bankName)) {
			bitmap =  BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_gdb", "drawable"));
		}else if ("上海浦东发展银行".equals(bankName)) {
			bitmap =  BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_spdb", "drawable"));
		}else if ("民生银行".equals(bankName)) {
			bitmap =  BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_cmbc", "drawable"));
		}else if ("中信银行".equals(bankName)) {
			bitmap =  BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_ecitic", "drawable"));
		}else if ("平安银行".equals(bankName)) {
			bitmap =  BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_pingan", "drawable"));
		}else if ("华夏银行".equals(bankName)) {
			bitmap =  BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_hxb", "drawable"));
		}else if ("光大银行".equals(bankName)) {
			bitmap =  BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_ceb", "drawable"));
		}else if ("兴业银行".equals(bankName)) {
			bitmap =  BitmapFactory.decodeResource(getResources(), Util.getResID(this, "ledi_bank_cib", "drawable"));
		} 
		return bitmap;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and reports the exit through `Operate.loadPayBackLinstener`.
		// All keys return false.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			Operate.loadPayBackLinstener.isPayBack(true);
		}
		return false;
	}
	
	/**
	 * Created on the main thread, so messages sent from worker threads are handled there. Codes: 0
	 * busy, 1 show head card, 3 order created, 4/5/9 paid, 6 payment failed, 7 countdown tick, 8
	 * server message.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(BuyRechargeDialogActivity.this, "网络繁忙请稍后重试", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				// Displays `arraylist[0]` and makes it `body`, so a later `getOrderid` uses that
				// card's `bindid`.
				if(arraylist!=null && arraylist.size()>0){
					body=arraylist.get(0);
					cardname.setText(body.getCard_name());
					cardType.setText(body.getCard_type());
					cardLast.setText(body.getCard_last());
					cardImg.setImageBitmap(bankImgBitmap(body.getCard_name()));
				}
				break;
			case 3:
				dialogDismiss();
				init_two();
				orderid=(String) msg.obj;
				flag=false;
				Log.e("orderid", orderid);
				break;
			case 4:
				if(Operate.payCallBack != null){
					Operate.payCallBack.paySuccess(Conet.uid, Conet.money);
				}
				dialogDismiss();
				orderid = (String) msg.obj;
				// After a successful payment, a service is started within this app's own package
				// with the order id as an extra. The intent is also kept in the static
				// `Operate.startServiceIntent`.
				Operate.startServiceIntent = new Intent("com.test.intentservice").setPackage(getPackageName());
				bundle = new Bundle();
				bundle.putString("orderid", orderid);
				Operate.startServiceIntent.putExtras(bundle);
				startService(Operate.startServiceIntent);
				finish();
				break;
			case 5:
				dialogDismiss();
				orderid=(String) msg.obj;
				if(Operate.payCallBack != null){
					Operate.payCallBack.paySuccess(Conet.uid, Conet.money);
				}
				Operate.startServiceIntent = new Intent("com.test.intentservice").setPackage(getPackageName());
				bundle = new Bundle();
				bundle.putString("orderid", orderid);
				Operate.startServiceIntent.putExtras(bundle);
				startService(Operate.startServiceIntent);
				finish();
				break;
			case 6:
				if(Operate.payCallBack != null){
					Operate.payCallBack.payFail("支付失败");
				}
				String m=(String) msg.obj;
				Toast.makeText(BuyRechargeDialogActivity.this, m, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 7:
				// A positive `arg2` just updates the remaining seconds. At 0, the label becomes
				// clickable again if resends remain. For example, after the fourth resend `count`
				// is 0, so the countdown ends on a greyed, unclickable label.
				if(msg.arg2>0){
					ledi_card_time_tv.setText("("+msg.arg2+")"+"重新获取");
				}else{
					if(count>0){
						ledi_card_time_tv.setClickable(true);
						ledi_card_time_tv.setTextColor(0xff0000ff);
						ledi_card_time_tv.setText("获取验证码");
					}else{
						ledi_card_time_tv.setText("多次获取");
						ledi_card_time_tv.setClickable(false);
						ledi_card_time_tv.setTextColor(0xff888888);
					}
				}
				break;
				
			case 8:
				String messge=(String) msg.obj;
				Toast.makeText(BuyRechargeDialogActivity.this, messge, Toast.LENGTH_SHORT).show();
				finish();
				break;
				
			case 9:
				dialogDismiss();
				if(Operate.payCallBack != null){
					Operate.payCallBack.paySuccess(Conet.uid, Conet.money);
				}
				orderid = (String) msg.obj;
				Operate.startServiceIntent = new Intent("com.test.intentservice").setPackage(getPackageName());
				bundle = new Bundle();
				bundle.putString("orderid", orderid);
				Operate.startServiceIntent.putExtras(bundle);
				startService(Operate.startServiceIntent);
				finish();	
				break;
			}
		}
	};
	//***********dialog控制*********
	public void dialogShow() {
		// A new dialog is built on every call and replaces the stored reference, so
		// `dialogDismiss` closes only the most recent one.
		dialog = new Dialog(BuyRechargeDialogActivity.this, Util.getResID(BuyRechargeDialogActivity.this, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(BuyRechargeDialogActivity.this, "ledi_load_dialog", "layout"));
		Window window = dialog.getWindow();
		window.getAttributes();
		//设置显示位置 
		window.setGravity(Gravity.CENTER);
		
		dialog.show();
	}
	/*** 隐藏进度dialog */
	public void dialogDismiss() {
		// The null check covers a dismiss that arrives before any dialog has been shown.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
