/*
 * Plays a full-screen video over the game window with a fading skip button on top, and reports the
 * end of playback to Lua. playVideo runs showVideo on the UI thread for the single shared
 * instance. showVideo adds a VideoPlayer and an inflated button layout to the window's decor view,
 * then prepares the button hidden. Taps on the video reach onClick and fade the button in or out,
 * with is_hidden_btn deciding the direction. When playback ends or the button is used,
 * onVideoFinish stops the player, removes both views on the UI thread and runs the stored Lua
 * callback on the GL thread.
 */
package com.zalrilin.fytx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelmebex.sanguo15.R;

public class VideoView implements VideoPlayer.OnFinishListener, VideoPlayer.OnClickViewListener {
	private static final String TAG = "VideoView";
	/**
	 * Copied once when the class loads, so later changes to GameActivityBase.instance are not seen
	 * here.
	 */
	private static GameActivityBase instance = GameActivityBase.instance;
	VideoPlayer videoPlayer;
	/**
	 * Handle of the Lua function to call after the video; 0 means none, and then no callback is
	 * run.
	 */
	int luaOnFinishCallback;

	private static View layout;
	private ImageButton skip_btn; 
	/**
	 * Stays true while the button is invisible or fading in; it becomes false only when a fade-in
	 * ends and true again when a fade-out ends.
	 */
	private boolean is_hidden_btn = false;
	ViewGroup group ;
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			
			// The button acts only while the current file name contains "story.mp4"; for other
			// videos taps on it do nothing.
			if(-1 != videoPlayer.getVideoFileName().indexOf("story.mp4")  )
			{
				System.out.println("Android listener");
				// The tag is turned into text and parsed, so only a tag of 1 skips; a tag that is
				// not a number throws NumberFormatException.
				switch (Integer.parseInt(String.valueOf(v.getTag()))) 
				{ 
				case 1: 
					System.out.println("Android listener->skipbutton");
					onVideoFinish();
					break;
			
				}
			}
			

		} 
	};
	
	private static VideoView videoView = null;

	public static VideoView getInstance() {
		if (null == videoView)
			videoView = new VideoView();
		return videoView;
	}

	public void onVideoFinish() {
		// Playback stops at once on the calling thread, but the views can only be removed on the
		// UI thread, so that step is posted.
		videoPlayer.stop();
		instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				group.removeView(videoPlayer);
				group.removeView(layout);
			}
		});
		

		// Runs the Lua callback on the GL thread, after the view removal has been queued, and only
		// when a handle was set.
		if (luaOnFinishCallback != 0)
		{
			
			instance.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					doLuaFinishCallback(luaOnFinishCallback);
				}
			});
		}
	}

	public void setLuaOnFinishCallback(int luaOnFinishCallback) {
		this.luaOnFinishCallback = luaOnFinishCallback;
	}

	public void showVideo(final String fileName, int luaCallback,
			int pathType) {
		setLuaOnFinishCallback(luaCallback);

		videoPlayer = new VideoPlayer(instance);
		videoPlayer.setOnFinishListener(this);
	
		videoPlayer.setOnClickViewListener(this);
		 group = (ViewGroup) instance.getWindow().getDecorView();
		videoPlayer.setVideoFileName(fileName,pathType);
		
		group.addView(videoPlayer);  
		
		// Puts the video surface above the window surface so the layout added next can still be
		// drawn over it.
		videoPlayer.setZOrderMediaOverlay(true);
		
		//skip button
		  
		  LayoutInflater inflater = (LayoutInflater)GameActivityBase.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  layout = inflater.inflate(R.layout.video, null);    
		  group.addView(layout);  
		  createFadeBtn();
		  
		  
	}
	private void createFadeBtn(){
		 ImageButton skipbtn = (ImageButton) layout.findViewById(R.id.skipButton);
			this.skip_btn = skipbtn;
		  
		  	int width = instance.getWindowManager().getDefaultDisplay().getWidth();
			int height = instance.getWindowManager().getDefaultDisplay().getHeight();
	        
		  Drawable d = instance.getResources().getDrawable(R.drawable.icon);
		  
		  
		  // 建立Bitmap以搭载通过getDrawable取得的drawable
		  float targetWidth = width/4.5f;//按钮目标宽度
		  Matrix matrix = new Matrix();
		  // The same ratio on both axes keeps the icon's shape: on a 1080-pixel-wide display the
		  // target is 240 pixels, so a 96-pixel icon is scaled by 2.5.
		  float wRatio = targetWidth / d.getIntrinsicWidth();	
		  matrix.postScale(wRatio, wRatio);
		  // 把drawable转换为bitmap
		  Bitmap old_bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), 
		                d.getIntrinsicHeight(), d.getOpacity() != PixelFormat.OPAQUE ? 
		                        Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);  
		  //设置bitmap
		  Canvas canvas = new Canvas(old_bitmap);  
		  d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());  
		  d.draw(canvas); 
		  //创建缩放后的bitmap       
		  Bitmap newbmp = Bitmap.createBitmap(old_bitmap, 0, 0,d.getIntrinsicWidth(), d.getIntrinsicHeight(),  
		                  matrix, true);
		  //使用bitmap填充drawable
		  Drawable drawable = new BitmapDrawable(newbmp); 

		  skipbtn.setBackgroundDrawable(drawable);
		  skipbtn.setOnClickListener(listener); 
		
		  System.out.println("width: "+width+"height: "+height);	    
		  // The cast needs the button's parent in the video layout to be a LinearLayout, or it
		  // throws ClassCastException.
		  LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)skipbtn.getLayoutParams(); 
		  // Integer math sets the left margin to five sixths of the width and the top margin to
		  // one sixteenth of the height, which is 900 and 120 on a 1080 by 1920 display.
		  lp.setMargins((width*5)/6, (height*1)/16, 0, 0); 
		  skipbtn.setLayoutParams(lp);
		  // A zero-length fade with fill-after hides the button at once, but it stays in the
		  // layout and can still take clicks.
		  AlphaAnimation action = new AlphaAnimation(1, 0);   
          action.setDuration(0); //立即隐藏
          action.setFillAfter(true); //保留动画结束时的状态
          skipbtn.startAnimation(action);//启动动画
		 
          is_hidden_btn =true;
          
	}
	private void fadeInBtn(){
		  // Fades in over 500 ms, and the end listener then chains a 500 ms fade-out that waits
		  // 2000 ms, so one tap shows the button for about three seconds.
		  AlphaAnimation action  = new AlphaAnimation(0, 1);
          action.setDuration(500); //动画时长0.5秒
          final VideoView view = this;
          action.setAnimationListener(new Animation.AnimationListener() {
                  
                  @Override
                  public void onAnimationStart(Animation animation) {
                  }
                  
                  @Override
                  public void onAnimationRepeat(Animation animation) {
                  }
                  
                  @Override
                  public void onAnimationEnd(Animation animation) {
                     
                    	  // Marked as shown only once fully visible, so a tap during the fade-in
                    	  // starts another fade-in from zero.
                    	  view.is_hidden_btn =false;
                    	  // 显示2秒后再淡出
                    	  AlphaAnimation action  = new AlphaAnimation(1, 0); 
                    	  action.setDuration(500); //动画时长0.5秒
                    	  action.setStartOffset(2000);
                    	  action.setAnimationListener(new Animation.AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								view.is_hidden_btn =true;
								
								
							}
						});
                    	  
                    	  action.setFillAfter(true); //保留动画结束时的状态
                    	  skip_btn.startAnimation(action);
                    		
					
                  }
          });
          action.setFillAfter(true); //保留动画结束时的状态
          skip_btn.startAnimation(action);//启动动画
          
  	
	}
	private void fadeOutBtn(){
		AlphaAnimation action = new AlphaAnimation(1, 0);   
        action.setDuration(500); //动画时长0.5秒
        final VideoView view = this;
        action.setAnimationListener(new Animation.AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation) {
                }
                
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
                
                @Override
                public void onAnimationEnd(Animation animation) {
                        view.is_hidden_btn =true;
                }
        });
        action.setFillAfter(true); //保留动画结束时的状态
        skip_btn.startAnimation(action);//启动动画
	
	}

	public native void doLuaFinishCallback(int callback);
	
	
	static public void playVideo(final String fileName, final int callback, final int pathType) {

		// Does nothing when the activity copied at class load is null.
		if (instance != null) {
			instance.runOnUiThread(new Runnable() {
				public void run() {
					VideoView.getInstance().showVideo(fileName,callback, pathType);
				}
			});

		}
	}


	@Override
	public void onClick() {
	 
		
			if(is_hidden_btn)
	        {
				fadeInBtn();
			}
			else{
				//当前显示
				fadeOutBtn();
			}
		   
		

	
		
	}
}
