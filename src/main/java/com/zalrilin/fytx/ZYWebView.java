package com.zalrilin.fytx;

import android.app.Activity;

/**
 * Holds the activity that web pages are shown over; GameActivityBase.onCreate sets it.
 */
public class ZYWebView {
	public static Activity s_activity = null;

	public static void setActivity(Activity activity) {
		s_activity = activity;
	}
}
