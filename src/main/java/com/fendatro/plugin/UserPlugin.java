package com.fendatro.plugin;

import com.fendatro.PluginFactory;
import com.fendatro.SDK;
import com.fendatro.UserAdapter;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.log.Log;

/**
 * The channel's user functions (login, logout, exit, role data, game centre) on a third-party
 * channel build, through the adapter PluginFactory creates.
 */
public class UserPlugin {

    private static UserPlugin instance;
    private UserAdapter userPlugin;

    private UserPlugin() {
    }

    public static UserPlugin getInstance() {
        if (instance == null) {
            instance = new UserPlugin();
        }
        return instance;
    }

    public void init() {
        userPlugin = (UserAdapter) PluginFactory.getInstance().initPlugin(PluginFactory.TYPE_USER);
    }

    public boolean isSupport(String method) {
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (userPlugin == null) {
            Log.e("fendatro", "user plugin not init");
            return;
        }
        userPlugin.login();
    }

    public void logout() {
        if (userPlugin == null) {
            Log.e("fendatro", "user plugin not init");
            return;
        }
        userPlugin.logout();
    }

    /**
     * A channel without its own exit gives the game result 34, so the game shows its own dialog.
     */
    public void exit() {
        if (isSupport("exit")) {
            userPlugin.exit();
        } else {
            SDK.getInstance().onResult(34, "exit success");
        }
    }

    public void submitExtraData(UserExtraData data) {
        if (userPlugin != null) {
            userPlugin.submitExtraData(data);
        }
    }

    public void startGameCenter(String channelId) {
        Log.i("fendatro", "startGameCenter channel : " + channelId);
        if (userPlugin != null) {
            userPlugin.startGameCenter();
        }
    }
}
