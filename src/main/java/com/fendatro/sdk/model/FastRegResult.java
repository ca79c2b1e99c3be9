/*
 * Reply to a quick register. The generated account name and password are in the nested Info.
 */
package com.fendatro.sdk.model;

/**
 * 服务端生成的注册账号与密码
 */
public class FastRegResult extends BaseData {

    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String uname;
        private String pwd;

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }
    }
}
