package com.fendatro.sdk.dialog.callback;

/**
 * 自动登录提示框的回调
 */
public interface SwiAccountCallBack {

    /**
     * 倒计时结束，继续自动登录
     */
    void timeOutLogin();

    /**
     * 点了切换账号
     */
    void swiAccount();
}
