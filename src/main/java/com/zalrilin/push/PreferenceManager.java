package com.zalrilin.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences that the push code keeps: game state for pushes, push switches, notice url and
 * the time of the last notice seen. One file, read the same from the game and from the receiver.
 */
public class PreferenceManager {
	private static final String NAME = "zalrilin_push";

	public static SharedPreferences getInstance(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
