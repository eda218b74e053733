/*
 * Schedules and cancels broadcast alarms that carry notification text, driven by JSON strings from
 * the game. alarmNotify parses the JSON and builds a broadcast intent on a fixed action, using the
 * id as the PendingIntent request code. It then registers that intent with AlarmManager, either
 * once or repeating. Both cancelNotify overloads rebuild a matching PendingIntent from the same
 * action and request code with FLAG_NO_CREATE, and cancel the alarm if one exists; the int
 * overload also dismisses the posted notification with that id.
 */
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
  public static void alarmNotify(Context context, String params)
  {
    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    try {
      JSONObject json = new JSONObject(params);
      String packageName = json.optString("packageName", context.getPackageName());
      String ticker = json.optString("ticker", "null");
      String title = json.optString("title", "null");
      String text = json.optString("text", "null");
      String tag = json.optString("tag", "noonce");
      // Times in the JSON are in seconds, and the default is the current time in seconds; for
      // example, triggerAtMillis 1000 with triggerOffset 60 gives (1000 + 60) * 1000 = 1060000 ms.
      long triggerAtSeconds = json.optLong("triggerAtMillis", System.currentTimeMillis() / 1000L);
      long triggerOffset = json.optLong("triggerOffset", 0L);
      long interval = json.optLong("intervalAtMillis", 0L);
      String countTimeType = json.optString("countTimeType", "rtc");
      long triggerAtMillis = triggerAtSeconds * 1000L;
      long triggerOffsetMillis = triggerOffset * 1000L;
      long intervalMillis = interval * 1000L;
      int id = json.optInt("id", 0);
      // A zero or negative offset is ignored rather than moving the trigger earlier.
      if (triggerOffsetMillis > 0L)
        triggerAtMillis += triggerOffsetMillis;
      Intent intent = new Intent("com.zalrilin.galaxywar.game_receiver");
      Bundle extras = new Bundle();
      extras.putInt("flag", id);
      extras.putString("packageName", packageName);
      extras.putString("ticker", ticker);
      extras.putString("title", title);
      extras.putString("text", text);
      intent.putExtras(extras);
      // The id is the request code, so a second call with the same id and action gets the same
      // PendingIntent; FLAG_UPDATE_CURRENT swaps in the new extras, and the new alarm replaces the
      // earlier one.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      // Only the exact tag "once" schedules a single alarm; any other tag, including the default
      // "noonce", repeats every intervalMillis.
      if (tag.equals("once")) {
    	  Log.v("GalaxyWar","1111111");
        alarmManager.set(AlarmManager.RTC, triggerAtMillis, pendingIntent);
      }else {
    	  Log.v("GalaxyWar","2222222");
      alarmManager.setRepeating(AlarmManager.RTC, triggerAtMillis, intervalMillis, pendingIntent);
      }
      Log.v("GalaxyWar","3SFAlarmManager " + triggerAtMillis / 1000L);
    }
    catch (JSONException e)
    {
    }
  }

  public static void cancelNotify(Context context, int id)
  {
	  System.out.println("======cancelNotify(Context paramContext, int paramInt)====="+id + "");
	  NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	notificationManager.cancel(id);	  
    Intent intent = new Intent("com.zalrilin.galaxywar.game_receiver");
    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    // PendingIntent matching ignores extras, so a bare intent with the same action and request
    // code finds the scheduled one; FLAG_NO_CREATE yields null when none exists.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE);
    if (pendingIntent == null){ 
    	System.out.println("==localPendingIntent == null==");
    }else {
    	System.out.println("==localAlarmManager.cancel(localPendingIntent)==");
    	alarmManager.cancel(pendingIntent);
    }
  }

  public static void cancelNotify(Context context, String params)
  {
	  System.out.println("======cancelNotify(Context paramContext, String paramString)====="+params);
    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    try
    {
      JSONObject json = new JSONObject(params);
      JSONArray piids = json.optJSONArray("piids");
      // The loop has no condition of its own and ends through the return once every id in piids
      // has been handled.
      for (int i = 0; ; i++) {
        if (i < piids.length()) {
          PendingIntent pendingIntent = PendingIntent.getBroadcast(context, piids.getInt(i), new Intent("com.zalrilin.galaxywar.game_receiver"), PendingIntent.FLAG_NO_CREATE);
          if (pendingIntent != null)
            alarmManager.cancel(pendingIntent);
        }
        else {
          return;
        }
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
