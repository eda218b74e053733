/*
 * Stand-in for the engine's Cocos2dxHelper: the scripts' key/value store on SharedPreferences, the writable
 * path in the app's files folder, and the music and effect calls, which have no audio engine to drive here:
 * they only log each call.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Cocos2dxHelper {

	private static final String PREFS_NAME = "Cocos2dxPrefsFile";
	private static final String TAG = "Cocos2dxHelper";
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	private static SharedPreferences prefs() {
		return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringForKey(String key, String defaultValue) {
		return prefs().getString(key, defaultValue);
	}

	public static void setStringForKey(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static boolean getBoolForKey(String key, boolean defaultValue) {
		return prefs().getBoolean(key, defaultValue);
	}

	public static String getCocos2dxWritablePath() {
		return sContext.getFilesDir().getAbsolutePath();
	}

	public static void pauseBackgroundMusic() {
		Log.i(TAG, "pauseBackgroundMusic");
	}

	public static void resumeBackgroundMusic() {
		Log.i(TAG, "resumeBackgroundMusic");
	}

	public static void pauseAllEffects() {
		Log.i(TAG, "pauseAllEffects");
	}

	public static void resumeAllEffects() {
		Log.i(TAG, "resumeAllEffects");
	}
}
