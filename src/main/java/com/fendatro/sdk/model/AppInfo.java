/*
 * Plain holder that initPlatform receives. Setters fill the Context, ids, key and channel, and
 * getters read them back; the QQ and WeChat ids have setters only.
 */
package com.fendatro.sdk.model;

import android.content.Context;

/**
 * The game's parameters from its manifest, handed to ControlCenter.initPlatform.
 */
public class AppInfo {
    private Context ctx;
    private String appId;
    private String appKey;
    private String channelId;
    private String qqAppId;
    private String wxAppId;

    public Context getCtx() {
        return ctx;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    /**
     * Prints the ids and channel but leaves out the Context and the appKey.
     */
    @Override
    public String toString() {
        return "AppInfo{appId=" + appId + ", channelId=" + channelId + ", qqAppId=" + qqAppId
                + ", wxAppId=" + wxAppId + "}";
    }
}
