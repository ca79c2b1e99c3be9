package com.fendatro.sdk.model;

/**
 * 注册成功：新账号与注册会话
 */
public class RegSucResult extends BaseData {

    private String sessionid;
    private Info info;

    public String getSessionid() {
        return sessionid;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String uname;

        public String getUname() {
            return uname;
        }
    }
}
