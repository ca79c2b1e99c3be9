/*
 * Single-method callback that tells the user center the logout has finished.
 */
package com.fendatro.sdk.dialog.callback;

/**
 * 注销（切换账号、改密后重新登录）完成的回调，用户中心据此关闭
 */
public interface LogOutListern {

    void logOut();
}
