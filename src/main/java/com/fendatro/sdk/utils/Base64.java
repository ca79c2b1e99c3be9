/*
 * Thin wrapper over android.util.Base64; encode uses NO_WRAP, so the output is one line without
 * line breaks.
 */
package com.fendatro.sdk.utils;

/**
 * RSAUtils 使用的 Base64 编解码。
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
