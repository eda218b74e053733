/*
 * Loads network images into ImageViews and serves repeated URLs from an in-memory LRU cache keyed
 * by the URL string. showImageByAsyncTask checks the cache first and sets the bitmap at once on a
 * hit. On a miss it starts an ImageTask, which downloads and decodes the image on a background
 * thread, caches a non-null result and sets it on the target view on the UI thread. Each instance
 * builds its own cache in the constructor, so only loads through the same instance share images.
 */
package com.belvotia.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GameQuiteImage {
	private LruCache<String, Bitmap> mCache;
	private ImageView mImageView;
	private String mUrl; 
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
			mImageView.setImageBitmap((Bitmap)msg.obj);
			Log.i("LOG", "图片异步加载完成.......");
		};
	};
	
		/**
		 * 这是一个异步加载网络图片的工具类
		 * 
		 */
		@SuppressLint("NewApi")
		public GameQuiteImage() {
			//创建一个缓存类
			int maxMemory = ((int) Runtime.getRuntime().maxMemory());  
			// The budget is in bytes because sizeOf returns getByteCount; e.g. a 268435456-byte
			// heap limit gives 67108864 bytes, room for about 1677 bitmaps of 100x100 ARGB_8888 at
			// 40000 bytes each.
			int cacheSize = maxMemory / 4; //内存大小的四分之一,存缓存图片啊亲
			
			mCache= new LruCache<String, Bitmap>(cacheSize){//把大小传进去
				@SuppressLint("NewApi")
				@Override
				protected int sizeOf(String key, Bitmap value) {//值获取大小的方法在这里
					return value.getByteCount();//返回字节数
				}
			};
		}
		
		@SuppressLint("NewApi")
		public void addBitmapToCache(String url,Bitmap bitmap){
			// The first bitmap stored for a URL is kept; a later add for the same key is ignored.
			if (getBitmapFromCache(url)==null) {
				//获取不到的时候把图片放进去
				mCache.put(url, bitmap);//放入一个map集合
			}
		}
		
		
		@SuppressLint("NewApi")
		public Bitmap getBitmapFromCache(String url){
			return mCache.get(url);
		}

		/**
		 * 从指定的网络地址下载图片，失败时返回null
		 * 
		 * @param urlString
		 * @return
		 */
		private Bitmap getBitmapFromURL(String urlString) {
			Bitmap bitmap;
			InputStream is = null;
			try {
				URL url = new URL(urlString);
				//得到连接
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				//获取这个连接的流
				is = new BufferedInputStream(connection.getInputStream());
				//从流中加载图片
				bitmap = BitmapFactory.decodeStream(is);
				//断开连接
				connection.disconnect();
				return bitmap;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached on any exception; callers treat this the same as a null from decodeStream.
			return null;

		}
		

		/**
		 * 先从缓存中获取图片，如果没有，就开启一条异步现成
		 */
		public void showImageByAsyncTask(ImageView imageView, String imageUrl) {
			
			Bitmap bm = getBitmapFromCache(imageUrl);
			if (bm==null) {
				ImageTask task = new ImageTask(imageView);
				task.execute(imageUrl);
			}else {
				imageView.setImageBitmap(bm);
			}
		}

		/**
		 * 本类的异步下载类
		 */
		private class ImageTask extends AsyncTask<String, Void, Bitmap> {

			private ImageView mTargetView;

			public ImageTask(ImageView imageView) {
				mTargetView = imageView;
			}

			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap bitmap;
				String imageUrl = params[0];
				//先拿图片的url
				//接着拿这个url去下载图片
				bitmap = getBitmapFromURL(imageUrl);
				// Failed downloads are not cached, so the next request for that URL goes to the
				// network again.
				if (bitmap!=null) {
					addBitmapToCache(imageUrl, bitmap);
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				
				// Runs on the UI thread; a null result clears whatever the view showed.
				mTargetView.setImageBitmap(result);
			}
		}
}
