/*
 * Caches general portrait pictures by integer id, reading them through the shared asset loader
 * into the BitmapManager cache. Ids above 10000 are sent to the show-girl folder instead. One
 * lazily created instance is handed out.
 */
package com.pelmebex.sanguo.rawdata;

import android.graphics.Bitmap;

import com.pelmebex.sanguo.rawdata.resourceManagerBase.AssetsFileLoader;
import com.pelmebex.sanguo.rawdata.resourceManagerBase.BitmapManager;

public class GeneralHeadImageMgr extends BitmapManager<Integer>
{
	// 定义静态类变量;
	private static GeneralHeadImageMgr _instance = null;

	// 定义静态函数接口;
	public static GeneralHeadImageMgr getInstance()
	{
		if (_instance == null)
		{
			_instance = new GeneralHeadImageMgr();
		}
		return _instance;
	}

	private GeneralHeadImageMgr()
	{
	}

	// 定义成员函数;
	@Override
	protected Bitmap loadBitmap(Integer generalTypeId)
	{
		Bitmap bitmap = null;
		// Example: 10003 loads SHOWGIRL_HEAD_IMAGE_PATH + "3.png". The id 10000 itself is not
		// above the limit, so it still reads the general folder as "10000.png".
		if (generalTypeId > 10000)
		{
			int showGirlHeadId = generalTypeId - 10000;
			bitmap = AssetsFileLoader.getInstance().loadImageFile(
					PathDefine.SHOWGIRL_HEAD_IMAGE_PATH + showGirlHeadId
							+ ".png");
		}
		else
		{
			bitmap = AssetsFileLoader.getInstance().loadImageFile(
					PathDefine.GENERAL_HEAD_IMAGE_PATH + generalTypeId + ".png");
		}

		// The fallback always uses the general folder's "0.png", even when the miss came from the
		// show-girl folder.
		if (bitmap == null)
		{
			bitmap = AssetsFileLoader.getInstance().loadImageFile(
					PathDefine.GENERAL_HEAD_IMAGE_PATH + "0" + ".png");
		}

		return bitmap;
	}
}
