package com.zalrilin.fytx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvotia.biz.FatherBiz;
import com.belvotia.util.Util;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Runs the program in its host as a phone would: the platform stand-in up, a connected network, the launcher started. */
public final class Game {

	private static int made;
	private static final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

	private Game() {
	}

	/** The prefix and a number of width digits, new on each call of the run: the names and phones tests make up. */
	public static String fresh(String prefix, int width) {
		return prefix + String.format("%0" + width + "d", ++made);
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the stand-in, launches the manifest's launcher activity and lets the splash pass to fytx2. */
	public static fytx2 start() {
		try {
			standin.PlatformServer.start();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		setNetwork(true, ConnectivityManager.TYPE_WIFI);
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		ActivityController<? extends Activity> splash = Robolectric.buildActivity(activityClass(launch), launch).setup();
		started.add(splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		ActivityController<? extends Activity> game = Robolectric.buildActivity(activityClass(next), next).setup();
		started.add(game);
		return (fytx2) game.get();
	}

	/** Destroys what start() opened, so no game's timer outlives its test, and stops the stand-in. */
	public static void stop() {
		for (ActivityController<? extends Activity> c : started) {
			if (!c.get().isDestroyed()) {
				c.destroy();
			}
		}
		started.clear();
		standin.PlatformServer.stop();
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static void setNetwork(boolean connected, int type) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, connected, connected ? NetworkInfo.State.CONNECTED
				: NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
		shadowOf(cm).setNetworkInfo(type, info);
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the condition holds, while worker threads and the stand-in answer; false after 10 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		// The host freezes the clock of com.zalrilin's classes, so the 10 s are counted in 20 ms sleeps.
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** The view named id (a resource name) in an activity, a dialog or a view. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T view(Object in, String id) {
		int res = Util.getResID(app(), id, "id");
		return (T) (in instanceof Activity ? ((Activity) in).findViewById(res)
				: in instanceof Dialog ? ((Dialog) in).findViewById(res) : ((View) in).findViewById(res));
	}

	public static void type(Object in, String id, String text) {
		((TextView) view(in, id)).setText(text);
	}

	public static String text(Object in, String id) {
		return ((TextView) view(in, id)).getText().toString();
	}

	/** The platform's answer to a g=l login, asked through the protocol as the login screen asks it. */
	public static String signIn(String user, String password) throws Exception {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("g", "l");
		data.put("gid", com.belvotia.util.Conet.gid);
		data.put("username", user);
		data.put("password", password);
		return FatherBiz.getString(Util.SplitJointStr(data), false);
	}

	/** The messages logged under the tag, oldest first. */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** What reached the scripts, each "functionId: value", oldest first. */
	public static List<String> scriptCalls() {
		return logs(Cocos2dxLuaJavaBridge.TAG);
	}

	/** The last value given to the scripts' function id, or null. */
	public static String scriptCall(int functionId) {
		String value = null;
		for (String call : scriptCalls()) {
			if (call.startsWith(functionId + ": ")) {
				value = call.substring((functionId + ": ").length());
			}
		}
		return value;
	}
}
