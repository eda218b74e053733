/*
 * Collects a name and an ID-card number, checks them locally, then submits them on a worker thread
 * to Conet.getrealnameUrl together with the user's uid. The worker parses the JSON status and
 * posts REAL_NAME_FAILED or REAL_NAME_SUCCESS to a handler. The handler shows a toast and, on
 * success, closes the activity.
 */
package com.belvotia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvotia.floatwindow.activity.FatherActivity;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;
import com.belvotia.util.UtilOthers;
import com.ta.utdid2.android.utils.StringUtils;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RealName extends FatherActivity {
	
	private final int REAL_NAME_FAILED = 0; // 身份证号有误
	private final int REAL_NAME_SUCCESS = 1; // 验证成功
	EditText realname;
	EditText realname2;
	LinearLayout back;
	Button realname_sure;
	String realname_name;
	String realname_name2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Util.getResID(this, "float_window_realname", "layout"));
	    realname=(EditText) this.findViewById(Util.getResID(this, "realname_name", "id"));
	    realname2=(EditText) this.findViewById(Util.getResID(this, "realname_name2", "id"));
	    realname_sure=(Button) this.findViewById(Util.getResID(this, "realname_name_sure", "id"));
	    back=(LinearLayout) this.findViewById(Util.getResID(this, "renzheng1_back", "id"));
	    back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    realname_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Inputs are trimmed before the checks, so entries made only of whitespace count
				// as empty.
				realname_name=realname.getText().toString().trim();
				realname_name2=realname2.getText().toString().trim();
				checkRealNameInformation();
			}
			
		});


	}
	/**
	 * 实名信息的验证
	 */
	private void checkRealNameInformation() {
		// Emptiness is checked first, then only the name is validated, by Util.checkUserRealName.
		// The ID number gets no local check beyond being non-empty.
		if (StringUtils.isEmpty(realname_name) || StringUtils.isEmpty(realname_name2)) {
			showToask("姓名或身份证不能为空！");
		} else if (!Util.checkUserRealName(realname_name)) {
			showToask("请输入正确的姓名！");
		} else {
			realnameGo();
		}
	}
	/**
	 * 实名验证请求
	 */
	private void realnameGo(){
		new Thread(){

			@Override
			public void run() {
				super.run();
				
					NameValuePair[] pair = {
								new NameValuePair("uid",Conet.uid),
								new NameValuePair("id_card", realname_name2),
								new NameValuePair("realname", UtilOthers.string2Unicode(realname_name))
								};
					    String uri = Conet.getrealnameUrl;
					    try {
					    	String response = HttpUtil.getData(uri, pair);
							System.out.println("身份证验证接口："+response.toString());
							JSONObject jsonObject = new JSONObject(response);
							String status=jsonObject.getString("status");
							// Only status "0" and "1" produce a message. Any other status, or a
							// JSONException, leaves the screen unchanged with no feedback.
							if(status.equals("0")){
								Message msg = Message.obtain();
								msg.what = REAL_NAME_FAILED;
								handler.sendMessage(msg);
								
							}else if(status.equals("1")){
								Message msg = Message.obtain();
								msg.what =REAL_NAME_SUCCESS;
								handler.sendMessage(msg);
								 
						}
					
					    } catch (JSONException e) {
							e.printStackTrace();
						}	
	            
			}
		}.start();
		  
	}
	/**
	 * Created as a field on the activity's thread, so handleMessage runs there and can show toasts
	 * and call finish. The worker thread posts to it instead of touching the UI itself.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REAL_NAME_FAILED:
				showToask("身份证号有误，请从新输入！");
				break;
			
			case REAL_NAME_SUCCESS:
				showToask("验证成功！");
				finish();
				break;
			}

		}
	};
	
	public void showToask(String msg) {
		Toast.makeText(RealName.this, msg, Toast.LENGTH_SHORT).show();
	}

}
