// Stand-in for WFT (SwiftPass) com.swiftfintech.pay.activity.PayPlugin (billing, not served): keeps
// the request it is handed; no payment is made and no pay page is opened.
package com.swiftfintech.pay.activity;

import android.app.Activity;

import com.swiftfintech.pay.bean.RequestMsg;

public class PayPlugin {
    /** The last request handed to unifiedH5Pay, for a run to read. */
    public static volatile RequestMsg lastRequest;

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        lastRequest = msg;
    }
}
