/*
 * Base activity that wires platform services into the cocos2d-x runtime on creation and manages
 * audio and screen wake state across the lifecycle. onCreate publishes the instance to static
 * helpers, sets the default time zone to GMT+8, creates a screen wake lock, initialises alarms and
 * push checks, and starts a one-second heartbeat. The heartbeat runs on a Timer thread, hops to
 * the main thread through handler, and then to the GL thread to call a Lua callback. Audio pauses
 * on screen off and on stop, and resumes on screen on or unlock only while _stopped is false.
 */
package com.zalrilin.fytx;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.zalrilin.push.ServiceCommon;
import com.zalrilin.util.AndroidHelpTool;

import java.text.ParseException;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public abstract class GameActivityBase extends Cocos2dxActivity {

	/**
	 * Set in onCreate; the handler dereferences it, so heartbeats depend on onCreate having run.
	 */
	public static GameActivityBase instance;
	PowerManager.WakeLock wakeLock;
	/**
	 * Cancelled in onDestroy, which ends the heartbeat; a cancelled Timer cannot be scheduled
	 * again.
	 */
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		public void run() {
			// The Timer thread must not touch UI or GL state, so it only posts what=1 to handler.
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	/**
	 * Created during field initialisation on the thread that constructs the activity, so messages
	 * are handled on that thread's looper.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A function id of 0 means no Lua callback is registered, so that tick is skipped.
				if (UnionCommon.takeHeartbeatFunctionId != 0) {
					instance.runOnGLThread(new Runnable() {

						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunction(
									UnionCommon.takeHeartbeatFunctionId,
									"success");
						}
					});
				}
				break;
			}

			super.handleMessage(msg);
		}
	};
	private boolean _stopped = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// This changes the process-wide default, so later default-zone date formatting anywhere in
		// the app uses GMT+8.
		TimeZone tz = TimeZone.getTimeZone("GMT+8");
		TimeZone.setDefault(tz);

		NativeInterFace.s_instance = this;
		MyJavaHelper.s_instance = this;
		Voice.setActivity(this);
		ZYWebView.setActivity(this);
		// 设置为横屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// 获得唤醒锁，防止休眠时锁屏
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onPause, so the screen stays bright only while the
		// activity is in the foreground.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "Galaxywar");

		AndroidHelpTool.setActivity(this);

		AlarmHelper.init(this);
		try {
			ServiceCommon.checkPush(this);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		ServiceCommon.startAlarm(this, 0, 3);

		// Starts after AlarmHelper.init and the push setup; the first tick runs at once, then one
		// every 1000 ms.
		timer.schedule(task, 0, 1000);

		getApplication().registerReceiver(new BroadcastReceiver() {// 监听锁屏开屏广播
					@Override
					public void onReceive(Context context, Intent intent) {
						// Each of the three receivers unregisters itself on its first event, so
						// each reacts once per onCreate.
						getApplication().unregisterReceiver(this);
						onScreenOFF();

					}
				}, new IntentFilter(Intent.ACTION_SCREEN_OFF));

		getApplication().registerReceiver(new BroadcastReceiver() {// 监听锁屏开屏广播
					@Override
					public void onReceive(Context context, Intent intent) {
						// A screen-on event while the keyguard is still shown does nothing and
						// keeps this receiver registered; ACTION_USER_PRESENT covers resuming
						// after unlock.
						if (!isScreenLocked()) {
							getApplication().unregisterReceiver(this);
							onScreenON();
						}
					}
				}, new IntentFilter(Intent.ACTION_SCREEN_ON));
		getApplication().registerReceiver(new BroadcastReceiver() {// 监听锁屏开屏广播
					@Override
					public void onReceive(Context context, Intent intent) {
						getApplication().unregisterReceiver(this);
						onScreenON();
					}
				}, new IntentFilter(Intent.ACTION_USER_PRESENT));
	}

	private void onScreenOFF() {
		Cocos2dxHelper.pauseAllEffects();
		Cocos2dxHelper.pauseBackgroundMusic();
	}

	private void onScreenON() {
		// Resume is skipped while the activity is stopped, leaving onStart to restart audio.
		if (!_stopped) {
			Cocos2dxHelper.resumeBackgroundMusic();
			Cocos2dxHelper.resumeAllEffects();
		}
	}

	public boolean isScreenLocked() {
		KeyguardManager keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
		return keyguardManager.inKeyguardRestrictedInputMode();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// wakeLock is created in onCreate, which always runs before onResume.
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Cocos2dxHelper.resumeBackgroundMusic();
		Cocos2dxHelper.resumeAllEffects();

		_stopped = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		Cocos2dxHelper.pauseAllEffects();
		Cocos2dxHelper.pauseBackgroundMusic();

		// While _stopped is true, onScreenON will not restart audio for a backgrounded activity.
		_stopped = true;
	}
}
