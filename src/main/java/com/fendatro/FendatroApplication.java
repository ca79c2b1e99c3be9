/*
 * Starts the SDK with the process. attachBaseContext hands the base context to SDK so its
 * parameters and metadata load first. Then onCreate installs the crash handler, stores the
 * application in SDK and starts log reporting.
 */
package com.fendatro;

import android.app.Application;
import android.content.Context;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.log.Log;

public class FendatroApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("application onAppCreate");
        CrashHandler.getInstance().init(getApplicationContext());
        SDK.getInstance().onAppCreate(this);
        LogReportUtils.getDefault().initLogReport(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("application attachBaseContext");
        SDK.getInstance().onAppAttachBaseContext(this, base);

    }
}
