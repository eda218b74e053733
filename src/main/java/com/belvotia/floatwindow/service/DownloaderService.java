/*
 * Runs downloads requested through start intents that carry a "url" extra. It keeps one Downloader
 * per URL in a map, so a repeated request resumes the existing downloader instead of making a new
 * one. Every Downloader shares the ORMLite helper whose download table is prepared in onCreate.
 * When a download finishes, the callback opens the package installer for the saved file, removes
 * the map entry and posts a notification that reopens the installer when tapped. If the map is
 * already empty when that callback runs, the service stops itself instead.
 */
package com.belvotia.floatwindow.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseService;
import com.belvotia.floatwindow.download.Downloader;
import com.belvotia.floatwindow.download.SQLiteHelper;
import com.belvotia.floatwindow.util.Const;
import com.belvotia.util.Util;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DownloaderService extends OrmLiteBaseService<SQLiteHelper> {

	/**
	 * Keyed by the full URL string. Entries are added on the first request for a URL and are
	 * removed only in finishDown.
	 */
	private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();	//下载器集合
	private SQLiteHelper mSQLiteHelper;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// The helper is fetched once and passed to every Downloader. If initDownloadDao fails, the
		// exception is only printed and the service keeps running.
		mSQLiteHelper = getHelper();
		try {
			mSQLiteHelper.initDownloadDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// A null intent carries no URL to read, so it goes straight to the default handling.
		if(intent ==null)
		return super.onStartCommand(intent, flags, startId);
		String url = intent.getStringExtra("url");		//获取文件下载的URL
		// substring keeps the leading slash, so ".../files/app.apk" becomes Const.EXTRA_BOOTPATH +
		// "//app.apk". A URL with no slash makes lastIndexOf return -1, and substring(-1) throws.
		String localfile = Const.EXTRA_BOOTPATH + "/"+ url.substring(url.lastIndexOf("/"));		//获取本地文件的路径
		int threadcount = 4;		//线程数量
		Downloader downloader = downloaders.get(url);	//判断是否已经存在该下载器
		
		//如果没有则进行下载，存在则继续下载
		if (downloader == null) {
			Log.e("", "downloader == null");
			Toast.makeText(getApplicationContext(), Util.getResID(this, "float_window_downloading", "string"), Toast.LENGTH_SHORT).show();
			downloader = new Downloader(url, localfile, threadcount,  this, null, mSQLiteHelper);
			downloader.setCallBack(new Downloader.Callback() {
				
				@Override
				public void finishDown(String url) {
					// With no downloaders left, the service stops itself and nothing is installed.
					if (downloaders == null || downloaders.size() == 0) {
						stopSelf();
						return;
					}
					// Only a URL that is still mapped triggers the install, so a second finishDown
					// for the same URL does nothing.
					if (downloaders.containsKey(url)) {
						// Rebuilt the same way as localfile in onStartCommand, so it points at the
						// file that was just written.
						String _apkPath = Const.EXTRA_BOOTPATH + "/" + url.substring(url.lastIndexOf("/"));
						Intent _intent = installApk(_apkPath);
						startActivity(_intent);
						downloaders.remove(url);
						// The id is the remaining map size plus one, so it is at least 1. For
						// example, with two downloads running, the first to finish leaves size 1
						// and uses id 2.
						showNotification(_apkPath, downloaders.size() + 1);
					}
				}

				@Override
				public void errorDown(final String msg) {
					// called on a range thread: the toast is shown from the main thread
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			downloaders.put(url, downloader);
		}
	    // A downloader that is already running is left alone, and 0 (START_STICKY_COMPATIBILITY)
	    // is returned.
	    if (downloader.isdownloading()) return 0;
	    // Reached for a new downloader and also for an existing one that is not running, which
	    // resumes that download.
	    downloader.getDownloaderInfors();		//获取下载器信息，开始下载
	    
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 显示通知栏
	 */
	@SuppressWarnings("deprecation")
	public void showNotification(String path, int id) {
		// Label and icon come from the APK archive itself. If the archive cannot be parsed, the
		// icon falls back to the drawable resource and the text falls back to the file path.
		PackageManager _pm = getPackageManager();
		PackageInfo info = _pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
		String _appName = null;
		Bitmap _bit = null;
		if (info != null && _pm != null) {
			ApplicationInfo _appInfo = info.applicationInfo;
			if (_appInfo != null) {
				CharSequence _temp = _pm.getApplicationLabel(_appInfo);
				if (_temp != null) {
					_appName = _temp.toString();
				}
				Drawable _icon = _pm.getApplicationIcon(_appInfo);
				if (_icon != null) {
					_bit = drawToBit(_icon);
				}
			}
		}
		NotificationManager _manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Resources are looked up by name through Util.getResID and not through R constants.
		Notification _notification = new Notification(Util.getResID(this, "float_window_icon_up", "drawable"), getString(Util.getResID(this, "float_window_app_name", "string")), System.currentTimeMillis());  
		_notification.flags |= Notification.FLAG_SHOW_LIGHTS;  
		_notification.flags |= Notification.FLAG_ONGOING_EVENT;  
		// FLAG_AUTO_CANCEL removes the notification once it is tapped, even though it is also
		// marked ongoing.
		_notification.flags |= Notification.FLAG_AUTO_CANCEL ;  
		_notification.defaults = Notification.DEFAULT_LIGHTS;  
	    _notification.contentView = new RemoteViews(this.getPackageName(), Util.getResID(this, "float_window_custoim_notifition", "layout"));
	              
	    if (_bit == null) {
	    	_notification.contentView.setImageViewResource(Util.getResID(DownloaderService.this, "float_window_notifition_icon", "id"), Util.getResID(DownloaderService.this, "float_window_icon_up", "drawable"));
	    } else {
	    	_notification.contentView.setImageViewBitmap(Util.getResID(DownloaderService.this, "float_window_notifition_icon", "id"), _bit);
	    }
		if (_appName != null) {
			_notification.contentView.setTextViewText(Util.getResID(DownloaderService.this, "float_window_notifition_text", "id") , _appName);
		} else {
			_notification.contentView.setTextViewText(Util.getResID(DownloaderService.this, "float_window_notifition_text", "id") , path);
		}
		_notification.contentView.setTextViewText(Util.getResID(DownloaderService.this, "float_window_notifition_text_path", "id") , path);
		try {
			Intent _intent = installApk(path);
			// Intents for different paths differ in their data URI, so each path gets its own
			// PendingIntent. A repeat for the same path updates the existing one.
			PendingIntent _pi = PendingIntent.getActivity(DownloaderService.this, 0 , _intent, PendingIntent.FLAG_UPDATE_CURRENT);
			_notification.contentIntent = _pi;
			_manager.notify(id, _notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 关闭通知栏
	 */	
	public void cancelNotification(){
    	NotificationManager notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
    	// Cancels id 0 only, while showNotification posts with ids from 1 upward.
    	notificationManager.cancel(0);
    }
	
	@Override
    public void onDestroy() {
		super.onDestroy();
	}
	
	
	/**
	 * 读取安装包的应用信息
	 */
	void getappInfo() {
		String _archiveFilePath = Const.BOOTPATH + "/Law.apk";
		PackageManager _pm = getPackageManager();
		PackageInfo _info = _pm.getPackageArchiveInfo(_archiveFilePath, PackageManager.GET_ACTIVITIES);
		if (_info != null) {
			ApplicationInfo _appInfo = _info.applicationInfo;
			String _appName = _pm.getApplicationLabel(_appInfo).toString();
			String _packageName = _appInfo.packageName;
			String _version = _info.versionName;
			Drawable _icon = _pm.getApplicationIcon(_appInfo);
			Bitmap _bit = drawToBit(_icon);
		}
	}
	
	private Bitmap drawToBit(Drawable drawable) {
        // A drawable that is not opaque gets ARGB_8888 to keep its alpha, and an opaque one uses
        // the smaller RGB_565. A drawable with no intrinsic size reports -1, and createBitmap
        // rejects that.
        Bitmap _bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas _canvas  = new Canvas(_bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(_canvas);
        return _bitmap;
    }
	
	/**
	 * 安装该应用
	 * @param apkPath 安装包的本地地址
	 * @return Intent
	 */
	private Intent installApk(String apkPath){
	     Intent intent = new Intent(Intent.ACTION_VIEW);
	     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	     intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
	     return intent;
	}
}
