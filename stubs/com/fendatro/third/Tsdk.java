/*
 * Stand-in for the channel SDK that a third-party channel build ships (its sign-in), which is not
 * served: login hands SDK.onLoginResult a channel login (extension JSON with the channel user and
 * a token the stand-in server checks); init reports 1; logout and exit report 8 and 34 through SDK.onResult; role
 * data is kept in `submitted`.
 */
package com.fendatro.third;

import com.fendatro.SDK;
import com.fendatro.SDKParams;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.net.utilss.MD5;

import java.util.ArrayList;
import java.util.List;

public class Tsdk {

    /** The channel user the next login signs in as; an empty name gives no valid login. */
    public static String player = "tplayer1";
    public static final List<UserExtraData> submitted = new ArrayList<>();
    private static Tsdk instance;
    private SDKParams params;

    public static Tsdk getInstance() {
        if (instance == null) {
            instance = new Tsdk();
        }
        return instance;
    }

    /** Reports init success (1), as a channel SDK does once it is ready. */
    public void initSDK(SDKParams params) {
        this.params = params;
        SDK.getInstance().onResult(1, "init success");
    }

    public void loginSDK() {
        String token = player.isEmpty() ? "" : MD5.getMD5String(player + "-tsdk");
        String extension = "{\"cuid\":\"" + player + "\",\"ctoken\":\"" + token + "\",\"gameid\":\""
                + (params == null ? "" : params.getString("FENDATRO_GAME_ID")) + "\"}";
        SDK.getInstance().onLoginResult(extension, true);
    }

    public void logoutSDK() {
        SDK.getInstance().onResult(8, "logout success");
    }

    public void exit() {
        SDK.getInstance().onResult(34, "exit success");
    }

    public void submitExtraData(UserExtraData data) {
        submitted.add(data);
    }
}
