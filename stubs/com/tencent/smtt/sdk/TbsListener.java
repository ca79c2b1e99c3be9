// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.TbsListener: kernel download/install reports.
// The stand-in QbSdk never downloads a kernel, so nothing calls these.
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int percent);
}
