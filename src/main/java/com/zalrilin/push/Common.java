package com.zalrilin.push;

import com.zalrilin.application.BApplication;

public class Common {
	/**
	 * The notice url: the login setting url that AlarmHelper.setServerlUrl (or setPushData) stored, with "/server/"
	 * made "/notice/push/". "" when none was stored.
	 */
	public static String getNoticePushUrl() {
		String url = PreferenceManager.getInstance(BApplication.getContext()).getString(
				"loginsettingurl", "");
		return url.replace("/server/", "/notice/push/");
	}
}
