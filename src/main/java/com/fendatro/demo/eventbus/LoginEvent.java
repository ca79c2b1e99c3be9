/*
 * Holds a single int code, fixed in the constructor and readable afterwards.
 */
package com.fendatro.demo.eventbus;

/**
 * 手机登录结果：1 成功，2 失败
 */
public class LoginEvent {

    private int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
