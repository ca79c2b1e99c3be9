// Stand-in for the WFT mini-program library's com.commom.paywftlibrary.WftPayManager (billing, not
// served): keeps the request it is handed; no payment is made and WeChat is not opened.
package com.commom.paywftlibrary;

import android.app.Activity;

import com.commom.paywftlibrary.bean.RequestParm;

public class WftPayManager {
    /** The last request handed to payXcx, for a run to read. */
    public static volatile RequestParm lastRequest;

    public WftPayManager(Activity activity) {
    }

    public void payXcx(RequestParm parm) {
        lastRequest = parm;
    }
}
