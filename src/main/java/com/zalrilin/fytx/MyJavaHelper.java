/*
 * Static helpers for the game engine. Clipboard and browser actions run on the UI thread of
 * s_instance, text is measured with an Android Paint built from the requested font, size and
 * alignment, and HTTP requests run synchronously. s_instance must be set before any call;
 * GameActivityBase.onCreate assigns it. The HTTP helper turns a Hashtable into a form string,
 * sends it as a GET query or a POST body, and returns the response body as one string.
 */
package com.zalrilin.fytx;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.ClipboardManager;
import android.util.FloatMath;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxTypefaces;

public class MyJavaHelper {
    /**
     * Assigned by GameActivityBase.onCreate; every UI call and every .ttf lookup goes through it.
     */
    public static GameActivityBase s_instance = null;

    public static void CopyToClipboard(final String text)//复制到剪贴板
    {
        s_instance.runOnUiThread(new Runnable() {

            public void run() {
                ClipboardManager cmb = (ClipboardManager) GameActivityBase.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
            }
        });
    }
    
    //打开浏览器
    public static void openBrower(final String url)
    {
    	s_instance.runOnUiThread(new Runnable()
    	{
    		@Override
    		public void run()
    		{
    			Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                s_instance.startActivity(intent);
    		}
    		
    	});
    }

    public static ArrayList<String> getTextSize(String pText,   String pFontName, int pFontSize, int pAlignment) {
        ArrayList<String> result = new ArrayList<String>();

        // Only the low four bits carry horizontal alignment: 0x21 & 0x0F gives 1, centre, and the
        // higher bits are ignored.
        int horizontalAlignment = pAlignment & 0x0F;

        Paint paint = newPaint(pFontName, pFontSize, horizontalAlignment);
        // Width is the measured advance rounded up, so 52.3 px becomes 53.
        int printWidth = (int) FloatMath.ceil(paint.measureText(pText, 0, pText.length()));
        Log.e("MyJavaHelper", "textWidth: " + printWidth);

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // fm.top is negative above the baseline, so bottom - top is the full line height; top -38
        // and bottom 10 give 48.
        int totalHeight =(int) Math.ceil(fm.bottom - fm.top);
        Log.e("MyJavaHelper", "textHeight: " + totalHeight);

        // The result order is fixed: index 0 holds the width and index 1 the height, both as
        // decimal strings.
        result.add(String.valueOf(printWidth));
        result.add(String.valueOf(totalHeight));
        return result;
    }
    
    
    /**
     * Uses the same width rule as getTextSize, without the height or logging.
     */
    public static int getTextSizeWidth(String pText,   String pFontName, int pFontSize, int pAlignment) {

        int horizontalAlignment = pAlignment & 0x0F;
        Paint paint = newPaint(pFontName, pFontSize, horizontalAlignment);
        return (int) FloatMath.ceil(paint.measureText(pText, 0, pText.length()));
    }
    
    public static int getTextSizeHeight(String pText,   String pFontName, int pFontSize, int pAlignment) {
        int horizontalAlignment = pAlignment & 0x0F;
        Paint paint = newPaint(pFontName, pFontSize, horizontalAlignment);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return (int) Math.ceil(fm.bottom - fm.top);
    }
    
    /**
     * Colour and alignment do not change the measured width or metrics; only size and typeface
     * affect what callers get back.
     */
    private static Paint newPaint(String pFontName, int pFontSize, int pHorizontalAlignment) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(pFontSize);
        paint.setAntiAlias(true);

        // Only names ending in .ttf are loaded as font files through Cocos2dxTypefaces; other
        // names, and loads that throw, fall back to DroidSansFallback.ttf.
        if (pFontName.endsWith(".ttf")) {
            try {
                Typeface typeFace = Cocos2dxTypefaces.get(s_instance, pFontName);
                paint.setTypeface(typeFace);
            } catch (Exception e) {
            	Log.e("Cocos2dxBitmap", "error to create ttf type face: " + pFontName);
                // The file may not find, use system font.
                paint.setTypeface(Typeface.create("DroidSansFallback.ttf", Typeface.NORMAL));
            }
        } else {
            paint.setTypeface(Typeface.create("DroidSansFallback.ttf", Typeface.NORMAL));
        }

        switch (pHorizontalAlignment) {
        case 2: /*kAlignmentRight*/
            paint.setTextAlign(Paint.Align.RIGHT);
            break;
        case 1: /*kAlignmentCentre*/
            paint.setTextAlign(Paint.Align.CENTER);
            break;
        case 0: /*kAlignmentLeft*/
        // Masked values 3 to 15 fall through to left alignment.
        default:
            paint.setTextAlign(Paint.Align.LEFT);
            break;
        }

        return paint;
    }

    private static StringBuilder convertToHttpReqParamStr(Hashtable<String,String> data) throws UnsupportedEncodingException {
        StringBuilder param = new StringBuilder();
        // Hashtable enumeration order is unspecified, so the parameter order in the string may
        // differ from insertion order.
        Enumeration<String> keys = data.keys();
        int index = 0;
        while(keys.hasMoreElements()) {
            String key = keys.nextElement();
            // index records whether a pair was already written, so & appears only between pairs;
            // an empty table yields an empty string.
            if( index != 0) {
                param.append("&");
            }
            String value = data.get(key);

            // Only values are URL-encoded and keys are appended as given; a value of "a b" becomes
            // a+b.
            param.append(key).append("=").append(URLEncoder.encode(value, "utf-8"));
            index++;
        }
        return param;
    }

    /**
     * Blocks the caller until the whole response is read, so it must run off the main thread.
     */
    public static String HttpSyncRequest(String strUrl,Hashtable<String,String> data,boolean isPost) {
        StringBuilder sb = new StringBuilder();
        HttpURLConnection conn = null;
        InputStreamReader in = null;
        URL url = null;
        try {
            if(!isPost) {
                // For GET the query follows ? on the URL, so base with {k=v} becomes base?k=v, and
                // empty data leaves a trailing ?.
                StringBuilder paramStr = convertToHttpReqParamStr(data);
                paramStr.insert(0,new StringBuilder(strUrl).append("?"));
                strUrl = paramStr.toString();
            }
            url = new URL(strUrl);

            Log.e("request url:",strUrl);

            conn = (HttpURLConnection) url.openConnection();

            if(isPost) {
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                conn.setRequestProperty("Charset","utf-8");
                // Request properties must be set before connect; the body is written after it.
                conn.connect();

                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                StringBuilder paramStr = convertToHttpReqParamStr(data);
                // writeBytes keeps only the low byte of each char; the URL-encoded values are
                // ASCII.
                out.writeBytes(paramStr.toString());
                out.flush();
                out.close();
            }
            in = new InputStreamReader(conn.getInputStream());
            BufferedReader bufferReader = new BufferedReader(in);
            String line = null;
            // Lines are joined without separators, so line breaks in the response are dropped.
            while((line = bufferReader.readLine()) != null)
                sb.append(line);
        } catch (Exception e) {

            // Any failure is only logged, and the caller gets whatever was read before it, often
            // an empty string, with no way to tell a failure from an empty reply.
            Log.e("http error:",e.toString());
        } finally {
            try { if (in != null) in.close(); conn.disconnect(); } catch( Exception e2) {}
        }
        return sb.toString();
    }
}
