package com.zalrilin.fytx;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SFAlarmManager
{
  public static void alarmNotify(Context paramContext, String paramString)
  {
    AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService("alarm");
    long nowSeconds = System.currentTimeMillis() / 1000L;
    try {
      JSONObject localJSONObject = new JSONObject(paramString);
      String packageName = localJSONObject.optString("packageName", paramContext.getPackageName());
      String ticker = localJSONObject.optString("ticker", "null");
      String title = localJSONObject.optString("title", "null");
      String text = localJSONObject.optString("text", "null");
      String tag = localJSONObject.optString("tag", "noonce");
      long triggerAtSeconds = localJSONObject.optLong("triggerAtMillis", System.currentTimeMillis() / 1000L);
      long triggerOffset = localJSONObject.optLong("triggerOffset", 0L);
      long interval = localJSONObject.optLong("intervalAtMillis", 0L);
      String countTimeType = localJSONObject.optString("countTimeType", "rtc");
      long triggerAtMillis = triggerAtSeconds * 1000L;
      long triggerOffsetMillis = triggerOffset * 1000L;
      long intervalMillis = interval * 1000L;
      int id = localJSONObject.optInt("id", 0);
      if (triggerOffsetMillis > 0L)
        triggerAtMillis += triggerOffsetMillis;
      Intent localIntent = new Intent("com.zalrilin.galaxywar.game_receiver");
      Bundle localBundle = new Bundle();
      localBundle.putInt("flag", id);
      localBundle.putString("packageName", packageName);
      localBundle.putString("ticker", ticker);
      localBundle.putString("title", title);
      localBundle.putString("text", text);
      localIntent.putExtras(localBundle);
      PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, id, localIntent, 134217728);
      if (tag.equals("once")) {
    	  Log.v("GalaxyWar","1111111");
        localAlarmManager.set(1, triggerAtMillis, localPendingIntent);
      }else {
    	  Log.v("GalaxyWar","2222222");
      localAlarmManager.setRepeating(1, triggerAtMillis, intervalMillis, localPendingIntent);
      }
       long now = System.currentTimeMillis();
       long nextTrigger = 10000L + now;
      Log.v("GalaxyWar","3SFAlarmManager " + triggerAtMillis / 1000L);
    }
    catch (JSONException localJSONException)
    {
    }
  }

  public static void cancelNotify(Context paramContext, int paramInt)
  {
	  System.out.println("======cancelNotify(Context paramContext, int paramInt)====="+paramInt + "");
	  NotificationManager localNotificationManager = (NotificationManager)paramContext.getSystemService("notification");
	localNotificationManager.cancel(paramInt);	  
    Intent localIntent = new Intent("com.zalrilin.galaxywar.game_receiver");
    AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService("alarm");
    PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, paramInt, localIntent, 536870912);
    if (localPendingIntent == null){ 
    	System.out.println("==localPendingIntent == null==");
    }else {
    	System.out.println("==localAlarmManager.cancel(localPendingIntent)==");
    	localAlarmManager.cancel(localPendingIntent);
    }
  }

  public static void cancelNotify(Context paramContext, String paramString)
  {
	  System.out.println("======cancelNotify(Context paramContext, String paramString)====="+paramString);
    AlarmManager localAlarmManager = (AlarmManager)paramContext.getSystemService("alarm");
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      JSONArray localJSONArray = localJSONObject.optJSONArray("piids");
      for (int i = 0; ; i++) {
        if (i < localJSONArray.length()) {
          PendingIntent localPendingIntent = PendingIntent.getBroadcast(paramContext, localJSONArray.getInt(i), new Intent("com.zalrilin.galaxywar.game_receiver"), 536870912);
          if (localPendingIntent != null)
            localAlarmManager.cancel(localPendingIntent);
        }
        else {
          return;
        }
      }
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
}
