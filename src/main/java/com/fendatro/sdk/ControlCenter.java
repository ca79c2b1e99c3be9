package com.fendatro.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.sdk.dialog.PayDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.AppInfo;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.RUtils;

/**
 * The SDK's platform state: fills BaseInfo from the game's parameters, shows the pay sheet for an
 * order, logs a newly registered account in and names the current account.
 */
public class ControlCenter {

    private static ControlCenter instance;
    private AppInfo appInfo;

    private ControlCenter() {
    }

    public static ControlCenter getInstance() {
        if (instance == null) {
            instance = new ControlCenter();
        }
        return instance;
    }

    /**
     * Fills BaseInfo. A value the AppInfo lacks is read from the manifest's meta-data, as
     * ConnectSDK does, so PayDialog can init again from a bare AppInfo; the channel defaults to 1.
     */
    public void initPlatform(AppInfo info) {
        Context ctx = info.getCtx();
        if (TextUtils.isEmpty(info.getAppId()) && ctx != null) {
            int gameId = CommonUtils.getIntFromMateData(ctx, "FENDATRO_GAME_ID");
            info.setAppId(gameId == 0 ? "" : gameId + "");
        }
        if (TextUtils.isEmpty(info.getAppKey()) && ctx != null) {
            info.setAppKey(CommonUtils.getStringFromMateData(ctx, "FENDATRO_APP_KEY"));
        }
        if (TextUtils.isEmpty(info.getChannelId())) {
            int channelId = ctx == null ? 0 : CommonUtils.getIntFromMateData(ctx, "FENDATRO_CHANNELID");
            info.setChannelId(channelId == 0 ? "1" : channelId + "");
        }
        appInfo = info;
        if (ctx != null) {
            BaseInfo.gContext = ctx;
        }
        BaseInfo.gAppId = info.getAppId();
        BaseInfo.gAppKey = info.getAppKey();
        BaseInfo.gChannelId = info.getChannelId();
        Log.i("fendatro", "initPlatform " + appInfo);
    }

    /**
     * Shows the pay sheet for the order get_oi answered; the sheet reads the params from
     * ConnectSDK.
     */
    public void pay(Activity activity, PayParams params, PayOrderResult result) {
        Log.i("fendatro", "pay order : " + params.getOrderID());
        PayDialog.payDiaShow(activity, BaseInfo.gChannelId, result.getDiscount());
    }

    /**
     * Logs the newly registered account in; with isMemSession the account and password are
     * shown to keep (LoginControl.startAutoLogin).
     */
    public void registerSuccess(Activity activity, String account, String password, boolean isMemSession,
                                String channelId, String phpsessid) {
        LoginControl.getInstance().startAutoLogin(activity, account, password, isMemSession, channelId, phpsessid);
    }

    /**
     * The logged-in user's name, else the last account saved on this device.
     */
    public String getAccount(Activity activity) {
        if (SDK.getInstance().getUser() != null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername())) {
            return SDK.getInstance().getUser().getUsername();
        }
        return RUtils.getStringKeyForValue(activity, "fendatro_account");
    }
}
