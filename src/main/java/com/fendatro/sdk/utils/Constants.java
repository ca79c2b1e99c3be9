/*
 * Paths on the external storage root, fixed when the class loads, plus mutable flags shared by the
 * pay flow.
 */
package com.fendatro.sdk.utils;

import android.os.Environment;

public class Constants {
    /** 本地账号记录 */
    public static final String ACCOUNT_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/fendatro/";
    /**
     * The account file sits in the same directory that FileManagerUtils uses for the agent and
     * site id files.
     */
    public static final String ACCOUNT_FILE_PATH = ACCOUNT_DIR_PATH + "accounts.txt";
    /** 本次支付已回调过结果 */
    public static boolean ISPAYCALLBACK = false;
    /** 支付窗口显示中 */
    public static boolean TWPAYDIALOGSHOWING = false;
    /** 正在网页支付 */
    public static boolean ISWEBPAY = false;
}
