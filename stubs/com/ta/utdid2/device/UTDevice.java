/*
 * Stand-in for the device-id library's UTDevice (com.ta.utdid2), which no registry serves: a random id made
 * once for this install and kept in the app's preferences, so it stays the same from one start to the next.
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTDevice {

	private static final String PREFS = "utdid";

	public static synchronized String getUtdid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString("utdid", null);
		if (id == null) {
			byte[] bytes = new byte[18];
			new SecureRandom().nextBytes(bytes);
			id = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
			sp.edit().putString("utdid", id).commit();
		}
		return id;
	}
}
