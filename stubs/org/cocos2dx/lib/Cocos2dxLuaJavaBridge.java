/*
 * Stand-in for the engine's bridge into the Lua scripts, which do not run here: a call is logged under
 * the tag "Cocos2dxLuaJavaBridge" as "functionId: value", which is where a run reads what the game was told.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	public static final String TAG = "Cocos2dxLuaJavaBridge";

	public static int callLuaFunction(int luaFunctionId, String value) {
		Log.i(TAG, luaFunctionId + ": " + value);
		return 0;
	}
}
