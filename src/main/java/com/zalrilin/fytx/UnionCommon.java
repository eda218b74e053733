/*
 * Holds the static bridge state between the Lua game scripts and a pluggable UnionInterface
 * channel implementation. Lua registers callback function ids for login, init, the user center and
 * going back, and these are kept in static fields. Java later calls them with JSON through
 * Cocos2dxLuaJavaBridge on the GL thread. Calls that touch the UI or the channel are posted to the
 * UI thread of GameActivityBase.instance, and receiveMsg routes incoming JSON messages by
 * _functionId to update the player, server and channel-config fields. Most paths check
 * OwnerSdkHelper.isShowChangeUser() and then either skip the channel or run the change-user flow
 * instead; setUnionInterface must run before anything that reaches unionInterface.
 */
package com.zalrilin.fytx;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonObject;
import com.zalrilin.application.BApplication;
import com.zalrilin.fytx.user.OwnerSdkHelper;

import java.util.Date;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class UnionCommon
{
	/**
	 * Set through setUnionInterface and dereferenced without a null check by the channel calls
	 * below.
	 */
	private static UnionInterface unionInterface = null;
	/**
	 * Lua callback ids: 0 means nothing is registered, and every callback site skips the call in
	 * that case.
	 */
	private static int        zalrilinLoginFunctionId = 0;
	private static int               openUserCenterId = 0;

	private static int initSdkFunctionId = 0;
	private static int backFunctionId    = 0;

	public  static int     zalrilinAllDataId = 0;
	public  static int     playerLeverl =0;
	public  static String  playerName ="";
	public  static int     gold =0;
	public  static int     playerId =0;
    /**
     * Stays -1 until a role message (receiveMsg case 2) arrives.
     */
    public  static int     kindomId =-1;
	public  static int     serverId=0;
	public  static String  serverName= "";
	public  static String  payUrl="";
	public  static int     VipLeverl = 0;
	//中间数据
	public  static String    QD_Property1= "0";
	public  static String    QD_Property2= "0";
	public  static String    QD_Code1= "0";
	public  static String    QD_Code2= "0";	
	public  static String    QD_Code = "0";
	public  static String    GameName= "风云天下OL";
	public  static String    $您确定要退出s吗$= "您确定要退出%s吗";
	public  static String    $确定$= "确定";
	/**
	 * Unlike the codes, an empty config value leaves this empty rather than "0".
	 */
	public  static String    QD_Key="";  //验证key秘钥
	public  static String    Login_Type="0";  //登录类型
	public  static boolean    doSomethingbeforeExit=false; //退出是否多走一步标志

	public  static boolean  ShowExitView = true;			 //是否弹出退出游戏界面
	/**
	 * Set by receiveMsg case 6; it decides whether openRecharge opens a URI or calls the channel.
	 */
	public  static boolean  isMangoPay = false;			
	public  static int takeHeartbeatFunctionId = 0;
	/**
	 * Filled by loginGame and later passed to OwnerSdkHelper.record when a role message arrives.
	 */
	public static String    openId = "";	
	
	public static UnionInterface getUnionInterface() {
		return unionInterface;
	}

	public static void setUnionInterface(UnionInterface ui) {
		unionInterface = ui;
	}

	public static  void  setTakeHeartbeatFunctionId(int functionId){
		takeHeartbeatFunctionId =  functionId;
		Log.i("suzhen", "setTakeHeartbeatFunctionId==="+takeHeartbeatFunctionId);
	}
	
	//退出
	public static void ExitGame() {
		// The channel exit runs only when the change-user UI is not in use; otherwise the call
		// does nothing.
		Boolean show = OwnerSdkHelper.isShowChangeUser();
		if(!show){
			unionInterface.GameExit();
		}
	}
	
	/**
	 * Milliseconds since the epoch.
	 */
	public static long Now() {

		Date date = new Date();
		return date.getTime();
	}
	
	public static void zalrilinRecharge(String info){
		// Runs on the caller's thread, unlike openRecharge, which posts to the UI thread.
		unionInterface.openRecharge(info);
	}
	

	public static void openRecharge(final String extraInfo){
		GameActivityBase.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// In this mode extraInfo is treated as a URI and opened with ACTION_VIEW, so it
				// must parse as one.
				if(isMangoPay){
					Uri uri=Uri.parse(extraInfo);   
					Intent it = new Intent(Intent.ACTION_VIEW,uri);
					GameActivityBase.instance.startActivity(it); 
				}else{
					unionInterface.openRecharge(extraInfo);
				}
			}
		});

	}
	
	public static void  backGameLogin(int backGameFunctionId){
		// Only stores the id; reLoginGame later calls it with "success" if the id is non-zero.
		backFunctionId = backGameFunctionId;
	}
	
	public static void  reLoginGame(){
		GameActivityBase.instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if(backFunctionId !=0){
					Cocos2dxLuaJavaBridge.callLuaFunction(backFunctionId, "success");
				}
			}

		});
	}
	
	public static void openUserCenter(final boolean show) {
        GameActivityBase.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() { 
				Boolean showui = OwnerSdkHelper.isShowChangeUser();
				if(!showui){
					unionInterface.openUserCenter();
				}
			}
		});
    }
	
	/**
	 * Messages whose _functionId is -1, or does not match a case, have no effect.
	 */
	public static void  receiveMsg(final String str){
		Log.e("sdk_",str);
		Log.e("sdk_5566",str);
		GameActivityBase.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
					try {
						JSONObject jObject = new JSONObject(str);
						// A missing key or wrong type throws JSONException and stops this message,
						// but fields assigned before the failure keep their new values; for
						// example, case 2 without "vipLv" still updates lv, nn, gl, playid and
						// kid.
						int functionId = jObject.getInt("_functionId");
						if(functionId == -1){
							return;
						}
		                switch(functionId)
		                {
		                    case 1:
		                        String data = jObject.getString("_data");
		    					Boolean showui = OwnerSdkHelper.isShowChangeUser();
		    					if(!showui){
		    						// The whole raw message is forwarded, not only its _data.
		    						unionInterface.receiveMsg(str);
		    					}
		                        break;
		                    /**
		                     * 角色信息
		                     */
		                    case 2:
		                    {
		                    	JSONObject jo = jObject.getJSONObject("_data");
		                    	playerLeverl      = jo.getInt("lv");
		    					playerName        = jo.getString("nn");
		    					gold              = jo.getInt("gl");
		    					playerId          = jo.getInt("playid");
		    					kindomId          = jo.getInt("kid");
		    					VipLeverl = jo.getInt("vipLv");
		    					Boolean show = OwnerSdkHelper.isShowChangeUser();
		    					// In change-user mode the stored user name and password, joined by
		    					// "_su_", are saved under the key named by mangosanguo_temp_key
		    					// (default "none"), and the channel is not told.
		    					if(show){
		    						//切换用户时按临时key保存账号信息
		    						String u  = Cocos2dxHelper.getStringForKey("mangosanguo_user_name", "");
		    						String pwd = Cocos2dxHelper.getStringForKey("mangosanguo_user_pwd", "");
		    						String   keyid =  Cocos2dxHelper.getStringForKey("mangosanguo_temp_key", "none");
		    						Cocos2dxHelper.setStringForKey(keyid, u +"_su_"+pwd);
		    					}else{
			    					//通知渠道商 
			    					OwnerSdkHelper.record(openId, QD_Key, serverId+"", playerName, playerId+"",playerLeverl+"",Login_Type+"", serverName);
			    					// The cast to short wraps levels above 32767; for example,
			    					// 40000 becomes -25536.
			    					unionInterface.updateLevel((short)playerLeverl);
		    					}
		                        break;
		                    }

		                    /**
		                     * 服务器信息
		                     */
		                    case 3:
		                    {
		                    	JSONObject joserver = jObject.getJSONObject("_data");
		                    	Log.e("sdk_55", joserver.toString());
		                    	serverId   = joserver.getInt("serverId");
		                    	Log.e("sdk_55", "serverId="+ serverId);
		                    	serverName = joserver.getString("serverName");
		                        payUrl     = joserver.getString("payUrl");
		                        break;
		                    }
		                    /**
		                     * 重新配置运维数据
		                     */
		                    case 4:
		                    {
		                    	JSONObject joConfig = jObject.getJSONObject("_data");
		                    	String    _QD_Property1      = joConfig.getString("QD_Property1");
		                    	String    _QD_Property2      = joConfig.getString("QD_Property2");
		                    	String    _QD_Code1          = joConfig.getString("QD_Code1"); 
		                    	String    _QD_Code2          = joConfig.getString("QD_Code2");
		                    	String    _QD_Code           = joConfig.getString("QD_Code"); 
		                    	String    _QD_Key            = joConfig.getString("QD_Key");  //验证key秘钥
		                    	String    _Login_Type        = joConfig.getString("Login_Type");  //登录类型
		                    		
		                    	// An empty value becomes "0"; for example, QD_Code "" is stored as
		                    	// "0". GameName gets no such default.
		                    	QD_Property1 = _QD_Property1.equals("") ? "0" : _QD_Property1 ;
		                    	QD_Property2 = _QD_Property2.equals("") ? "0" : _QD_Property2 ;
		                    	QD_Code1     = _QD_Code1.equals("") ?     "0" : _QD_Code1     ;
		                    	QD_Code2     = _QD_Code2.equals("") ?     "0" : _QD_Code2     ;
		                    	QD_Code      = _QD_Code.equals("") ?      "0" : _QD_Code      ;
		                    	GameName     = joConfig.getString("GameName")                 ;
		                    	QD_Key       = _QD_Key.equals("") ?       "" : _QD_Key       ;
		                    	Login_Type   = _Login_Type.equals("") ?   "0" : _Login_Type   ;

		    					// Re-initialises the helper with the new code and login type, so
		    					// it follows the latest config.
		    					OwnerSdkHelper.init(GameActivityBase.instance, QD_Code,Login_Type);

		                        break;
		                    }
		                    
		                    /**
		                     * 进游戏时的角色名称
		                     */
		                    case 5:
		                    {
		                        JSONObject joNewPlayer = jObject.getJSONObject("_data");
		                    	playerName = joNewPlayer.getString("name");
		                    	int state= joNewPlayer.getInt("state");
		    					Boolean showsdk = OwnerSdkHelper.isShowChangeUser();
		    					// In change-user mode the name is still stored, but the channel is
		    					// not updated.
		    					if(showsdk){    
		    						break;
		    					}
		    					
		                        unionInterface.updateNickName(playerName, state);
		                        break;
		                    }
		                 
		                    case 6:
		                    {
		                    	JSONObject jomangoPay = jObject.getJSONObject("_data");
		    					isMangoPay           = jomangoPay.getBoolean("isMangoPay");
		                    	break;	
		                    }
		                }
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		});
	}
	
	public static void openWindows(int functionId){
		Log.e("sdk", "用户中心" +functionId);
		// Only stores the id; setUserCenterState uses it.
		openUserCenterId = functionId;
	}
	
	public static void setUserCenterState(final boolean isShow, final String userName){
		GameActivityBase.instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
	    		JsonObject js = new JsonObject();
	    		js.addProperty("show", isShow);
	    		js.addProperty("name", userName);
	    		Log.e("sdk", "用户中心"+"==============");
	    		// The callback fires only when both a login callback and a user-center callback
	    		// have been registered.
	    		if(zalrilinLoginFunctionId!=0){
	    			Log.e("sdk", "用户中心"+"+++++++++++++++");
	    			if(openUserCenterId!=0){
		    			Cocos2dxLuaJavaBridge.callLuaFunction(openUserCenterId, js.toString());
	    			}else
	    				return;
	    		}else
    					return;
			}
		});

		
	}

	public static void initSDK(int functionId){
		// Stored before posting, so a later init call can report back to this Lua function.
		initSdkFunctionId = functionId;
		Log.e("sdk", "initsdk------" +initSdkFunctionId);
		GameActivityBase.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boolean show = OwnerSdkHelper.isShowChangeUser();
				if(!show){
					unionInterface.initSDK();
				}
			}
		});
		
	}
	
	public static void init(final boolean isMangoLogin, final boolean isMangoRecharge, final boolean isEnterAmount){
		GameActivityBase.instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
	    		JsonObject js = new JsonObject();
	    		js.addProperty("isMangoLogin", isMangoLogin);
	    		js.addProperty("isMangoRecharge", isMangoRecharge);
	    		js.addProperty("isEnterAmount", isEnterAmount);
	    		// Lua receives the change-user state along with the three flags passed in.
	    		js.addProperty("isShowChangeUser", OwnerSdkHelper.isShowChangeUser());
	    		Log.e("sdk", js.toString());
	    		Log.e("sdk", initSdkFunctionId +"");
	    		if(initSdkFunctionId!=0){
	    			Log.e("sdk", "init------" + js.toString());
	    			Cocos2dxLuaJavaBridge.callLuaFunction(initSdkFunctionId, js.toString());
	    		}else
					return;
			}
		});

		
	}
	
	public static void openLogin(final int functionId){
		Log.e("sdk", functionId+"");
		// Stored before the UI work, so that loginGame, called once the channel logs in, can reach
		// this Lua function.
		zalrilinLoginFunctionId = functionId;
  		GameActivityBase.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Boolean show = OwnerSdkHelper.isShowChangeUser();
				if(show){
					// In change-user mode the helper's own UI replaces the channel login.
					OwnerSdkHelper.showChangeUser();
				}else{
					unionInterface.openLogin();
				}
			}
		});
	}
	
	public static void loginGame(final String uid,final String sign, final String timestamp){
		// The uid is kept in memory and in persistent storage before the callback is posted, so
		// later role records can use it.
		openId =   uid;
		Cocos2dxHelper.setStringForKey("zalrilin_uid", openId);
		GameActivityBase.instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
	    		JsonObject js = new JsonObject();
	    		js.addProperty("openid", uid);
	    		js.addProperty("key", sign);
	    		js.addProperty("timestamp", timestamp);
	    		Log.e("sdk", "openid=" + uid + " timestamp=" + timestamp);
	    		Log.e("sdk", zalrilinLoginFunctionId+"  1");
	    		if(zalrilinLoginFunctionId!=0){
	    			Cocos2dxLuaJavaBridge.callLuaFunction(zalrilinLoginFunctionId, js.toString());
	    		}else
					return;
			}
		});
	}
	
	public static void openAppStore(){
		Log.e("7725", "openAppStore");
		GameActivityBase.instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);  	
				// Needed because the activity is started from the application context, not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String packageName = BApplication.getContext().getPackageName();
				intent.setData(Uri.parse("market://details?id=" + packageName));
				// The intent starts only if some app can handle the market URI; otherwise it only
				// logs.
				if (intent.resolveActivity(BApplication.getContext().getPackageManager()) != null) {
					Log.e("7725", "openAppStore11111");
					BApplication.getContext().startActivity(intent);
				}else{
					Log.e("7725", "openAppStore2222");
				}
			}
		});
	}
}
