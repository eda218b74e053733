/*
 * Stand-in for the engine's GL surface: a plain View that ignores the EGL configuration and draws nothing,
 * since the engine's renderer is not part of this program.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
	}
}
