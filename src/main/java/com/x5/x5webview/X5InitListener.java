package com.x5.x5webview;

/**
 * Reports of X5Init: exactly one of onInitSuccess / onInitFail per init.
 */
public interface X5InitListener {
    void onInitStart();

    void onInitSuccess();

    void onInitFail();

    void onX5CoreInstalled();
}
