/*
 * Stores short encrypted key/value settings in two ways. One pair of methods goes through a
 * Context and PreferenceStore. The other pair writes a JVM system property plus a file under
 * external storage, and reads back through ConfigReader. Every value is encrypted with
 * AesCipher.encrypt on the way in and decrypted with AesCipher.decrypt on the way out, both keyed
 * by AesCipher.unwrapSeed, so a value reads back only under the same seed. A blank namespace or
 * key makes each method stop early, and exceptions are swallowed, so callers see a failure only as
 * a null or missing value.
 */
package com.alipay.apmobilesecuritysdk.util;

import android.content.Context;
import android.os.Environment;

import com.alipay.security.core.common.store.ConfigReader;
import com.alipay.security.core.common.store.ExternalStorage;
import com.alipay.security.core.common.store.PreferenceStore;
import com.alipay.b.a.a.util.CommonUtils;
import com.alipay.b.a.a.crypto.AesCipher;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public final class ConfigStore {

    /**
     * Does nothing when namespace or key is blank or ctx is null, and the map passed to
     * PreferenceStore holds just this one key with its hex ciphertext.
     */
    public static void writeSecureValue(Context ctx, String namespace, String key, String value) {
        if (CommonUtils.isBlank(namespace) || CommonUtils.isBlank(key) || null == ctx) {
            return;
        }
        try {
            HashMap<String, String> configMap = new HashMap<String, String>();
            configMap.put(key, AesCipher.encrypt(AesCipher.unwrapSeed(), value));
            PreferenceStore.write(ctx, namespace, configMap);
        } catch (Exception ex) {
        }
    }

    public static String readSecureValue(Context ctx, String namespace, String key) {
        if (null == ctx || CommonUtils.isBlank(namespace) || CommonUtils.isBlank(key)) {
            return null;
        }
        try {
            // A missing key comes back as the "" default, which the next line turns into null
            // instead of decrypting it; a bad ciphertext also ends as null, through decrypt or the
            // catch.
            String value = PreferenceStore.read(ctx, namespace, key, "");
            return CommonUtils.isBlank(value) ? null : AesCipher.decrypt(AesCipher.unwrapSeed(), value);
        } catch (Exception ex) {
            return null;
        }
    }

    // Stores the encrypted value both as a system property and in a file under external storage.
    public static void writeConfig(String namespace, String key, String value) {
        if (CommonUtils.isBlank(namespace) || CommonUtils.isBlank(key)) {
            return;
        }
        try {
            // The value is encrypted once, up front, so the property and the file receive the same
            // one-entry JSON text, such as {"k":"<hex>"}.
            String encrypted = AesCipher.encrypt(AesCipher.unwrapSeed(), value);
            JSONObject configObj = new JSONObject();
            configObj.put(key, encrypted);
            String serialized = configObj.toString();
            try {
                // The property write has its own catch for any Throwable, so a failure there still
                // lets the file write go ahead.
                if (!CommonUtils.isBlank(serialized)) {
                    System.setProperty(namespace, serialized);
                }
            } catch (Throwable ignored) {
            }
            if (ExternalStorage.isAvailable()) {
                // The target path is <external storage>/.SystemConfig/<namespace>, so each
                // namespace owns one file.
                String relativePath = new StringBuilder().append(".SystemConfig").append(File.separator).append(namespace).toString();
                if (ExternalStorage.isAvailable()) {
                    File target = new File(Environment.getExternalStorageDirectory(), relativePath);
                    if (!target.exists()) {
                        // FileWriter cannot create missing folders, so the .SystemConfig directory
                        // is made before the first write.
                        target.getParentFile().mkdirs();
                    }
                    String absolutePath = target.getAbsolutePath();
                    FileWriter writer = null;
                    try {
                        // The append flag is false, so the file (like the property) is replaced
                        // with only the key written last for this namespace, not merged with
                        // earlier keys.
                        writer = new FileWriter(new File(absolutePath), false);
                        writer.write(serialized);
                    } catch (Exception ignored) {
                    } finally {
                        if (null != writer) {
                            try {
                                writer.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static String readConfigValue(String namespace, String key) {
        if (CommonUtils.isBlank(namespace) || CommonUtils.isBlank(key)) {
            return null;
        }
        try {
            // getString below throws when the key is absent from the parsed JSON, and the catch
            // turns that into null, the same result as a blank source.
            String fromSystem = ConfigReader.read(namespace);
            if (CommonUtils.isBlank(fromSystem)) {
                return null;
            }
            JSONObject configObj = new JSONObject(fromSystem);
            String raw = configObj.getString(key);
            return CommonUtils.isBlank(raw) ? null : AesCipher.decrypt(AesCipher.unwrapSeed(), raw);
        } catch (Exception ignored) {
        }
        return null;
    }
}
