/*
 * Encrypts and decrypts strings with AES-128 in CBC mode with PKCS5 padding, carrying ciphertext
 * as uppercase hex. Both directions build the key the same way, from a SecureRandom seeded with
 * the seed string's bytes, so decryption depends on that seeding reproducing the same key.
 * unwrapSeed supplies the seed from the stored field, and failures inside encrypt and decrypt are
 * swallowed.
 */
package com.alipay.b.a.a.crypto;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    private static String seed = new String("");

    public static String encrypt(String seed, String clear) {
        byte[] result = null;
        try {
            byte[] rawKey = deriveKey(seed.getBytes());
            byte[] clearBytes = clear.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            result = cipher.doFinal(clearBytes);
        } catch (Exception e) {
        }
        // On any failure result stays null, and toHex turns that into "" rather than throwing.
        return toHex(result);
    }

    // Generates an AES key from a SecureRandom seeded with the given bytes.
    private static byte[] deriveKey(byte[] seedBytes) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, NoSuchAlgorithmException, NoSuchProviderException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("", "Crypto");
        // setSeed is found and called reflectively through its byte[] overload before kgen.init,
        // so generateKey draws from the seeded generator.
        Method method = SecureRandom.class.getMethod("setSeed", new Class[]{seedBytes.getClass()});
        method.setAccessible(true);
        method.invoke(sr, new Object[]{seedBytes});
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    public static String decrypt(String seed, String encrypted) {
        String res = null;
        try {
            byte[] rawKey = deriveKey(seed.getBytes());
            // Each pair of hex characters becomes one byte, e.g. "3F" gives 63 and "FF" gives 255,
            // which casts to -1. An odd trailing character is dropped, and a non-hex pair throws,
            // leaving res null.
            int byteLen = encrypted.length() / 2;
            byte[] enc = new byte[byteLen];
            for (int i = 0; i < byteLen; i++) {
                int intVal = Integer.valueOf(encrypted.substring(2 * i, 2 * i + 2), 16);
                enc[i] = ((byte) intVal);
            }
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            byte[] clearBytes = cipher.doFinal(enc);
            res = new String(clearBytes);
        } catch (Exception e) {
        }
        return res;
    }

    private static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (byte aBuf : buf) {
            // The high nibble is written first, then the low one, each masked with 15 so sign
            // extension does not matter: byte -1 gives (-1>>4)&15 = 15 and -1&15 = 15, i.e. "FF".
            result.append("0123456789ABCDEF".charAt((aBuf >> 4) & 15)).append("0123456789ABCDEF".charAt(aBuf & 15));
        }
        return result.toString();
    }

    // Builds the seed from every fourth character of the stored string.
    public static String unwrapSeed() {
        String final_seed = new String();
        // The loop keeps indices 0, 4, 8 and so on, but only below length-1: a 9-character field
        // keeps indices 0 and 4, since i=8 fails i<8.
        for (int i = 0; i < seed.length() - 1; i = i + 4) {
            final_seed = final_seed + seed.charAt(i);
        }
        return final_seed;
    }

}
