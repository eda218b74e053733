/*
 * Base activity that boots the game. It sets the process time zone and makes the window
 * fullscreen, then creates the singletons, installs the inflated GameStage and starts GameMain's
 * message loop and tick task. Screen broadcast receivers and onStop mute or restore audio. The
 * _stopped flag keeps screen-on events from restoring sound while the activity is stopped.
 * onDestroy stops the loops and unregisters the same three receivers before GameMain exits.
 */
package com.pelmebex.sanguo;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.pelmebex.lib.utils.Log;
import com.pelmebex.sanguo.Service.ServiceCommon;
import com.pelmebex.sanguo.config.ClientConfig;
import com.pelmebex.sanguo.config.ServerInfo;
import com.pelmebex.sanguo.message.MessageFactory;
import com.pelmebex.sanguo.model.GameModel;
import com.pelmebex.sanguo.model.guide.GuideManager;
import com.pelmebex.sanguo.rawdata.PathDefine;
import com.pelmebex.sanguo.rawdata.resourceManagerBase.AssetsFileLoader;
import com.pelmebex.sanguo.view.GameStage;
import com.pelmebex.sanguo.view.chat.recordervoice.ChangeRecorderVoiceFromBaidu;
import com.pelmebex.sanguo.view.chat.recordervoice.RecorderVoiceConstVar;
import com.pelmebex.sanguo.view.common.ToastMgr;
import com.pelmebex.sanguo.view.union.UnionSet;

import java.util.TimeZone;

public abstract class BaseActivity extends Activity {

	private boolean _stopped = false;
	private BroadcastReceiver _screenOffReceiver, _screenOnReceiver, _userPresentReceiver;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("Version.SDK_INT:" + Build.VERSION.SDK_INT);
		// Hardware acceleration is requested only on API 18 and above, before any content is set;
		// older devices keep the default.
		if(Build.VERSION.SDK_INT >= 18) {
			System.out.println(Build.VERSION.SDK_INT + "|" + "set HARDWARE_ACCELERATED true");
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		
		//设定界面显示需要的时区
		if (UnionSet.isKoreaVersion) {
			// 韩国版本韩国时区
			UnionSet.TIMEZONE = "GMT+9";
		}
		
		// TimeZone.getTimeZone returns GMT for an unrecognised id, and setDefault changes the zone
		// for the whole process.
		TimeZone tz = TimeZone.getTimeZone(UnionSet.TIMEZONE);
		// 设置系统默认时区   
	    TimeZone.setDefault(tz);
		
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// ToastMgr and AssetsFileLoader are created before GameMain, and GameMain is created
		// before any call to getInstance below.
		ToastMgr.creatInstance(this);		
		AssetsFileLoader.creatInstance(getAssets());
		GameMain.creatInstance(this);
		GameMain.getInstance().getAudioManager().loadSetting();
		
		GameModel.getInstance();
		GameMain.getInstance().registerComponentCreators();
		GuideManager.getInstance().registerMsgListener();
		ClientConfig.loadConfig();
		
		// Inflated with no parent. The stage is registered with GameMain before it becomes the
		// content view.
		GameStage gameStage = (GameStage) getLayoutInflater().inflate(R.layout.game_stage, null);
		gameStage.setClipChildren(true);
		GameMain.getInstance().setGameStage(gameStage);
		setContentView(gameStage);
		
		PathDefine.initClientFileRootPath();
		GameMain.getInstance().startMsgLoop(100);
		GameMain.getInstance().startTimeTickTask();
		// GameMain registers itself as a listener of its own tick task.
		GameMain.getInstance().addTimeTickListener(GameMain.getInstance());
		
		ServerInfo.logStart();
		
		// 初始化完成消息
		GameMain.getInstance().sendMsgToMainThread(MessageFactory.creatMessage(-19));

		ServiceCommon.startAlarm(this, 0L, 3);
		
		this.registerReceiver(_screenOffReceiver = new BroadcastReceiver() 
        { 
            @Override 
            public void onReceive(Context context, Intent intent) 
            { 
                onScreenOFF(); 
            } 
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF)); 
		
		this.registerReceiver(_screenOnReceiver = new BroadcastReceiver() 
        { 
            @Override 
            public void onReceive(Context context, Intent intent) 
            { 
                // A screen-on while the keyguard is showing keeps audio muted. The user-present
                // broadcast after unlocking restores it instead.
                if(!isScreenLocked())
                {
                	onScreenON();
                }
            } 
        }, new IntentFilter(Intent.ACTION_SCREEN_ON)); 
		
		this.registerReceiver(_userPresentReceiver = new BroadcastReceiver() 
        { 
            @Override 
            public void onReceive(Context context, Intent intent) 
            { 
            	onScreenON();
            } 
        }, new IntentFilter(Intent.ACTION_USER_PRESENT)); 
		
		// 清理录音文件
		RecorderVoiceConstVar.getInstance().delALLFile();
		
		// 初始化录音类
		ChangeRecorderVoiceFromBaidu.getInstance();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, so the default finish never runs. The game exits only
		// when the stage's onClickBack returns true.
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) {			
			if ( GameMain.getInstance().getGameStage().onClickBack() ) {
				GameMain.getInstance().GameExit();
				return true;
			}
			
			return true;	
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		// 退出游戏消息
		GameMain.getInstance().sendMsgToMainThread(MessageFactory.creatMessage(-2));
		GameMain.getInstance().stopMsgLoop();
		GameMain.getInstance().stopTimeTickTask();
		GameMain.getInstance().stopChatMsgFiltThread();
		// These receivers are registered in onCreate. Unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(_screenOffReceiver);
		unregisterReceiver(_screenOnReceiver);
		unregisterReceiver(_userPresentReceiver);
		super.onDestroy();
		// GameMain.exit runs after super.onDestroy, once the loops and receivers are already
		// stopped.
		GameMain.getInstance().exit();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reloading the saved settings undoes the mute applied in onStop.
		GameMain.getInstance().getAudioManager().loadSetting();
		_stopped = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}	

	@Override
	public void onPause() {
		super.onPause();

	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Muting plus setting _stopped keeps onScreenON from turning audio back on until onStart
		// runs.
		GameMain.getInstance().getAudioManager().setMusicVolume(0);
		GameMain.getInstance().getAudioManager().setSoundEffectVolume(0);
		_stopped = true;
	}
	
	private void onScreenOFF() {
		GameMain.getInstance().getAudioManager().setMusicVolume(0);
		GameMain.getInstance().getAudioManager().setSoundEffectVolume(0);
	}
	
	private void onScreenON() {
		if(!_stopped) {
			GameMain.getInstance().getAudioManager().loadSetting();
		}
	}
	
	//判断是否锁屏
	public boolean isScreenLocked()
	{
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // Returns true while the keyguard is showing, which is how a screen-on event is told apart
        // from an unlock.
        return keyguardManager.inKeyguardRestrictedInputMode();        
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only whether data is null is logged, so "true" means no result intent came back.
		if (Log.enable) {
			Log.i("PAYPAL", "requestCode="+requestCode+"/resultCode="+resultCode+"/data="+(data == null));
		}
	}

}
