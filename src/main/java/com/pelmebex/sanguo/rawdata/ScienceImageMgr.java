/*
 * Caches science pictures by integer id, reading them from the science image folder through the
 * asset loader into the BitmapManager cache. One lazily created instance is handed out.
 */
package com.pelmebex.sanguo.rawdata;

import android.graphics.Bitmap;

import com.pelmebex.sanguo.rawdata.resourceManagerBase.AssetsFileLoader;
import com.pelmebex.sanguo.rawdata.resourceManagerBase.BitmapManager;

public class ScienceImageMgr extends BitmapManager<Integer>
{
	// 定义静态类变量;
	private static ScienceImageMgr _instance = null;

	// 定义静态函数接口;
	public static ScienceImageMgr getInstance()
	{
		if (_instance == null)
		{
			_instance = new ScienceImageMgr();
		}
		return _instance;
	}

	private ScienceImageMgr()
	{
	}

	// 定义成员函数;
	@Override
	protected Bitmap loadBitmap(Integer imageId)
	{
		Bitmap bitmap = null;

		// Example: id 7 reads SCIENCE_IMAGE_PATH + "7.png". If that decode gives null, the
		// folder's "0.png" is tried, and that can still be null.
		bitmap = AssetsFileLoader.getInstance().loadImageFile(
				PathDefine.SCIENCE_IMAGE_PATH + imageId + ".png");
		if (bitmap == null)
		{
			bitmap = AssetsFileLoader.getInstance().loadImageFile(
					PathDefine.SCIENCE_IMAGE_PATH + "0" + ".png");
		}
		return bitmap;
	}
}
