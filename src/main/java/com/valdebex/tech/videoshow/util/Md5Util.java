/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 uppercase hex characters, or null
 * if hashing throws.
 */
package com.valdebex.tech.videoshow.util;

import java.security.MessageDigest;

/**
 * md5工具类
 */
public final class Md5Util {

    public static final String md5Hex(String sourceStr) {
        String resultStr = null;
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            byte[] bytes = sourceStr.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            bytes = messageDigest.digest();
            int j = bytes.length;
            char[] chars = new char[j * 2];
            int k = 0;
            for (int i = 0; i < bytes.length; i++) {
                byte b = bytes[i];
                // Each byte gives two chars, high nibble first: 0xAB gives 'A' then 'B'; the & 0xf
                // drops sign bits left by int promotion.
                chars[k++] = hexDigits[b >>> 4 & 0xf];
                chars[k++] = hexDigits[b & 0xf];
            }
            resultStr = new String(chars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }
}
