/*
 * Keeps the agent and site ids as small text files in the external account directory, so once a
 * value is written it outlasts manifest changes until the file is deleted. CommonUtils passes the
 * meta-data value as fallback, and the first read writes that fallback when no file exists.
 */
package com.fendatro.sdk.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 本地保存的广告位（agent id）和渠道位（site id）。
 */
public class FileManagerUtils {

    private static final String AGENT_FILE = "agentid";
    private static final String SITE_FILE = "siteid";

    static String getLocalAgentId(Context context, String fallback) {
        return read(context, AGENT_FILE, fallback);
    }

    static String getLocalSiteId(Context context, String fallback) {
        return read(context, SITE_FILE, fallback);
    }

    public static void delLocalAgentId(Context context) {
        new File(Constants.ACCOUNT_DIR_PATH, AGENT_FILE).delete();
    }

    public static void delLocalSiteId(Context context) {
        new File(Constants.ACCOUNT_DIR_PATH, SITE_FILE).delete();
    }

    /** 有本地记录时用它，否则记下 fallback */
    private static String read(Context context, String name, String fallback) {
        File file = new File(Constants.ACCOUNT_DIR_PATH, name);
        try {
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                // The whole file is read in one call; an existing empty file gives "" rather than
                // the fallback.
                byte[] data = new byte[(int) file.length()];
                int n = in.read(data);
                in.close();
                return new String(data, 0, Math.max(n, 0), "UTF-8");
            }
            // Creates the directory before the first write; any I/O error is printed and the
            // fallback is returned without being stored.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(fallback.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }
}
