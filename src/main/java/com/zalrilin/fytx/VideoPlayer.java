package com.zalrilin.fytx;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Plays one video file on its surface with MediaPlayer. pathType 0: the file lies in the assets;
 * any other: on disk, an absolute path or one under the engine's writable path. Playback starts
 * when the surface is ready; the end of the video, or a file that can't be played, tells the
 * OnFinishListener. A touch on the video tells the OnClickViewListener.
 */
public class VideoPlayer extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final String TAG = "VideoPlayer";

	public interface OnFinishListener {
		void onVideoFinish();
	}

	public interface OnClickViewListener {
		void onClick();
	}

	private MediaPlayer player = null;
	private String videoFileName = "";
	private int pathType = 0;
	private OnFinishListener onFinishListener = null;
	private OnClickViewListener onClickViewListener = null;

	public VideoPlayer(Context context) {
		super(context);
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		onFinishListener = listener;
	}

	public void setOnClickViewListener(OnClickViewListener listener) {
		onClickViewListener = listener;
	}

	public void setVideoFileName(String fileName, int pathType) {
		this.videoFileName = fileName;
		this.pathType = pathType;
	}

	public String getVideoFileName() {
		return videoFileName;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		player = new MediaPlayer();
		player.setDisplay(holder);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try {
			if (pathType == 0) {
				AssetFileDescriptor fd = getContext().getAssets().openFd(videoFileName);
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
			} else {
				String path = videoFileName.startsWith("/") ? videoFileName
						: new File(Cocos2dxHelper.getCocos2dxWritablePath(), videoFileName).getPath();
				player.setDataSource(path);
			}
			player.prepare();
			player.start();
		} catch (Exception e) {
			// a video that can't be played ends at once, so the game goes on
			Log.e(TAG, "can't play " + videoFileName, e);
			finish();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// the player keeps drawing to the surface, whatever size it takes
		Log.i(TAG, "surface " + width + "x" + height);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
	}

	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "error " + what + "/" + extra + " playing " + videoFileName);
		finish();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && onClickViewListener != null) {
			onClickViewListener.onClick();
		}
		return true;
	}

	/** Stops playback and frees the player; the view stays until its owner removes it. */
	public void stop() {
		if (player != null) {
			MediaPlayer mp = player;
			player = null;
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
		}
	}

	private void finish() {
		if (onFinishListener != null) {
			onFinishListener.onVideoFinish();
		}
	}
}
