package com.belvotia.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belvotia.activity.MainPagerActivityDialog;
import com.belvotia.bean.IPBean;
import com.belvotia.view.Ledi_dialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilOthers {

	/**
	 * Holds only the dialog from the latest dialogShow; dialogDismiss acts on this one, so a
	 * dialog from an earlier call can no longer be reached through it.
	 */
	public static Dialog dialog;

	/**
	 * 调出公告或者账号中心
	 */
	public static void startMain_sdk(Activity activity) {
		final Activity mActivity = activity;
		// Built before the branch on every call, so the notice button's listener can capture it as
		// a final local.
		final MainPagerActivityDialog mainPagerDialog = new MainPagerActivityDialog(
				mActivity, Util.getResID(mActivity, "ledi_myDialogTheme",
						"style"));
		// With Conet.gameInfor present and a notice status of 1, the full-screen notice dialog
		// comes first and its button dismisses it and then opens the main dialog. Any other
		// status, or a null gameInfor, opens the main dialog directly.
		if (Conet.gameInfor != null) {
			if (Conet.gameInfor.getNoticeStatus() == 1) {
		final Ledi_dialog log_dialog = new Ledi_dialog(mActivity, Util
				.getResID(mActivity, "ledi_dialog_fullscrean", "style"));
		log_dialog.show();
		Button btn = (Button) log_dialog.findViewById(Util.getResID(mActivity,
				"c1wan_log_dialog_btn", "id"));
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				log_dialog.dismiss();
				mainPagerDialog.show();
			}
		});
			} else {
				mainPagerDialog.show();
			}
		}else {
			mainPagerDialog.show();
		}
	}

	public static String InitImei(Context context) {
		
		
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The same ID goes into both Conet.imei2 and Conet.imei before it is returned.
		Conet.imei2 = tm.getDeviceId();
		Conet.imei = Conet.imei2;
		return Conet.imei2;
	}
	

	/**
	 * Bound to the looper of the thread that initialises UtilOthers. Code 1 comes from getMobIP2
	 * and copies line; code 2 comes from getMobileIP and copies ip.getIp(). Both senders have
	 * already written Conet.ip_imei, so this repeats the write on the handler's thread.
	 */
	static Handler ipHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 1:
					Conet.ip_imei=line;
					System.out.println("3333--ip:"+line);
					
					break;
			case 2:
					Conet.ip_imei=ip.getIp();
					System.out.println("3333--ip:"+ip.getIp());
				
					break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The last parsed reply of getMobileIP; it stays null until a reply parses, and ipHandler's
	 * case 2 reads it.
	 */
	static IPBean ip;
	
	  public static void getMobileIP() {
		  new Thread(){
			  
			  @SuppressLint("NewApi")
			public void run() {
				  super.run();
				  HttpURLConnection urlConnection = null;
		    	  try {
		    	      URL url = new URL("http://ip.chinaz.com/getip.aspx");
		    	      urlConnection = (HttpURLConnection)url.openConnection();
		    	      InputStream in = new BufferedInputStream(urlConnection.getInputStream());
		    	      String result = readInStream(in);
		    	      // An empty body skips parsing; the message is then sent only if an earlier
		    	      // call left ip set.
		    	      if(!result.isEmpty()){
		    	    	  
		    	    	  ip = new Gson().fromJson(result, IPBean.class);
		    	    	  Conet.ip_imei=ip.getIp();
		    	    	 
		    	      }
		    	      
		    	      Message msg = new Message();
		    	      
		    	      msg.what=2;
		    	      if (ip != null)
		    	    	  ipHandler.sendMessage(msg);
		    	      
		    	  } catch (MalformedURLException e) {
		    	      e.printStackTrace();
		    	  } catch (IOException e) {
		    	      e.printStackTrace();
		    	  } finally {
		    	      urlConnection.disconnect(); 
		    	  }
		      }
		    
		      private String readInStream(InputStream in) {
		    	  // \A matches only the start of input, so next() returns the whole stream as one
		    	  // token; an empty stream gives "".
		    	  Scanner s = new Scanner(in).useDelimiter("\\A");
		    	  return s.hasNext() ? s.next() : "";
		      }
		      
		      
		  }.start();
		  
	    }
	  
	  
	  /**
	   * While the reply is read this holds each raw line and ends null. After a successful parse
	   * it holds the cip value, which ipHandler's case 1 copies. If nothing parses, it is still
	   * null when message 1 is sent.
	   */
	  public static String line;
	  public static void getMobIP2() {
		  final Runnable ipTask = new Runnable(){
			  
				public void run() {
					try {
						
						URL infoUrl = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
						URLConnection connection = infoUrl.openConnection();
						HttpURLConnection httpConnection = (HttpURLConnection)connection;
						int responseCode = httpConnection.getResponseCode();
						if(responseCode == HttpURLConnection.HTTP_OK){
							InputStream inStream = httpConnection.getInputStream();
							BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
							StringBuilder strber = new StringBuilder();
							while ((line = reader.readLine()) != null)
								strber.append(line + "\n");
							inStream.close();
							// 从反馈的结果中提取出IP地址
							int start = strber.indexOf("{");
							int end = strber.indexOf("}");
							// A missing {, or a } that comes before the {, leaves json null and
							// skips parsing.
							String json = start < 0 || end < start ? null : strber.substring(start, end+1);
							if(json != null){
								
								try {
									JSONObject jsonObject = new JSONObject(json);
									line = jsonObject.optString("cip");
									Conet.ip_imei=line;
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							// Message 1 goes out for every HTTP 200 reply, parsed or not; other
							// response codes and I/O errors return without a message.
							Message msg = new Message();
							
							msg.what=1;
							ipHandler.sendMessage(msg);
							return;
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
			new Thread(ipTask).start();
		
	}

	@SuppressLint("InflateParams")
	public static void WelcomePopWindow(Activity activity) {
		// Toggles on an existing popup. mPopupWindow keeps its reference after dismissal, so once
		// a popup has been built, every later call takes the dismiss branch.
		if (mPopupWindow != null) {

			mPopupWindow.dismiss();
		} else {
			initPopuptWindow(activity);
		}
	}

	private static PopupWindow mPopupWindow;

	private static WindowManager mWindowManager;

	private static void initPopuptWindow(Activity activity) {
		final Activity mActivity = activity;
		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
		final LinearLayout popupView = (LinearLayout) layoutInflater.inflate(
				Util.getResID(mActivity, "ledi_welcom", "layout"), null);

		TextView name = (TextView) popupView.findViewById(Util.getResID(
				mActivity, "ledi_welcomeaccount", "id"));
		name.setText(Conet.userName);

		mWindowManager = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		final LayoutParams lp = mActivity.getWindow().getAttributes();
		// Dims the activity window to 30% opacity while the popup shows; the dismiss listener sets
		// 1f back on the same LayoutParams object.
		lp.alpha = 0.3f;
		mActivity.getWindow().setAttributes(lp);

		mWindowManager.getDefaultDisplay().getWidth();

		// The final true makes the popup focusable, so it takes key and touch input ahead of the
		// activity.
		mPopupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.getContentView().setFocusable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				lp.alpha = 1f;
				mActivity.getWindow().setAttributes(lp);
			}
		});

		// Placed with TOP gravity, offset 100 pixels on each axis.
		mPopupWindow.showAtLocation(popupView, Gravity.TOP
				| Gravity.AXIS_SPECIFIED, 100, 100);

		// 5秒后自动关闭欢迎弹窗
		new Thread() {
			public void run() {
				super.run();
				try {
					// The worker waits 5000 ms and hands the dismiss to the UI thread, because
					// views must be changed there. A popup that is already closed is left alone.
					Thread.sleep(5000);
					if (mPopupWindow != null && mPopupWindow.isShowing()) {
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								mPopupWindow.dismiss();
							}
						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	// Toast管理登录信息
	public static void LoginToast(Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();

		// Reuses the welcome layout as a custom toast view, so the account name shows without a
		// popup or dimming.
		View layout = inflater.inflate(Util.getResID(activity,
				"ledi_welcom", "layout"), null);

		Toast toast = new Toast(activity);

		TextView name = (TextView) layout.findViewById(Util.getResID(
				activity,"ledi_welcomeaccount", "id"));
		name.setText(Conet.userName);

		mWindowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);

		toast.setGravity(Gravity.TOP, 0, 10);
		toast.setDuration(3 * 1000);
		toast.setView(layout);
		toast.show();
	}

	public static void dialogShow(Activity activity) {
		// Each call creates a new Dialog and overwrites the static field, so pair each dialogShow
		// with a dialogDismiss before the next show.
		dialog = new Dialog(activity, Util.getResID(activity,
				"ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(activity, "ledi_load_dialog",
				"layout"));
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.show();
	}

	// 提示框消失
	public static void dialogDismiss() {
		// Does nothing when dialogShow has never run.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	// 把每个字符转成 \\uXXXX 形式
	public static String string2Unicode(String string) {
		StringBuffer unicode = new StringBuffer();
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			unicode.append("\\u" + Integer.toHexString(c));
		}
		return unicode.toString();
	}

}
