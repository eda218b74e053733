/*
 * Covers the program's helpers for video, voice recording, text measuring, clipboard, browser,
 * HTTP requests and device facts, with each test starting the game itself. The video and voice
 * tests drive Robolectric shadows directly: a 3000 ms media file is registered, surface callbacks
 * are fired by hand, and the recorder's state is read from a private field. BusyMicrophone
 * replaces MediaRecorder's start only in the test that names it in @Config. The network test
 * switches the shadow connectivity state through Game.setNetwork and reads the program's answers
 * after each change.
 */
package com.zalrilin.fytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.zalrilin.util.AndroidHelpTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;


@RunWith(RobolectricTestRunner.class)
public class MediaAndDeviceTest {

	@After
	public void stop() {
		// Only teardown: each test calls Game.start itself, and stop destroys what it opened and
		// stops the platform server.
		Game.stop();
	}

	/**
	 * Plays the file from the writable path and returns the VideoPlayer found in the window's
	 * decor view, with its surface created.
	 */
	private static VideoPlayer play(fytx2 game, String file) {
		String path = new File(Cocos2dxHelper.getCocos2dxWritablePath(), file).getPath();
		// Robolectric's media player knows only registered sources; this one lasts 3000 ms and
		// prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
		VideoView.playVideo(file, 7, 1);
		// Idling lets the posted view changes apply before the decor view is searched.
		Game.idle();
		VideoPlayer player = null;
		ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
		// If several VideoPlayer children exist, the last one wins; if none is found, player stays
		// null and the callback loop below throws.
		for (int i = 0; i < decor.getChildCount(); i++) {
			if (decor.getChildAt(i) instanceof VideoPlayer) {
				player = (VideoPlayer) decor.getChildAt(i);
			}
		}
		// Robolectric never creates a real surface, so each registered callback's surfaceCreated
		// is called by hand to run what the player does once its surface exists.
		for (SurfaceHolder.Callback callback : shadowOf(player).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(player.getHolder());
		}
		return player;
	}

	/**
	 * The button must already have an animation. The transform is taken at offset plus duration
	 * from a start of 0, e.g. offset 0 and duration 500 read the alpha at 500 ms.
	 */
	private static float alphaAtEnd(View button) {
		Animation animation = button.getAnimation();
		Transformation t = new Transformation();
		animation.setStartTime(0);
		animation.getTransformation(animation.getStartOffset() + animation.getDuration(), t);
		return t.getAlpha();
	}

	@Test
	public void videoShowsOverTheGameTheSkipButtonFadesAndTheEndRemovesIt() {
		fytx2 game = Game.start();
		ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
		int before = decor.getChildCount();

		VideoPlayer story = play(game, "story.mp4");
		View skip = decor.findViewById(com.pelmebex.sanguo15.R.id.skipButton);
		// The player and the skip button: two children above the earlier count.
		assertEquals(before + 2, decor.getChildCount());
		// Untouched, the skip button's animation ends fully transparent; after a touch on the
		// video it ends opaque.
		assertEquals(0f, alphaAtEnd(skip), 0f);
		story.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(1f, alphaAtEnd(skip), 0f);
		// Skipping the first video removes both views at once.
		skip.performClick();
		Game.idle();
		assertEquals(before, decor.getChildCount());

		play(game, "other.mp4");
		skip = decor.findViewById(com.pelmebex.sanguo15.R.id.skipButton);
		// For this video the skip click leaves both views in place; they go only when the 3000 ms
		// playback ends within the 4 s idled below.
		skip.performClick();
		Game.idle();
		assertEquals(before + 2, decor.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(before, decor.getChildCount());
	}

	@Test
	public void voiceRecordsToTheVoiceFolderAndCountsAmrFrames() throws Exception {
		Game.start();
		// getVoice returns a wider type, so the result is cast to reach Voice's own members.
		Voice voice = (Voice) Voice.getVoice();
		assertTrue(voice.recordVoice());
		// _mRecorder is private; the shadow of the recorder it holds shows the audio source,
		// output path and state.
		Field field = Voice.class.getDeclaredField("_mRecorder");
		field.setAccessible(true);
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) field.get(voice));
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertEquals(voice.getVoicePath() + "recording.amr", recorder.getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		// Stopping also releases the recorder, so a new recording needs a new one.
		voice.stopRecordVoice();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

		// 250 frames of 20 ms: 5 s; a take of 125 frames: 2.5 s
		amr(voice.getVoicePath() + "recording.amr", 250);
		// getDuration reads the file as it is now: the 125-frame file written over the 250-frame
		// one gives 2.5 s, not 5.
		assertEquals(5f, voice.getDuration(), 0f);
		amr(voice.getVoicePath() + "recording.amr", 125);
		assertEquals(2.5f, voice.getDuration(), 0f);
		voice.delAllVoiceFile();
		// The folder is emptied but kept, since list() returns an array rather than null.
		assertEquals(0, new File(voice.getVoicePath()).list().length);
	}

	/** An AMR file of the given frames of mode 7 (a header byte and 31 bytes each). */
	static void amr(String path, int frames) throws IOException {
		// Overwrites any file at the path, so the duration reads exactly these bytes.
		FileOutputStream out = new FileOutputStream(path);
		// A six-byte header, so the file is 6 + 32 × frames bytes: 250 frames give 8006 bytes.
		out.write("#!AMR\n".getBytes("US-ASCII"));
		for (int i = 0; i < frames; i++) {
			// Each frame is this header byte followed by 31 zero bytes.
			out.write(0x3C);
			out.write(new byte[31]);
		}
		out.close();
	}

	/** A microphone that another app holds: start fails, as on a device. */
	@Implements(MediaRecorder.class)
	public static class BusyMicrophone extends ShadowMediaRecorder {
		/**
		 * Only start is replaced; every other recorder call keeps the stock shadow's behaviour.
		 */
		@Implementation
		protected void start() {
			throw new IllegalStateException("start failed");
		}
	}

	@Test
	@Config(shadows = BusyMicrophone.class)
	public void voiceTellsTheScriptsWhenRecordingCannotStart() {
		Game.start();
		Voice voice = (Voice) Voice.getVoice();
		// The failed start comes back as false rather than an exception, and isRecording stays
		// false.
		assertFalse(voice.recordVoice());
		assertFalse(voice.isRecording);
	}

	@Test
	public void textIsMeasuredWithTheGivenFontAndFallsBackWithoutIt() {
		Game.start();
		// getTextSize returns width then height as strings, equal to the two single measurements
		// with the same arguments.
		ArrayList<String> size = MyJavaHelper.getTextSize("风云天下", "Arial", 24, 0x12);
		assertEquals(String.valueOf(MyJavaHelper.getTextSizeWidth("风云天下", "Arial", 24, 0x12)), size.get(0));
		assertEquals(String.valueOf(MyJavaHelper.getTextSizeHeight("风云天下", "Arial", 24, 0x12)), size.get(1));
		// Twice the text measures wider, even when the last argument is 0.
		assertTrue(MyJavaHelper.getTextSizeWidth("风云天下风云天下", "Arial", 24, 0) > Integer.parseInt(size.get(0)));
		// A font file that cannot be found gives the same sizes as "Arial".
		assertEquals(size, MyJavaHelper.getTextSize("风云天下", "missing.ttf", 24, 0x12));
	}

	@Test
	public void clipboardBrowserAndHttpRequestsReachTheirTargets() {
		fytx2 game = Game.start();
		MyJavaHelper.CopyToClipboard("邀请码 123");
		// The clipboard write lands only after the main looper is idled, for paste as well as
		// CopyToClipboard.
		Game.idle();
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("邀请码 123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		AndroidHelpTool.paste("abc");
		Game.idle();
		assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		MyJavaHelper.openBrower("http://bbs.example/a");
		Game.idle();
		Intent opened = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://bbs.example/a", opened.getDataString());
		// AndroidHelpTool.openBrower starts the activity without the idle that
		// MyJavaHelper.openBrower needs.
		AndroidHelpTool.openBrower("http://bbs.example/b");
		assertEquals("http://bbs.example/b", shadowOf(game).getNextStartedActivity().getDataString());

		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("gameid", "YOUR_GAME_ID");
		// The last argument selects POST. The known gameid answers status 1 and an unknown one -1,
		// over GET and POST alike.
		String get = MyJavaHelper.HttpSyncRequest("http://api.gameplatform.example/sdk/init", params, false);
		assertTrue(get, get.contains("\"status\":\"1\""));
		params.put("gameid", "NO_SUCH_GAME");
		String post = MyJavaHelper.HttpSyncRequest("http://api.gameplatform.example/sdk/init", params, true);
		assertTrue(post, post.contains("\"status\":\"-1\""));
		// An unreachable host gives an empty string rather than an exception.
		assertEquals("", MyJavaHelper.HttpSyncRequest("http://unreachable.invalid/x", params, false));
	}

	@Test
	public void deviceFactsComeFromTheDevice() {
		fytx2 game = Game.start();
		WifiManager wifi = (WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// getDevIdentity returns the Wi-Fi MAC address set here.
		shadowOf(wifi.getConnectionInfo()).setMacAddress("02:11:22:33:44:55");
		assertEquals("02:11:22:33:44:55", AndroidHelpTool.getDevIdentity());
		assertEquals(Build.VERSION.RELEASE, AndroidHelpTool.getDevSystemVersion());
		assertEquals(Build.MODEL, AndroidHelpTool.getDevSystemModel());
		assertEquals(game.getResources().getDisplayMetrics().widthPixels, AndroidHelpTool.getDevPixelsW(), 0f);
		assertEquals(game.getResources().getDisplayMetrics().heightPixels, AndroidHelpTool.getDevPixelsH(), 0f);
		assertTrue(AndroidHelpTool.isNetworkConnected());
		assertTrue(AndroidHelpTool.isWifi());
		// "null" is the text the program reports with no connected network, as the end of this
		// test shows.
		assertFalse("null".equals(AndroidHelpTool.getNetWorkTypeName()));
		assertEquals(game, AndroidHelpTool.getActivity());

		Game.setNetwork(true, ConnectivityManager.TYPE_MOBILE);
		assertFalse(AndroidHelpTool.isWifi());
		// Each call sets both the active network and that type's entry, so disconnecting mobile
		// alone would leave the earlier Wi-Fi entry connected for code that reads networks by
		// type.
		Game.setNetwork(false, ConnectivityManager.TYPE_MOBILE);
		Game.setNetwork(false, ConnectivityManager.TYPE_WIFI);
		assertFalse(AndroidHelpTool.isNetworkConnected());
		assertEquals("null", AndroidHelpTool.getNetWorkTypeName());
	}
}
