/*
 * Builds HTTP requests for the SDK's backend endpoints through one lazily created shared instance.
 * Each method returns a new PostFormBuilder or GetBuilder, either with no address or preset to one
 * fixed endpoint. Builders are never reused, so the only state shared between callers is the
 * instance itself.
 */
package com.fendatro.sdk.utils;

import com.fendatro.sdk.net.http.GetBuilder;
import com.fendatro.sdk.net.http.PostFormBuilder;

public class HttpUtils {

    public static HttpUtils mInstance;

    /**
     * Creates the instance on first use. The second null check inside the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static HttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Uses the no-argument PostFormBuilder constructor, so this method sets no address.
     */
    public PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public PostFormBuilder postBASE_URL() {
        return new PostFormBuilder("https://face.gamesdk.example/mpsw/index.php");
    }

    public PostFormBuilder postTTREPORT_SUC() {
        return new PostFormBuilder("https://adnotify.gamesdk.example/mvc/web/index.php?r=TouTiao/success-log");
    }

    public PostFormBuilder postLOGIN_URL() {
        return new PostFormBuilder("https://face.gamesdk.example/mpsw/lyZt.php");
    }

    public PostFormBuilder postREPORT_URL() {
        return new PostFormBuilder("https://poster.gamesdk.example/face/andUserInfo.php");
    }

    /**
     * getJH_URL and postJH_URL target the same endpoint, one with a GET builder and one with a
     * POST form builder.
     */
    public GetBuilder getJH_URL() {
        return new GetBuilder("https://poster.gamesdk.example/face/tj.php");
    }

    public PostFormBuilder postJH_URL() {
        return new PostFormBuilder("https://poster.gamesdk.example/face/tj.php");
    }

    public PostFormBuilder postPay_URL() {
        return new PostFormBuilder("https://face.gamesdk.example/mpsw/pm.php");
    }

    public PostFormBuilder postPayChange_URL() {
        return new PostFormBuilder("https://face.gamesdk.example/mpsw/p_change.php");
    }

    /**
     * Presets only the host root, with no path.
     */
    public PostFormBuilder postDATAS_URL() {
        return new PostFormBuilder("https://poster.gamesdk.example/");
    }
}
