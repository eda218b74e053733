/*
 * Reads text, JSON and images either from the app's bundled assets or, when the server flag is
 * set, over HTTP from a fixed root. creatInstance must run before getInstance, or callers receive
 * null. Text reads go through _fileBuffer and _os, which every call shares and resets in its
 * finally block. When the asset "mark.ecp" exists, ".json" assets are XOR-transformed byte by byte
 * while being read. Gson instances built in the constructor turn the loaded text into typed
 * objects.
 */
package com.pelmebex.sanguo.rawdata.resourceManagerBase;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelmebex.lib.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetsFileLoader
{
	private static final String FILE_SERVER_ROOT = "http://203.0.113.10:8080/";
	/**
	 * Starts false, so every shown read goes to the assets unless this is changed.
	 */
	private boolean IsLoadFromFileServer = false;

	private AssetManager _assets = null;
	/**
	 * Shared 1024-byte chunk buffer and output stream for every read. A read accumulates into _os
	 * and resets it afterwards, so calls must not overlap.
	 */
	private byte[] _fileBuffer = new byte[1024];
	private ByteArrayOutputStream _os = new ByteArrayOutputStream();

	/**
	 * _gson feeds loadFromJsonFile. _gson2 and _gson3 are only handed out through their getters,
	 * and all three are built with the same settings.
	 */
	private Gson _gson = null;
	private Gson _gson2 = null;
	private Gson _gson3 = null;

	public Gson getGson()
	{
		return _gson2;
	}
	
	public Gson getGson3()
	{
		return _gson3;
	}

	// 定义静态成员函数;
	private static AssetsFileLoader _instance = null;

	/**
	 * Replaces any earlier instance. The AssetManager given here serves every later asset read.
	 */
	public static void creatInstance(AssetManager assets)
	{
		_instance = new AssetsFileLoader(assets);
	}

	public static AssetsFileLoader getInstance()
	{
		return _instance;
	}

	/**
	 * Set in the constructor: it stays true only when the asset "mark.ecp" opens without an
	 * IOException.
	 */
	private boolean isEncryptMarkFileExist = true;

	private AssetsFileLoader(AssetManager assets)
	{
		_assets = assets;
		InputStream inputStream = null;
		try
		{

			// The stream is opened only to test whether the marker asset exists; it is closed in
			// finally and never read.
			inputStream = _assets.open("mark.ecp");
			if (inputStream == null)
			{
				;
			}

		}
		catch (IOException e)
		{
			isEncryptMarkFileExist = false;
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		{
			// 定义如何解析Gson;
			GsonBuilder builder = new GsonBuilder();
			// 约束策略：
			// 后一次excludeFieldsWithModifiers会覆盖前一次的设置，实际只排除加了static的成员；
			// 解析其他所有成员，加了serializeNulls（影响toString函数序列化成json格式字符串使用）;
			builder.excludeFieldsWithModifiers(Modifier.TRANSIENT);
			builder.excludeFieldsWithModifiers(Modifier.STATIC);
			builder.serializeNulls();
			_gson = builder.create();
		}

		{
			// 定义如何解析Gson2;
			GsonBuilder builder = new GsonBuilder();
			builder.excludeFieldsWithModifiers(Modifier.TRANSIENT);
			builder.excludeFieldsWithModifiers(Modifier.STATIC);
			builder.serializeNulls();
			_gson2 = builder.create();
		}

		{
			// 定义如何解析Gson3;
			GsonBuilder builder = new GsonBuilder();
			builder.excludeFieldsWithModifiers(Modifier.TRANSIENT);
			builder.excludeFieldsWithModifiers(Modifier.STATIC);
			builder.serializeNulls();
			_gson3 = builder.create();
		}
	}

	public JSONObject loadJSONFile(String fileName)
	{
		JSONObject jsonObject = null;
		try
		{
			// A missing or unreadable file gives a null string. The JSONObject constructor then
			// fails, which can end up as a JSONException that is printed, and the method returns
			// null.
			jsonObject = new JSONObject(loadFileToString(fileName));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return jsonObject;
	}

	public JSONObject loadJSONFile(Uri fileUri)
	{
		JSONObject jsonObject = null;
		try
		{
			jsonObject = new JSONObject(loadFileToString(fileUri));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return jsonObject;
	}

	public JSONArray loadJSONArray(String fileName)
	{
		JSONArray jsonArray = null;
		try
		{
			jsonArray = new JSONArray(loadFileToString(fileName));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return jsonArray;
	}

	public <T> T loadFromJsonFile(Class<T> type, String fileName)
	{
		// Locks the instance around the shared-buffer read, then logs the file name and raw text
		// if Gson rejects them.
		synchronized (this)
		{
			String json = loadFileToString(fileName);
			try
			{
				// Gson returns null for null input, so a missing asset normally comes back as null
				// here rather than raising an exception.
				return _gson.fromJson(json, type);
			}
			catch (Exception e)
			{
				Log.e("Gunther", fileName);
				Log.e("Gunther", json);
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * This reads the URI through loadFileToStringFromFileServer, which takes the same lock. Parse
	 * errors are not caught here and reach the caller.
	 */
	public <T> T loadFromJsonFile(Class<T> type, Uri fileUri)
	{
		String json = loadFileToString(fileUri);
		return _gson.fromJson(json, type);
	}

	public Bitmap loadImageFile(String fileName)
	{
		Bitmap bitmap = null;
		// With the flag set, the asset-relative name is appended to FILE_SERVER_ROOT and fetched
		// as a URL.
		if (IsLoadFromFileServer)
		{
			bitmap = loadImageFileFromFileServer(FILE_SERVER_ROOT + fileName);
		}
		else
		{
			InputStream inputStream = null;
			try
			{
				inputStream = _assets.open(fileName);
				// decodeStream returns null for data it cannot decode. The image managers treat
				// that null as a miss and retry with image 0.
				bitmap = BitmapFactory.decodeStream(inputStream);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (inputStream != null)
				{
					try
					{
						inputStream.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

	public String loadFileToString(Uri fileUri)
	{
		// A URI is always fetched over HTTP, whatever IsLoadFromFileServer says.
		return loadFileToStringFromFileServer(fileUri.toString(), null);
	}

	public String loadFileToString(String fileName)
	{
		String fileString = null;
		if (IsLoadFromFileServer)
		{
			// http 读取文件
			fileString = loadFileToStringFromFileServer(FILE_SERVER_ROOT + fileName, null);
		}
		else
		{
			boolean isNeedDecrypt = false;
			// Only files ending in ".json" are transformed. Other text assets pass through as they
			// are, even when the marker exists.
			if (isEncryptMarkFileExist && fileName.endsWith(".json"))
			{
				isNeedDecrypt = true;
			}
			
			InputStream inputStream = null;
			try
			{
				// 读文件
				inputStream = _assets.open(fileName);
				int readLength = 0;
				// read returns -1 at end of stream. The "> 0" test stops on that value and also on
				// a zero-length read.
				while ((readLength = inputStream.read(_fileBuffer)) > 0)
				{
					if (isNeedDecrypt)
					{
						for (int i = 0; i < readLength; ++i)
						{
							// Only the first readLength bytes belong to this chunk. Each one is
							// XORed with the same constant, and applying that constant again
							// restores the original bytes.
							_fileBuffer[i] ^= 200;
						}
					}
					_os.write(_fileBuffer, 0, readLength);
				}
				// toString decodes with the platform default charset.
				fileString = _os.toString();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (inputStream != null)
					{
						inputStream.close();
					}
					// Reset runs even when the read failed, so the next call does not append to
					// leftover bytes.
					_os.reset();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return fileString;
	}

	private Bitmap loadImageFileFromFileServer(String urlSpec)
	{
		Bitmap bitmap = null;
		try
		{
			URL url = new URL(urlSpec);
			// Fetches over the URL's own protocol. Any failure, including a bad URL, is printed,
			// and the method returns null.
			InputStream inputStream = url.openStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
			// 关闭文件流
			inputStream.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return bitmap;
	}

	public String loadFileToStringFromFileServer(String fileName,
			IHttpConnectExceptionListener httpConnectExceptionListener)
	{
		String fileString = null;
		// The lock keeps two server reads from sharing _fileBuffer and _os at the same time.
		synchronized (this)
		{
			try
			{
				fileString = loadFileToStringFromFileServer(fileName);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// The listener is optional: with null, the failure is only printed, and the method
				// returns null.
				if (httpConnectExceptionListener != null)
				{
					httpConnectExceptionListener.onHttpConnectException(e);
				}
			}
		}

		return fileString;
	}

	public String loadFileToStringFromFileServer(String fileName)
			throws IOException
	{
		InputStream inputStream = null;
		HttpClient httpclient = null;
		try
		{
			// http 读取文件
			HttpGet httpGet = new HttpGet(fileName);
			httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpGet);
			// The body is read whatever the HTTP status is, so an error page comes back as
			// ordinary text.
			inputStream = response.getEntity().getContent();

			int readLength = 0;
			while ((readLength = inputStream.read(_fileBuffer)) > 0)
			{
				_os.write(_fileBuffer, 0, readLength);
			}
			// The returned string is built before finally resets _os.
			return _os.toString();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Rethrown after logging; the finally block still closes the stream, shuts the client down and resets _os.
			throw e;
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (httpclient != null)
				{
					// Each call creates its own DefaultHttpClient and shuts its connection manager
					// down here, so no connection is kept between calls.
					httpclient.getConnectionManager().shutdown();
				}
				_os.reset();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
