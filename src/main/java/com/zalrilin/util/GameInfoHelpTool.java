/*
 * Holds game session values and saves each one to the shared PreferenceManager preferences as it
 * is set. Each setter writes with commit() and then updates a static field. Season and
 * enter-success state code are read back from preferences, so they survive a restart. Server name,
 * login setting URL and current server time are returned from the static fields, so they stay null
 * or 0 until set in the running process. The "serverName" key written here is the one
 * ServiceReceiver.pushActivity reads when it formats activity notifications.
 */
package com.zalrilin.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.zalrilin.application.BApplication;
import com.zalrilin.fytx.UnionCommon;
import com.zalrilin.push.PreferenceManager;

public class GameInfoHelpTool {
	private static int GameSeason, EnterSuccessStateCode;//当前的游戏季节，进入游戏的状态码
	private static String ServerName, LoginSettingUrl;//区服的名称，登陆设置网址
	//现在时间
	private static int CurrentServerTime;
	
	 public static int getCurrentServerTime() {
		 return CurrentServerTime;
	}

	public static void setCurrentServerTime(int currentServerTime) {
		// 写入 
		SharedPreferences sp=PreferenceManager.getInstance(BApplication.getContext());
		SharedPreferences.Editor ed = sp.edit();   
		ed.putLong("PUSH_NOW", currentServerTime);
		ed.commit();
		CurrentServerTime = currentServerTime;
	}

	 public static int getGameSeason() {  
		 // Returns 0 when no season was saved.
		 return PreferenceManager.getInstance(BApplication.getContext()).getInt("PUSH_SEASON", 0);
	}

	public static void setGameSeason(int gameSeason) {
		SharedPreferences sp = PreferenceManager.getInstance(BApplication.getContext());
		SharedPreferences.Editor ed = sp.edit(); 
		ed.putInt("PUSH_SEASON", gameSeason);
		ed.commit();
		GameSeason = gameSeason;
	} 

	public static String getServerName() {
		 
		// Returns only the in-memory value; it is not reloaded from the saved serverName.
		return ServerName;
	}

	public static void setServerName(String serverName) {
		SharedPreferences sp = PreferenceManager.getInstance(BApplication.getContext());
		SharedPreferences.Editor ed = sp.edit();   
		ed.putString("serverName", serverName);
		ed.commit();
		ServerName = serverName;
	}

	public static int getEnterSuccessStateCode() {
		// Returns -1 when no state code was saved.
		return PreferenceManager.getInstance(BApplication.getContext()).getInt("enterSuccessStateCode", -1); 
	}

	public static void setEnterSuccessStateCode(int enterSuccessStateCode) {
		SharedPreferences sp = PreferenceManager.getInstance(BApplication.getContext());
		SharedPreferences.Editor ed = sp.edit();   
		ed.putInt("enterSuccessStateCode", enterSuccessStateCode);
		ed.commit();
		EnterSuccessStateCode = enterSuccessStateCode;
	}

	public static String getLoginSettingUrl() {
		return LoginSettingUrl;
	}

	public static void setLoginSettingUrl(String loginSettingUrl) {
		SharedPreferences sp = PreferenceManager.getInstance(BApplication.getContext());
		SharedPreferences.Editor ed = sp.edit();   
		ed.putString("loginsettingurl", loginSettingUrl);
		ed.commit();
		LoginSettingUrl = loginSettingUrl;
	}

	/*
	 * 获取游戏运营名称 
	 * */
	public static String getGameName() {
		// Returns UnionCommon.GameName unchanged after logging it.
		String name = UnionCommon.GameName;
		Log.i("GameInfoHelpTool", "getGameName():name=" + name);
		return name;
	}
}
