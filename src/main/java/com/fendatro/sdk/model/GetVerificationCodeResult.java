/*
 * The phone login keeps this result and sends its sessionid back as phpsessid.
 */
package com.fendatro.sdk.model;

/**
 * 验证码等只带会话 id 的应答
 */
public class GetVerificationCodeResult extends BaseData {

    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
