package com.fendatro;

import com.fendatro.sdk.model.SDKUser;

/**
 * Registered with SDK.setSDKListener: result codes (1 init, 8 logout, 10/11/33 pay, 34 exit...)
 * and the user of a finished login.
 */
public interface SDKListener {

    void onResult(int code, String message);

    void onAuthResult(SDKUser sdkUser, boolean success);
}
