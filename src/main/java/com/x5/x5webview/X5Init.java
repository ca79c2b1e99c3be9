/*
 * Starts the Tencent X5 browser core and reports the outcome once to an X5InitListener while a
 * loading dialog is shown. init starts a timeout timer, allows core downloads off Wi-Fi, registers
 * a download listener and then asks QbSdk to initialise. Whichever of the timer or
 * onViewInitFinished runs first sets isInited, reports success or failure and closes the dialog.
 * Completion of a core install is reported separately through onX5CoreInstalled.
 */
package com.x5.x5webview;

import android.app.Activity;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.LoadingDialog;

public class X5Init {

    private Activity mActivity;
    private boolean isShowDialog;
    private String dialogMsg;
    private boolean isInited;

    public X5Init(X5InitBuilder builder) {
        mActivity = builder.mActivity;
    }

    public void init(final X5InitListener callback) {
        if (mActivity != null) {
            LoadingDialog.showDialogForLoading(mActivity, mActivity.getString(RUtils.addRInfo(mActivity, "string", "init_X5SDK")), false);
        }
        // If no result has arrived when this timer fires after 20000, init counts as failed; a
        // later onViewInitFinished then finds isInited set and stays silent.
        new TimerUtil().startTimer(new Runnable() {
            @Override
            public void run() {
                if (!isInited) {
                    isInited = true;
                    if (callback != null) {
                        Log.i("fendatro", "X5初始化失败,调用原生webview");
                        callback.onInitFail();
                    }
                    LoadingDialog.cancelDialogForLoading();
                }
            }
        }, 20000);
        //非wifi条件下允许下载X5内核
        QbSdk.setDownloadWithoutWifi(true);
        //下载监听
        setX5coreDownloadlistener(callback);
        Log.i("fendatro", "isInited is " + isInited);

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                // x5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                Log.i("fendatro", " onViewInitFinished is "
                        + isX5Core
                        + "  x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核");
                if (!isInited) {
                    isInited = true;
                    // A false value still lets pages run on the system WebView, but it is reported
                    // through onInitFail, the same as a timeout.
                    if (isX5Core) {
                        if (callback != null) {
                            Log.i("fendatro", "x5內核初始化成功");
                            callback.onInitSuccess();
                        }
                    } else {
                        if (callback != null) {
                            Log.i("fendatro", "x5內核初始化不成功, x5内部自动切换到原生webview");
                            callback.onInitFail();
                        }
                    }
                    LoadingDialog.cancelDialogForLoading();
                }
            }

            @Override
            public void onCoreInitFinished() {
                Log.i("fendatro", "X5 QbSdk onCoreInitFinished");

            }
        };
        // The download policy and listener are set before this call so that a core download
        // started during init is covered.
        QbSdk.initX5Environment(mActivity.getApplicationContext(),  cb);


    }

    private void setX5coreDownloadlistener(final X5InitListener callback) {
        QbSdk.setTbsListener(new TbsListener() {
            private boolean isInstallFinish = false;
            private int downLoadProgress = 0;
            // isInstallFinish and downLoadProgress record which events have happened;
            // hasCallbacked lets onInstallFinish report at most once.
            boolean hasCallbacked = false;

            public void onDownloadFinish(int i) {
                // 内核下载完成
                Log.i("fendatro", "X5 core download onDownloadFinish i = " + i);
                downLoadProgress = 100;
            }

            @Override
            public void onDownloadProgress(int i) {
                // 内核下载进度回调
                Log.i("fendatro", "X5 core download onDownloadProgress is " + i);

                if (!hasCallbacked && isInstallFinish) {
                    if (downLoadProgress == 100) {
                    }
                }

            }

            @Override
            public void onInstallFinish(int i) {
                // 内核安装完成回调
                Log.i("fendatro", "X5 core download onInstallFinish");
                isInstallFinish = true;
                // hasCallbacked is set before the check, so only the first install event counts:
                // if onDownloadFinish had not yet set progress to 100 by then, onX5CoreInstalled
                // is never sent, even on a later install.
                if (!hasCallbacked) {
                    hasCallbacked = true;
                    if (isInstallFinish && downLoadProgress == 100 && callback != null) {
                        callback.onX5CoreInstalled();
                    }

                }
            }
        });
    }
}
