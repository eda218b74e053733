/*
 * Downloads an APK through HttpUtil.downLoadData into the app's external Downloads directory and,
 * on success, opens the system installer. One lazily created instance holds the application
 * context and a main-thread Handler that receives both the start signal and the download result,
 * then tells the listener.
 */
package com.belvotia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belvotia.floatwindow.net.HttpUtil;

import java.io.File;

/**
 * 后台下载推荐游戏的安装包，下载完成后打开系统安装界面；状态在主线程回调 OnStateChangedListener
 */
public class AutoInstaller_APK {
	private static final int HANDLER_START = 1;
	private static final int HANDLER_DOWNLOADED = 2;
	private static AutoInstaller_APK mDefault;
	private Context mContext;
	private OnStateChangedListener mListener;

	public interface OnStateChangedListener {
		/** 开始下载 */
		void onStart();

		/** 下载完成，已打开安装界面 */
		void onComplete();
	}

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_START) {
				if (mListener != null) {
					mListener.onStart();
				}
			} else if (msg.what == HANDLER_DOWNLOADED) {
				// arg1 of 1 marks success with msg.obj holding the file path; anything else only
				// logs, calling neither onComplete nor install.
				if (msg.arg1 != 1) {
					Log.e("AutoInstaller_APK", "下载失败：" + msg.obj);
					return;
				}
				if (mListener != null) {
					mListener.onComplete();
				}
				install(new File((String) msg.obj));
			}
		}
	};

	private AutoInstaller_APK(Context context) {
		// Keeps the application context, so the shared instance holds no Activity.
		mContext = context.getApplicationContext();
	}

	public static AutoInstaller_APK getDefault(Context context) {
		if (mDefault == null) {
			mDefault = new AutoInstaller_APK(context);
		}
		return mDefault;
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mListener = listener;
	}

	/**
	 * 下载 url 指向的安装包到本应用的下载目录，文件名取 url 的最后一段
	 */
	public void installFromUrl(String url) {
		File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// The file name is the url's last segment, e.g. a url ending in /game.apk saves as
		// game.apk in that directory.
		String path = new File(dir, url.substring(url.lastIndexOf("/") + 1)).getAbsolutePath();
		mHandler.sendEmptyMessage(HANDLER_START);
		HttpUtil.downLoadData(url, mHandler, HANDLER_DOWNLOADED, path);
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because the intent starts from an application context rather than an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
