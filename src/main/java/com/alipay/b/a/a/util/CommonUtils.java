/*
 * Static helpers used across the SDK for blank checks, SHA-1 strings, reflective reads of Android
 * system properties and Environment, defaulted map lookups, and gzip-then-Base64 encoding. The two
 * encoders differ in framing and Base64 flags, so their outputs are not interchangeable. Each
 * method handles its own exceptions and falls back to null, "", the given default or a null File
 * instead of throwing.
 */
package com.alipay.b.a.a.util;

import android.os.Environment;
import android.util.Base64;

import com.alipay.security.core.common.util.crypto.Codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public final class CommonUtils {

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Whitespace-only strings count as blank by Character.isWhitespace, so " \t" is blank while "a
     * " is not.
     */
    public static boolean isBlank(String s) {
        if (null == s) {
            return true;
        }
        int i;
        int len = s.length();
        if (len == 0) {
            return true;
        }
        for (i = 0; i < len; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalsNullSafe(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static String stackTraceToString(Throwable ex) {
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Follows the same steps as Sha1Utils.sha1Hex: blank input or any exception gives null.
     */
    public static String sha1(String s) {
        try {
            if (isBlank(s)) {
                return null;
            } else {
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                digest.update(s.getBytes("UTF-8"));
                byte[] sha1bytes = digest.digest();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < sha1bytes.length; i++) {
                    sb.append(String.format("", sha1bytes[i]));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSystemProperty(String fieldName, String defaultValue) {
        try {
            // android.os.SystemProperties is hidden from the public SDK, so it is reached by
            // reflection; any lookup or invocation failure returns defaultValue.
            Class<?> classOfPropertiesobj = Class.forName("android.os.SystemProperties");
            Method getMethod = classOfPropertiesobj.getMethod("get", new Class<?>[]{String.class, String.class});
            return (String) getMethod.invoke(null, new Object[]{fieldName, defaultValue});
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getOrDefault(Map<String, String> input, String key, String def) {
        String value = def;
        if (null != input) {
            String tempV = input.get(key);
            // A key mapped to null is treated like an absent key and yields def; a null map also
            // yields def.
            value = tempV == null ? value : tempV;
        }
        return value;
    }

    // Gzips the text and prefixes it with its length as 4 little-endian bytes, then Base64-encodes.
    public static String compressWithLength(String rawData) {
        String result = "";
        try {
            // The prefix holds rawData.length(), a count of UTF-16 chars, while the UTF-8 bytes
            // are what get compressed; for "é" the prefix is 1 but 2 bytes are gzipped.
            byte[] lengthBytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(rawData.length()).array();
            ByteArrayOutputStream bos = new ByteArrayOutputStream(rawData.length());
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            gos.write(rawData.getBytes("UTF-8"));
            // Closing gos finishes the gzip stream and writes its trailer, so bos must be read
            // only after this.
            gos.close();
            bos.close();
            byte[] finalbytes = new byte[4 + bos.toByteArray().length];
            System.arraycopy(lengthBytes, 0, finalbytes, 0, 4);
            System.arraycopy(bos.toByteArray(), 0, finalbytes, 4, bos.toByteArray().length);
            // URL_SAFE swaps + and / for - and _, and without NO_WRAP it inserts line breaks.
            result = Base64.encodeToString(finalbytes, Base64.URL_SAFE);
        } catch (Exception e) {
        }
        return result;
    }

    public static String gzipBase64(String sInput) {
        String result = "";
        // Blank input returns "" before compressing, unlike compressWithLength, which throws into
        // its catch on null and otherwise compresses.
        if (CommonUtils.isBlank(sInput)) {
            return result;
        }
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(sInput.getBytes("utf-8"));
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(os);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer, 0, 1024)) != -1) {
                gos.write(buffer, 0, length);
            }
            gos.flush();
            gos.close();
            byte[] compress = os.toByteArray();
            os.flush();
            os.close();
            is.close();
            // NO_WRAP keeps the output on one line, using the standard Base64 alphabet.
            result = new String(Base64.encode(compress, Base64.NO_WRAP));
        } catch (Exception e) {
        }
        return result;
    }

    // Calls a static Environment method, looked up by name, that returns a File.
    public static File getExternalStorageDir() {
        File result = null;
        try {
            // The method name comes from Codec.decode; a failed decode, a missing method or a
            // result that is not a File all end as a null return.
            String methodName = new String(Codec.decode(""));
            Method method = Environment.class.getMethod(methodName);
            result = (File) method.invoke(null);
        } catch (Exception e) {
        }
        return result;
    }
}
