/*
 * Computes lowercase hex MD5 digests and converts strings to and from Base64. Every byte
 * conversion uses the platform default charset.
 */
package com.velsavik.sdk.common.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Crypts {

    public static String md5(String inputString) {
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(inputString.getBytes());
            byte[] b = md.digest();
            for (int i = 0; i < b.length; i++) {
                // Masking maps the signed byte into 0–255. Values below 16 get a leading zero so
                // each byte yields two hex digits: byte -1 gives "ff" and byte 10 gives "0a". The
                // result is therefore always 32 characters.
                int v = b[i] & 0xFF;
                if (v < 16) {
                    hexString.append("0").append(Integer.toHexString(v));
                } else {
                    hexString.append(Integer.toHexString(v));
                }
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException nsae) {
            // MD5 support is required on Java platforms, so this unchecked wrapper is not expected
            // to be reached.
            throw new RuntimeException("" + nsae);
        }
    }

    public static String base64Encode(String inputString) {
        // Base64.DEFAULT wraps output lines and appends a trailing newline, so the result usually
        // ends with a line break.
        return Base64.encodeToString(inputString.getBytes(), Base64.DEFAULT);
    }

    public static String base64Decode(String inputString) {
        byte[] base64Byte = Base64.decode(inputString.getBytes(), Base64.DEFAULT);
        return new String(base64Byte);
    }
}
