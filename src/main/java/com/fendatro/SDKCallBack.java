package com.fendatro;

import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;

/**
 * What the game hears from the SDK: init, login, logout, pay and exit results.
 */
public interface SDKCallBack {

    void onInitResult(int state);

    void onLoginResult(SDKUser sdkUser);

    void onLogoutResult(int state);

    void onPayResult(int state);

    void onExitResult(boolean isExit);

    void onExtension(ExtensionBean extensionBean);
}
