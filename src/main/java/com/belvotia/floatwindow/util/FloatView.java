/*
 * Shows one draggable floating button over an activity in a PopupWindow and opens the MyDialog
 * menu when it is tapped. All state is static, so showFloatView, the touch and click listeners
 * built inside it, and destoryFloatView share one popup and one remembered position. A drag moves
 * the popup with the finger, a release snaps it to the left or right edge, and the click that
 * follows a release opens the dialog only when no drag happened. showFloatView does nothing while
 * the popup is showing, so it has to be dismissed before a new one can be built.
 */
package com.belvotia.floatwindow.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belvotia.util.ChangeAccountListener;
import com.belvotia.util.Util;

public class FloatView
{
  private static final String TAG = "FloatView";
  public static ChangeAccountListener changeAccountListener;
  /**
   * Passed to each menu dialog, which calls it with true whenever that dialog is dismissed; null
   * means no callback is attached.
   */
  public static KeyBackListener keyBackListener;
  public static Activity mActivity;
  static LinearLayout mFloatLayout;
  static ImageButton mFloatView;
  public static boolean mIsExistsSubView = false;
  /**
   * Set by a drag and cleared by the next click, which it swallows so that releasing a drag never
   * opens the menu.
   */
  static boolean mIsMove = false;
  /**
   * True only just after an ACTION_UP; every other touch event clears it, so a click is honoured
   * only right after a release.
   */
  static boolean mIsUp = false;
  /**
   * Popup offset from the top-left corner; after a release x is either 0 or the screen width.
   */
  static int mPointX;
  static int mPointY;
  public static int mScreenH;
  public static int mScreenW;
  static WindowManager mWindowManager;
  static PopupWindow popup = null;
  
  /**
   * Hides the popup only if it is showing; the popup object is kept, so a later showFloatView
   * finds it not showing and builds a new one.
   */
  public static void destoryFloatView(Context context)
  {
    if ((mFloatLayout != null) && (popup != null) && (popup.isShowing())) {
      popup.dismiss();
    }
  }
  
  public static void showFloatView(final Activity activity, int pointX, int pointY, boolean useLastPoint)
  {
    if ((popup == null) || (!popup.isShowing()))
    {
      mActivity = activity;
      final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
      mWindowManager = ((WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE));
      // Width is read on each show and its half is the midpoint used by every later edge snap.
      mScreenW = mWindowManager.getDefaultDisplay().getWidth();
      if (!useLastPoint)
      {
        mPointX = pointX;
        mPointY = pointY;
      }
      // reuse the last position, snapped to the nearer screen edge
      else if (mScreenW / 2 < mPointX)
      {
        mPointX = mScreenW;
      }
      else
      {
        mPointX = 0;
      }
      // the release snaps by wmParams.x, so it starts where the button is shown
      wmParams.x = mPointX;
      LayoutInflater inflater = LayoutInflater.from(mActivity);
      mFloatLayout = ((LinearLayout)inflater.inflate(Util.getResID(mActivity, "float_window_float_layout", "layout"), null));
      mFloatView = ((ImageButton)mFloatLayout.findViewById(Util.getResID(mActivity, "float_window_float_id", "id")));
      View.OnTouchListener touchListener = new View.OnTouchListener()
      {
        public boolean onTouch(View view, MotionEvent event)
        {
          Rect rect = new Rect();
          view.getDrawingRect(rect);
          boolean isInside = rect.contains((int)event.getX(), (int)event.getY());
          // Moves still inside the button's own drawing rect are ignored,
          // so jitter during a tap is not treated as a drag.
          if ((MotionEvent.ACTION_MOVE == event.getAction()) && (!isInside))
          {
            FloatView.mFloatView.clearAnimation();
            // Centres the button under the finger: rawX 300 with a measured width of 80 gives x
            // 260, and y is lifted a further 25 pixels.
            int x = (int)event.getRawX() - view.getMeasuredWidth() / 2;
            FloatView.mPointX = x;
            wmParams.x = x;
            int y = (int)event.getRawY() - view.getMeasuredHeight() / 2 - 25;
            FloatView.mPointY = y;
            wmParams.y = y;
            // The -1 arguments keep the popup's current width and height, so only its position
            // changes.
            FloatView.popup.update(FloatView.mPointX, FloatView.mPointY, -1, -1);
            FloatView.mIsMove = true;
            FloatView.mIsUp = false;
            return true;
          }
          // Returning false lets the view still deliver onClick.
          if (event.getAction() == MotionEvent.ACTION_UP)
          {
            FloatView.mFloatView.setBackgroundResource(Util.getResID(FloatView.mActivity, "float_window_icon_up", "drawable"));
            // snap to the nearer screen edge
            if (FloatView.mScreenW / 2 < wmParams.x)
            {
              // The right-edge x uses the width read now, while the comparison above uses the
              // width stored at show time.
              int screenWidth = FloatView.mWindowManager.getDefaultDisplay().getWidth();
              wmParams.x = screenWidth;
              FloatView.mPointX = screenWidth;
              TranslateAnimation rightAnimation = (TranslateAnimation)AnimationUtils.loadAnimation(activity, Util.getResID(FloatView.mActivity, "translate", "anim"));
              FloatView.mFloatView.startAnimation(rightAnimation);
            }
            else
            {
              wmParams.x = 0;
              FloatView.mPointX = 0;
              TranslateAnimation leftAnimation = (TranslateAnimation)AnimationUtils.loadAnimation(activity, Util.getResID(FloatView.mActivity, "translate2", "anim"));
              FloatView.mFloatView.startAnimation(leftAnimation);
            }
            // Only x changes on release; y stays where the drag left it.
            FloatView.popup.update(FloatView.mPointX, FloatView.mPointY, -1, -1);
            FloatView.mIsUp = true;
            return false;
          }
          // Down events and moves inside the button land here, clearing mIsUp so that only a fresh
          // release enables the click.
          FloatView.mIsUp = false;
          FloatView.mFloatView.clearAnimation();
          return false;
        }
      };
      mFloatView.setOnTouchListener(touchListener);
      mFloatView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // A click after a drag resets mIsMove and is dropped, so the next plain tap opens the
          // menu.
          if ((!FloatView.mIsUp) || (FloatView.mIsMove))
          {
            FloatView.mIsMove = false;
            return;
          }
          FloatView.mFloatView.setBackgroundResource(Util.getResID(FloatView.mActivity, "float_window_icon_up", "drawable"));
          MyDialog dialog = new MyDialog(FloatView.mActivity, Util.getResID(FloatView.mActivity, "Float_Window_Theme_NoTitle_myinfo", "style"));
          // The feature has to be requested before show().
          dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          if (FloatView.keyBackListener != null) {
            dialog.addCallBack(FloatView.keyBackListener);
          }
          dialog.show();
        }
      });
      popup = new PopupWindow(mFloatLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // Not focusable, so key input stays with the activity underneath.
      popup.setFocusable(false);
      popup.setTouchable(true);
      popup.setOutsideTouchable(false);
      // mPointX and mPointY are offsets from the top-left corner.
      popup.showAtLocation(mFloatView, Gravity.TOP | Gravity.LEFT, mPointX, mPointY);
      popup.update();
    }
  }
  
  /**
   * Callback handed to MyDialog; it receives true from the dialog's dismiss.
   */
  public interface KeyBackListener
  {
    public void onClickBack(boolean isBack);
  }
}
