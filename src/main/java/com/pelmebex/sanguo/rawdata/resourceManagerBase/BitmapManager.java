/*
 * Caches bitmaps by key of type K and leaves the actual loading to the subclass's loadBitmap.
 * getData loads a bitmap on first use and serves it afterwards. recycleAndClearAll frees every
 * cached bitmap and empties the map.
 */
package com.pelmebex.sanguo.rawdata.resourceManagerBase;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class BitmapManager<K>
{
	private Map<K, Bitmap> _datas = new HashMap<K, Bitmap>();

	public Bitmap getData(K id)
	{
		Bitmap data = _datas.get(id);
		if (data == null)
		{
			// A null load is not stored, so the next call for the same key tries loading again.
			data = loadBitmap(id);
			if (data == null)
			{
				return null;
			}
			_datas.put(id, data);
		}
		else if (data.isRecycled())
		{
			// A cached bitmap that was recycled elsewhere cannot be drawn, so a fresh one is
			// loaded and returned.
			data = loadBitmap(id);
			if (data == null)
			{
				return null;
			}
		}
		return data;
	}
	
	public void recycleAndClearAll()
	{
		Collection<Bitmap> datas =_datas.values();
		for(Bitmap data:datas)
		{
			// Bitmaps recycled elsewhere are skipped. After the clear, every key loads again on
			// its next getData call.
			if(!data.isRecycled())
			{
				data.recycle();
			}
		}
		_datas.clear();
	}

	protected abstract Bitmap loadBitmap(K id);
}
