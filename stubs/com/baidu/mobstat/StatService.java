/*
 * Stand-in for the analytics service (com.baidu.mobstat): the served library (com.baidu.mobstat:mtj-sdk) fails the
 * JVM's verifier in this host (VerifyError, "Expecting a stackmap frame", in StatService.getSdkVersion), so page
 * starts and ends are only logged.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

	public static void onResume(Context context) {
		Log.i("StatService", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("StatService", "onPause " + context.getClass().getSimpleName());
	}
}
