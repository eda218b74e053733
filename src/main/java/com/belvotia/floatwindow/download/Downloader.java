/*
 * Downloads one remote file as threadcount byte ranges fetched in parallel with HTTP Range
 * requests into a preallocated local file. getDownloaderInfors starts a worker that calls init to
 * read the content length and size the file, then builds one SqliteDownload per range and calls
 * download, which starts a MyThread for each. Each thread writes at its own offset, posts
 * per-chunk progress to mHandler and checks the volatile state so pause stops it. The running
 * counter, guarded by the Downloader monitor, lets the last thread to end reset state. Completion
 * and errors go through Callback.
 */
package com.belvotia.floatwindow.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.belvotia.util.Util;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Downloader {
	private Context mContext;
	private SQLiteHelper mSQLiteHelper;
	private String urlstr;
	private String localfile;
	/**
	 * Must be at least 1; zero makes the range division in the worker throw.
	 */
	private int threadcount;
	private Handler mHandler;
	/**
	 * INIT becomes DOWNLOADING in download(). PAUSE makes each thread stop after its current
	 * chunk. The last running thread's finally block sets the state back to INIT.
	 */
	private volatile int state = INIT;
	/** Range threads started and not yet ended. */
	private int running;

	private final static int INIT = 1;
	private final static int DOWNLOADING = 2;
	private final static int PAUSE = 3;
	
	/**
	 * Rebuilt by each worker run; the same objects are shared with the MyThreads, whose finally
	 * blocks sum their progress.
	 */
	private List<SqliteDownload> infos;
	/**
	 * Set by init from Content-Length; zero or -1 (length unknown) makes init fail.
	 */
	private int fileSize;
	private Callback mCallback;
	
	public Downloader(String urlstr, String localfile, int threadcount, Context mContext, Handler mHandler
			,SQLiteHelper mSQLiteHelper) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.mHandler = mHandler;
		this.mContext=mContext;
		this.mSQLiteHelper=mSQLiteHelper;
	}
	public boolean isdownloading() {
		return state == DOWNLOADING;
	}
	
	public LoadInfo getDownloaderInforList(){
		return null;
	}

	public LoadInfo getDownloaderInfors() {
		Runnable runnable=new Runnable() {				
			@Override
			public void run() {
				Log.e("","1");
				Log.v("TAG",urlstr+" isFirst");
				if(init()){
					// Example: fileSize 10, threadcount 3 gives range 3 and ranges 0-2, 3-5, then
					// 6-9, so the last range takes the remainder.
					int range = fileSize / threadcount;
					infos = new ArrayList<SqliteDownload>();
					for (int i = 0; i < threadcount - 1; i++) {
						SqliteDownload info = new SqliteDownload();
						info.setThreadId(i);
						info.setStartPos(i * range);
						info.setEndPos((i + 1) * range - 1);
						info.setCompeleteSize(0);
						info.setUrl(urlstr);
						infos.add(info);
					}
					SqliteDownload info = new SqliteDownload();
					info.setThreadId(threadcount - 1);
					info.setStartPos((threadcount - 1) * range);
					info.setEndPos(fileSize - 1);
					info.setCompeleteSize(0);
					info.setUrl(urlstr);
					infos.add(info);
					download();
				}
			}
		};
		new Thread(runnable).start();		
		return new LoadInfo(fileSize, 0, urlstr);
	}

	private boolean init() {
		try {
			URL url = new URL(urlstr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			fileSize = conn.getContentLength();
			if(fileSize<=0){
				// init runs on a worker thread: the toast is shown from the main thread
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(mContext, Util.getResID(mContext, "float_window_internet_error", "string"), Toast.LENGTH_SHORT).show();
					}
				});
				conn.disconnect();
				return false;
			}
			File file = new File(localfile);
			// A localfile with no parent directory makes getParentFile null; the exception is
			// caught below and init returns false.
			file.getParentFile().mkdirs();
			if (!file.exists()) {
				file.createNewFile();
			}
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			// Preallocating to the full size lets every thread seek to its own offset and write
			// without waiting for the others.
			raf.setLength(fileSize);
			raf.close();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private boolean isFirst(String urlstr) {
		return mSQLiteHelper.hasNoInfos(urlstr);
	}

	private synchronized void download() {
		// A call while already downloading does nothing; being synchronized keeps two callers from
		// both passing this check.
		if (infos == null || state == DOWNLOADING)
			return;
		state = DOWNLOADING;
		// Counted before any thread starts, so no early finisher can bring running to zero while
		// others are still to start.
		running += infos.size();
		for (SqliteDownload info : infos)
			new MyThread(info).start();
	}

	public void delete(String urlstr) {
		mSQLiteHelper.delete(urlstr);
	}

	public void pause() {
		state = PAUSE;
	}

	public void reset() {
		state = INIT;
	}

	public class MyThread extends Thread {
		SqliteDownload mInfo;
		private int threadId;
		private int startPos;
		private int endPos;
		private int compeleteSize;
		private String urlstr;
		public MyThread(SqliteDownload info) {
			mInfo = info;
			this.threadId = mInfo.getThreadId();
			this.startPos = mInfo.getStartPos();
			this.endPos = mInfo.getEndPos();
			this.compeleteSize = mInfo.getCompeleteSize();
			this.urlstr = mInfo.getUrl();
		}

		@Override
		public void run() {
			try {
				// An interrupt during this pause is only logged and the download goes on.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			InputStream is = null;
			try {
				URL url = new URL(urlstr);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				// Connection 被设置成 Keep Alive 是为了让底层协议知道，
				// 这个 socket 在接收完 server 端发送回来的数据之后不应该把连接断开，以便于下次使用
				System.setProperty("http.keepAlive","false");	
				// The range starts after bytes already done, so a record with progress resumes:
				// startPos 300, compeleteSize 100, endPos 599 gives bytes=400-599.
				conn.setRequestProperty("Range", "bytes=" + (startPos + compeleteSize) + "-" + endPos);
				// Only a 206 partial response is written; any other code writes nothing but still
				// runs the finally block.
				if (conn.getResponseCode() == 206) {
					raf = new RandomAccessFile(localfile, "rwd");
					raf.seek(startPos + compeleteSize);	//所以使用RandomAccessFile 来处理多线程共同操作一个文件
					is = conn.getInputStream();
					byte[] buffer = new byte[1024];
					int len = -1;
					while ((len = is.read(buffer)) != -1) {
						raf.write(buffer, 0, len);
						compeleteSize += len;
						// Copied into the shared record so the completion sum in finally sees this
						// thread's progress.
						mInfo.setCompeleteSize(compeleteSize);
						if (mHandler != null) {
							Message message = Message.obtain();
							message.what = 1;
							message.obj = urlstr;
							// what 1 marks progress; arg1 is this chunk's byte count, not a
							// running total, so the receiver must add them up.
							message.arg1 = len;
							mHandler.sendMessage(message);
						}
						// Checked after each write, so one more buffer can land after pause; the
						// return still passes through finally and decrements running.
						if (state == PAUSE) {
							return;
						}
					}
				}
			} catch (Exception e) {
				if(mCallback!=null){
					mCallback.errorDown(e.getMessage());
				}
				e.printStackTrace();
			} finally {
				try {
					if (is != null)
						is.close();
					if (raf != null)
						raf.close();
					if (conn != null)
						conn.disconnect();
					// Only the last thread to end resets state to INIT, so it reads DOWNLOADING
					// (or PAUSE) while any range is still running.
					synchronized (Downloader.this) {
						if (--running == 0)
							reset();
					}
					// Each ending thread sums all ranges; finishDown fires from any thread that
					// sees the total equal fileSize.
					if (infos != null&&infos.size()!=0) {
						int _complete = 0;
						for (SqliteDownload info : infos) {
							_complete += info.getCompeleteSize();
						}
						Log.e("", "_complete= " + _complete+" fileSize= "+fileSize);
						if (_complete == fileSize && mCallback != null) {
							mCallback.finishDown(urlstr);
						}
					}
				} catch (Exception e) {
					if(mCallback!=null){
						mCallback.errorDown(e.getMessage());
					}
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Callbacks are invoked on the download threads, not the main thread.
	 */
	public void setCallBack(Callback pCallback){
		mCallback=pCallback;
	}
	public interface Callback{
		void errorDown(String msg);
		void finishDown(String urlstr);
	}
}
