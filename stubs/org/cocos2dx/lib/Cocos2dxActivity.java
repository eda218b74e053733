/*
 * Stand-in for the Java side of the cocos2d-x engine (org.cocos2dx.lib), which is not rebuilt here.
 * It is a plain Activity: onCreate shows the view from onCreateView() and readies Cocos2dxHelper.
 * There is no renderer and so no GL thread: runOnGLThread queues the work on the main thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {

	private static Context sContext;
	private final Handler glQueue = new Handler(Looper.getMainLooper());

	public static Context getContext() {
		return sContext;
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		Cocos2dxHelper.init(this);
		setContentView(onCreateView());
	}

	public void runOnGLThread(Runnable runnable) {
		glQueue.post(runnable);
	}
}
