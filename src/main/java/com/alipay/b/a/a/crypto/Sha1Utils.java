/*
 * Hashes the UTF-8 bytes of a non-blank string with SHA-1, passes each of the 20 digest bytes
 * through String.format with the given pattern, and concatenates the results; blank input or any
 * exception gives null.
 */
package com.alipay.b.a.a.crypto;

import com.alipay.b.a.a.util.CommonUtils;

import java.security.MessageDigest;

public final class Sha1Utils {

    public static String sha1Hex(String s) {
        try {
            if (CommonUtils.isBlank(s)) {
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
}
