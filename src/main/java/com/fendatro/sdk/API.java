/*
 * Acts as the game-facing singleton. Init, login, logout, exit, pay and every forwarded lifecycle
 * call go straight to the ConnectSDK singleton, so API keeps no session state of its own beyond a
 * stored screen orientation. Two calls branch on ConnectSDK.isOffical. accountCenter chooses
 * between the SDK's user-centre dialog and the channel's game centre. reportUserInfo posts the
 * role data to the server and, for a non-official channel, also hands it to UserPlugin.
 */
package com.fendatro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.UserExtraData;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.dialog.UserCenterDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * The SDK's public face for the game: each call is handed to ConnectSDK.
 */
public class API {

    private static API instance;
    /**
     * This defaults to 1 until setScreenOrientation runs; the value is only stored and logged
     * here.
     */
    private int screenOrientation = 1;

    private API() {
    }

    public static API getInstance() {
        if (instance == null) {
            instance = new API();
        }
        return instance;
    }

    /** The game's orientation (1 portrait, as the activities pass it). */
    public void setScreenOrientation(int orientation) {
        this.screenOrientation = orientation;
        Log.i("fendatro", "screen orientation : " + screenOrientation);
    }

    public void initSDK(Activity activity, Bundle bundle, SDKCallBack callBack) {
        ConnectSDK.getInstance().initSDK(activity, bundle, callBack);
    }

    public void login(Activity activity) {
        ConnectSDK.getInstance().sdkLogin(activity);
    }

    public void logout(Activity activity) {
        ConnectSDK.getInstance().sdkLogout(activity);
    }

    public void exit(Activity activity) {
        ConnectSDK.getInstance().sdkExit(activity);
    }

    public void pay(Activity activity, PayParams params) {
        ConnectSDK.getInstance().sdkPay(activity, params);
    }

    /**
     * The official channel opens the user centre; another channel opens its own game centre.
     */
    public void accountCenter(Activity activity) {
        if (ConnectSDK.getInstance().isOffical()) {
            // A new dialog is created on each call and added under a fixed tag through the
            // activity's platform FragmentManager.
            new UserCenterDialog().show(activity.getFragmentManager(), "userCenterDialog");
        } else {
            ConnectSDK.getInstance().startGameCenter();
        }
    }

    /**
     * Posts the role data to the report address; a third-party channel also gets it.
     */
    public void reportUserInfo(Activity activity, UserExtraData data) {
        // The user is read once. With no login, uid and uname are sent as empty strings instead of
        // failing.
        SDKUser user = SDK.getInstance().getUser();
        // Numeric fields are turned into text; for example, a dataType of 3 goes as "3", and an
        // unset roleCreateTime goes as "0".
        HttpUtils.getInstance().postREPORT_URL()
                .addParams("uid", user == null ? "" : user.getUserID())
                .addParams("uname", user == null ? "" : user.getUsername())
                .addParams("dataType", data.getDataType() + "")
                .addParams("serverID", data.getServerID())
                .addParams("serverName", data.getServerName())
                .addParams("roleID", data.getRoleID())
                .addParams("roleName", data.getRoleName())
                .addParams("roleLevel", data.getRoleLevel())
                .addParams("moneyNum", data.getMoneyNum() + "")
                .addParams("roleCreateTime", data.getRoleCreateTime() + "")
                .addParams("guildId", data.getGuildId())
                .addParams("guildName", data.getGuildName())
                .addParams("guildLevel", data.getGuildLevel())
                .addParams("vip", data.getVip())
                .build().execute(new Callback<BaseData>(BaseData.class) {
            // Success and failure are only logged; the game is not told either way.
            @Override
            protected void onNext(BaseData result) {
                Log.i("fendatro", "report user info suc");
            }

            @Override
            protected void onError(int code, String msg) {
                Log.e("fendatro", "report user info error : " + msg);
            }
        });
        // The channel hand-off does not wait for or depend on the server post, whose result
        // reaches only the log callbacks.
        if (!ConnectSDK.getInstance().isOffical()) {
            UserPlugin.getInstance().submitExtraData(data);
        }
    }

    /**
     * The lifecycle methods below pass their arguments to ConnectSDK unchanged, so ConnectSDK sees
     * each event only if the game activity calls the matching method here.
     */
    public void onStart(Activity activity) {
        ConnectSDK.getInstance().onStart(activity);
    }

    public void onPause(Activity activity) {
        ConnectSDK.getInstance().onPause(activity);
    }

    public void onResume(Activity activity) {
        ConnectSDK.getInstance().onResume(activity);
    }

    public void onNewIntent(Intent intent) {
        ConnectSDK.getInstance().onNewIntent(intent);
    }

    public void onStop(Activity activity) {
        ConnectSDK.getInstance().onStop(activity);
    }

    public void onDestroy(Activity activity) {
        ConnectSDK.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        ConnectSDK.getInstance().onRestart(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        ConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        ConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }
}
