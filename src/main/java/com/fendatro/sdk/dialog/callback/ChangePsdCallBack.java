/*
 * Single-method callback a dialog's caller implements to learn the password change succeeded.
 */
package com.fendatro.sdk.dialog.callback;

/**
 * 新密码设置成功的回调
 */
public interface ChangePsdCallBack {

    void changePsdSucceed();
}
