/*
 * Caches show-girl portrait pictures by integer id, reading them from their own folder through the
 * asset loader into the BitmapManager cache. One lazily created instance is handed out.
 */
package com.pelmebex.sanguo.rawdata;

import android.graphics.Bitmap;

import com.pelmebex.sanguo.rawdata.resourceManagerBase.AssetsFileLoader;
import com.pelmebex.sanguo.rawdata.resourceManagerBase.BitmapManager;

public class ShowGirlHeadImageMgr extends BitmapManager<Integer>
{
	// 定义静态类变量;
	private static ShowGirlHeadImageMgr _instance = null;

	// 定义静态函数接口;
	public static ShowGirlHeadImageMgr getInstance()
	{
		if (_instance == null)
		{
			_instance = new ShowGirlHeadImageMgr();
		}
		return _instance;
	}

	private ShowGirlHeadImageMgr()
	{
	}

	// 定义成员函数;
	@Override
	protected Bitmap loadBitmap(Integer imageId)
	{
		Bitmap bitmap = null;

		// Unlike GeneralHeadImageMgr, this takes the plain id with no 10000 offset. Example: 3
		// reads SHOWGIRL_HEAD_IMAGE_PATH + "3.png", and a miss falls back to that folder's
		// "0.png".
		bitmap = AssetsFileLoader.getInstance().loadImageFile(
				PathDefine.SHOWGIRL_HEAD_IMAGE_PATH + imageId + ".png");
		if(bitmap==null)
		{
			bitmap = AssetsFileLoader.getInstance().loadImageFile(
					PathDefine.SHOWGIRL_HEAD_IMAGE_PATH + "0" + ".png");
		}
		return bitmap;
	}
}
