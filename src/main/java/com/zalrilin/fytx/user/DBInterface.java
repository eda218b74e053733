package com.zalrilin.fytx.user;

import android.app.Activity;

import java.util.List;

/**
 * The roles kept on this device (table user of DBHelper).
 */
public interface DBInterface {
	/** Every recorded role, as UserInfo. */
	List getUserInfo(Activity activity);

	/** Adds the role, or replaces the one with the same openid and userid. */
	List upDateUserInfo(Activity activity, UserInfo info);
}
