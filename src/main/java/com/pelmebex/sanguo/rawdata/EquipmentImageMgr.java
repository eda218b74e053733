/*
 * Caches equipment pictures by integer id, using the shared BitmapManager cache and the asset
 * loader. One lazily created instance is handed out.
 */
package com.pelmebex.sanguo.rawdata;

import android.graphics.Bitmap;

import com.pelmebex.sanguo.rawdata.resourceManagerBase.AssetsFileLoader;
import com.pelmebex.sanguo.rawdata.resourceManagerBase.BitmapManager;

public class EquipmentImageMgr extends BitmapManager<Integer>
{
	// 定义静态类变量;
	private static EquipmentImageMgr _instance = null;

	// 定义静态函数接口;
	public static EquipmentImageMgr getInstance()
	{
		if (_instance == null)
		{
			_instance = new EquipmentImageMgr();
		}
		return _instance;
	}

	private EquipmentImageMgr()
	{
	}

	// 定义成员函数;
	@Override
	protected Bitmap loadBitmap(Integer imageId)
	{
		Bitmap bitmap = null;

		// Example: id 12 reads EQUIPMENT_IMAGE_PATH + "12.png". If that yields null, the folder's
		// "0.png" is returned instead, and that can be null too.
		bitmap = AssetsFileLoader.getInstance().loadImageFile(
				PathDefine.EQUIPMENT_IMAGE_PATH + imageId + ".png");
		if (bitmap == null)
		{
			bitmap = AssetsFileLoader.getInstance().loadImageFile(
					PathDefine.EQUIPMENT_IMAGE_PATH + "0" + ".png");
		}
		return bitmap;
	}
}
