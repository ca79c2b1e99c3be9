/*
 * Hashes the UTF-8 bytes of s and formats the 128-bit digest as hex. Any exception, including a
 * null s, gives "".
 */
package com.fendatro.sdk.net.utilss;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {

    /** 32 位小写 MD5 */
    public static String getMD5String(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // %032x pads with leading zeros, which BigInteger would otherwise drop, so the result
            // is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
