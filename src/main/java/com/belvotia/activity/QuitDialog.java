/*
 * Builds and shows a quit dialog that also lists other games fetched from the server. onCreateInit
 * must be called first: it stores the activity and listener in static fields, creates the dialog
 * and calls initView. initView wires the two buttons and starts a worker thread that requests the
 * list. The thread either fills list and posts message 108, or posts 109 with the server message,
 * and the handler then builds the adapter or shows a toast. Tapping a listed game starts a
 * background download through AutoInstaller_APK, asking for confirmation first when not on Wi-Fi.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.adapter.QuitGameAdapter;
import com.belvotia.bean.QuitGame;
import com.belvotia.biz.FatherBiz;
import com.belvotia.util.AutoInstaller_APK;
import com.belvotia.util.HorizontalListView;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuitDialog {

	static Activity mActivity;
	private static Operate.QuitListener mQuitListener;
	public static Dialog dialog;
	private static Button quit;
	private static TextView img_concel;
	private static View.OnClickListener mListener;
	static String msgs;
	static HorizontalListView lv;
	static ArrayList<QuitGame> list ;
	
	public static void onCreateInit(Activity activity,Operate.QuitListener quitListener){
		mActivity=activity;
		mQuitListener=quitListener;
		dialog=new Dialog(activity, Util.getResID(activity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(activity, "ledi_quit_dialog_new", "layout"));
		initView();
	}

		/**
		 * Receives the worker thread's results: 108 once list has been filled, and 109 when msgs
		 * holds the server's message. Other codes are ignored.
		 */
		static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {	
			case 108:
				QuitGameAdapter adapter = new QuitGameAdapter(mActivity, list);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView, View view,
							final int position, long id) {
						// On Wi-Fi the download starts at once. Otherwise an alert asks first, and
						// its cancel button just closes the alert.
						if (Util.isWifi(mActivity)) {
							download(position);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mActivity);
							builder.setTitle("友情提示");
							builder.setMessage("当前网络为数据连接，是否继续下载?");
							builder.setPositiveButton("继续",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											download(position);
											
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							Dialog d = builder.create();
							d.show();
						}
					}
				});
				break;
			case 109:// 无数据
				showToast(msgs);
				break;
			}
		}
	};
	
		
	private static void initView() {
		
		quit = (Button) dialog.findViewById(Util.getResID(mActivity, "quit",
				"id"));
		img_concel = (TextView) dialog.findViewById(Util.getResID(mActivity, "img_concel",
				"id"));
		lv=(HorizontalListView) dialog.findViewById(Util.getResID(mActivity, "listview",
				"id"));
		// A fresh list on each call, so games from an earlier opening are not carried over.
		list=new ArrayList<QuitGame>();
		// The listeners, the fetch and dialog.show all run only when Util.checkInter returns
		// false. Otherwise the dialog is created but not shown here.
		if (!Util.checkInter(mActivity, false)) {
		mListener = new View.OnClickListener() {
			
			public void onClick(View v) {
				int id = v.getId();
				if (id == Util.getResID(mActivity, "img_concel", "id")) {
					dialog.dismiss();
					// Cancel reports false to the quit listener, and the quit button reports true.
					mQuitListener.isComeForum(false);
				}
				if (id == Util.getResID(mActivity, "quit", "id")) {
					dialog.dismiss();
					mQuitListener.isComeForum(true);
					
				}
			}
		};
		
		
			Runnable infoTask = new Runnable() {
				public void run() {
					HashMap<String, String> map = new HashMap<String, String>();
					// These two parameters are joined by Util.SplitJointStr into the request that
					// FatherBiz.getString sends.
					map.put("g", "rl");
					map.put("device", "android");
					try {
						String params = Util.SplitJointStr(map);
						String result = FatherBiz.getString(params,false);
						int statusCode = FatherBiz.getResult(result);
						System.out.println("退出接口："+result.toString());
						// Status 0 carries a JSON array of games with name, url and icon, and
						// status 1 carries a message. Any other status posts nothing. If the
						// request or parsing throws, no message is posted either.
						if (statusCode == 0) {
							String infoResult = FatherBiz.getResultList(result);
							JSONArray json=new JSONArray(infoResult);
							for (int i = 0; i < json.length(); i++) {
								JSONObject obj = (JSONObject) json.get(i);
								String name=obj.getString("name");
								String url=obj.getString("url");
								String icon=obj.getString("icon");
								QuitGame quitgame=new QuitGame(icon, name,url);
								list.add(quitgame);
							}
							Message msg = new Message();
							msg.what = 108;
							handler.sendMessage(msg);
						}		
						else if (statusCode == 1) {		
							msgs = FatherBiz.getResultMsg(result);
							System.out.println("msgs: "+msgs);
							Message msg = new Message();
							msg.what = 109;
							handler.sendMessage(msg);		
						}
					} catch (JSONException e) {		
						e.printStackTrace();
					} catch (Exception e) {		
					
					}
			
				}
			};
			new Thread(infoTask).start();
		
			quit.setOnClickListener(mListener);
			img_concel.setOnClickListener(mListener);
			dialog.show();
	}
	}
	
	static void download(int position){

			AutoInstaller_APK ai = AutoInstaller_APK.getDefault(mActivity);
				 ai.installFromUrl(list.get(position).getUrl()+"");
			    // The listener is attached after installFromUrl is called. Its onStart closes the
			    // quit dialog and tells the user that the download runs in the background.
			    ai.setOnStateChangedListener(new AutoInstaller_APK.OnStateChangedListener() {
					public void onStart() {
						dialog.dismiss();
						Toast.makeText(mActivity, "已进入后台下载 ", Toast.LENGTH_SHORT).show();
					}
					
					public void onNeed2OpenService() {
						
					}
					
					public void onComplete() {
						Toast.makeText(mActivity, "下载完成", Toast.LENGTH_SHORT).show();
					}
				});
	
	}
	
	
	static void showToast(String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}
}
