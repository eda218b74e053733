/*
 * Hosts the game as an activity that loads the native cocos2dcpp library and registers a
 * ZALRILINInterface built on itself with UnionCommon while it is created. It also supplies the
 * OpenGL surface the game draws on. Operate.destoryFloatView is called on pause and on destroy. On
 * resume the float view is shown again only when FloatView.mActivity refers to this activity.
 */
package com.zalrilin.fytx;

import android.os.Bundle;
import android.util.Log;

import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.util.Operate;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class fytx2 extends GameActivityBase {
	
	static {
		 Log.e("007","static");
		 System.loadLibrary("cocos2dcpp");
	}

    @Override
    protected void onCreate(Bundle savedInstanceState){
    	
    	super.onCreate(savedInstanceState);
    	
    	Log.e("007", "onCreate1");

    	
    	UnionCommon.setUnionInterface(new ZALRILINInterface(this));
    	
        Log.e("007", "onCreate2");
    }

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		
		Log.e("007", "onCreateView1");
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// Asks for 5-bit red, 6-bit green and 5-bit blue, no alpha, a 16-bit depth buffer and an
    	// 8-bit stencil buffer.
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    	Log.e("007", "onCreateView2");
    	return glSurfaceView;
	}
	
	@Override
    public void onDestroy(){
        super.onDestroy();
        Log.e("007", "onDestroy");
        Operate.destoryFloatView(this);
    }
	

	@Override
	public void onPause(){
		super.onPause();
		Log.e("007", "onPause");
		Operate.destoryFloatView(this);
		
	}
	
	@Override
	protected void onResume(){
		Log.e("007", "onResume");
		super.onResume();
		// onPause took the floating button away: once a login has shown it here, it comes back at its last point
		if (FloatView.mActivity == this) {
			Operate.showFloatView(this, 0, 0, true);
		}
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		Log.e("007", "onWindowFocusChanged");
	}
	

}
