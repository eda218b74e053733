/*
 * Static helpers that the game calls for device details, clipboard, browser and exit handling.
 * Nearly every method works through the Activity stored by setActivity, so setActivity must run
 * first; only getDevSystemVersion and getDevSystemModel read Build fields without it. gameExit
 * ties into push scheduling: confirming exit registers offline reminders through ServiceCommon
 * before the process ends.
 */
package com.zalrilin.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;

import com.pelmebex.sanguo15.R;
import com.zalrilin.application.BApplication;
import com.zalrilin.fytx.UnionCommon;
import com.zalrilin.push.ServiceCommon;

import java.text.ParseException;

public class AndroidHelpTool {
    public static void setActivity(Activity activity) {
    	Log.i("setActivity", "setActivity_androidhelpTool");
        m_activity = activity;
    }

    public static void paste(final String text) {
        // The clipboard write is posted to the UI thread, so the log line below can print before
        // the text is actually set.
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager cm = (ClipboardManager) m_activity.getApplicationContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(text);
            }
        });
        System.out.println("复制" + text);
    }

    public static void openBrower(String url) {
        // No category or flags are set; startActivity throws ActivityNotFoundException if no app
        // handles the URL.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        m_activity.startActivity(intent);
    }

    public static String getDevIdentity() {
		WifiManager wifi = (WifiManager) m_activity.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
	    // Returns the MAC address from the current Wi-Fi connection info as the device identity.
	    return info.getMacAddress();
    }

    public static String getDevSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDevSystemModel() {
        return Build.MODEL;
    }

    public static float getDevPixelsW() {
        Display display = m_activity.getWindowManager().getDefaultDisplay();
        // Display width in pixels, widened from int to float; getDevPixelsH does the same for
        // height.
        return display.getWidth();
    }

    public static float getDevPixelsH() {
        Display display = m_activity.getWindowManager().getDefaultDisplay();
        return display.getHeight();
    }

    public static String getNetWorkTypeName() {
        // The result is the first CONNECTED network's type name joined by "_" to the mobile
        // network's extra info; for example, a connected Wi-Fi with no mobile extra info gives
        // "WIFI_null". With no connected network or no ConnectivityManager, it stays the string
        // "null".
        String networkName = "null";
        ConnectivityManager connectivity = (ConnectivityManager) m_activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo mobNetInfo = connectivity
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            String netType = "null";
            if (mobNetInfo != null) {
                netType = mobNetInfo.getExtraInfo();
            }

            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        networkName = info[i].getTypeName() + "_" + netType;
                        System.out.println("PhoneNetworkInfo:" + networkName);
                        break;
                    }
                }
            }
        }
        return networkName;
    }

    // 判断网络是否开启
    public static boolean isNetworkConnected() {
        ConnectivityManager connManager = (ConnectivityManager) m_activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when there is an active network and it reports itself available; no active
        // network gives false.
        return connManager.getActiveNetworkInfo() != null ? connManager
                .getActiveNetworkInfo().isAvailable() : false;
    }

    // 判断WIFI是否开启
    public static boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) m_activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    // 游戏退出
    public static void gameExit(){
    	Context context = BApplication.getContext();
    	// The dialog needs the stored Activity as its window context, while the strings come from
    	// the application context.
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_activity);
		builder.setTitle(UnionCommon.GameName);
		String tip_message =context.getString(R.string.game_exit);
		String message  = 	String.format(tip_message,UnionCommon.GameName);
		builder.setMessage(message);
		// The positive button carries the R.string.cancle label and only dismisses; the negative
		// button carries R.string.confirm and exits.
		builder.setPositiveButton(R.string.cancle, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				//拿到区服
				String server = GameInfoHelpTool.getServerName();
				if (server == null || server.isEmpty()) {
					//服务器名为空说明还没有登录游戏，不推送离线消息
				}else {
					try {
						ServiceCommon.nextSevenDayPush();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				//退出游戏时注册两天/四天没来游戏推送
				ServiceCommon.twoDaysOfflinePush();
				ServiceCommon.fourDaysOfflinePush();
				// System.exit(0) ends the process right after these calls, so any scheduling they
				// do must already be finished.
				System.exit(0);
			}
		});
		builder.show();
    }
    
    public static Activity getActivity() {
    	
    	return m_activity;
    	
    }
    
    /**
     * Single shared Activity reference, replaced by each setActivity call and read by the helpers
     * above.
     */
    private static Activity m_activity;
    
    /**
     * Declared native, so its body is in native code bound at runtime; it takes three strings.
     */
    public static native void unionlogingame(String arg0, String arg1, String arg2);
}
