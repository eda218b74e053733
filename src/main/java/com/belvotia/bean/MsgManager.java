/*
 * Keeps one pending MsgTask per MsgKey and posts it with its delay on the main thread's Looper.
 * Starting a task for a key already held cancels the earlier one; a task removes itself when it
 * begins to run.
 */
package com.belvotia.bean;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 等待中的复查任务：在主线程上延时运行，removeMsgTask 取消
 */
public class MsgManager {
	/**
	 * Every read and write of this map is synchronized on the map itself.
	 */
	private static final Map<MsgKey, MsgTask> tasks = new HashMap<MsgKey, MsgTask>();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void startMsgTask(MsgKey key, MsgTask task) {
		synchronized (tasks) {
			MsgTask old = tasks.put(key, task);
			if (old != null) {
				handler.removeCallbacks(old);
			}
			handler.postDelayed(task, task.getDelay());
		}
	}

	public static void removeMsgTask(MsgKey key) {
		synchronized (tasks) {
			MsgTask task = tasks.remove(key);
			if (task != null) {
				handler.removeCallbacks(task);
			}
		}
	}

	/** 任务开始运行时从等待表中移除自己 */
	static void finishMsgTask(MsgKey key, MsgTask task) {
		synchronized (tasks) {
			// Identity check, so a task that was replaced cannot remove the task that replaced it.
			if (tasks.get(key) == task) {
				tasks.remove(key);
			}
		}
	}
}
