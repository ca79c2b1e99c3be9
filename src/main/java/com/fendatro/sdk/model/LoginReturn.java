/*
 * The account login treats a non-null info as success, and both login pages store the whole object
 * in BaseInfo.gSessionObj. Inside Info, fcm, adult and bindPhone have setters, so the stored
 * session can be changed in place. The uid, uname and real-name switches can only be read. The
 * switch object can be null when the reply leaves it out.
 */
package com.fendatro.sdk.model;

/**
 * 登录应答：会话 id 与用户信息
 */
public class LoginReturn extends BaseData {

    private String sessionid;
    private Info info;

    public String getSessionid() {
        return sessionid;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String uid;
        private String uname;
        private int fcm;
        private int adult;
        private int bindPhone;
        private Ys_wz_0001 ys_wz_0001;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public int getFcm() {
            return fcm;
        }

        public void setFcm(int fcm) {
            this.fcm = fcm;
        }

        public void setAdult(int adult) {
            this.adult = adult;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(int bindPhone) {
            this.bindPhone = bindPhone;
        }

        public Ys_wz_0001 getYs_wz_0001() {
            return ys_wz_0001;
        }
    }

    /**
     * 实名开关：login 为 1 时登录后需实名，ys_wz_0002 为 1 时支付前需实名
     */
    public static class Ys_wz_0001 {
        private int login;
        private int ys_wz_0002;

        public int getLogin() {
            return login;
        }

        public int getYs_wz_0002() {
            return ys_wz_0002;
        }
    }
}
