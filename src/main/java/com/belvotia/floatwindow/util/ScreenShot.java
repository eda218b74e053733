/*
 * Captures the current activity window as a bitmap from the decor view's drawing cache, cropped to
 * start below the status bar, or returns null when no cache could be built.
 */
package com.belvotia.floatwindow.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class ScreenShot
{
  public static Bitmap takeScreenShot(Activity activity)
  {
    View view = activity.getWindow().getDecorView();
    view.setDrawingCacheEnabled(true);
    view.buildDrawingCache();
    Bitmap cache = view.getDrawingCache();
    Bitmap result;
    if (cache == null)
    {
      result = null;
    }
    else
    {
      Rect frame = new Rect();
      activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
      // The top of the visible frame gives the status bar height: with a 72 pixel bar, a 1080x1920
      // cache is cropped to 1080x1848 starting at y 72.
      int statusBarHeight = frame.top;
      int width = activity.getWindowManager().getDefaultDisplay().getWidth();
      int height = activity.getWindowManager().getDefaultDisplay().getHeight();
      // crop away the status bar, never beyond the cached bitmap
      result = Bitmap.createBitmap(cache, 0, statusBarHeight, width > cache.getWidth() ? cache.getWidth() : width,
          (height > cache.getHeight() ? cache.getHeight() : height) - statusBarHeight);
      view.destroyDrawingCache();
    }
    return result;
  }
}
