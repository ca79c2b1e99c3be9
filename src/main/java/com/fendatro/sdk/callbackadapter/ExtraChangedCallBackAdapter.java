package com.fendatro.sdk.callbackadapter;

import android.os.Bundle;

/**
 * Told of account changes (SDK.extraChanged); override onExtraChanged to hear them.
 */
public class ExtraChangedCallBackAdapter {

    public void onExtraChanged(int type, String status, Bundle extra) {
    }
}
