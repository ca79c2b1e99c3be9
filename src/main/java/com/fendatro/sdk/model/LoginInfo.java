/*
 * The account page pre-fills its fields from one of these records. u and p can be set, while
 * is_yyb can only be read.
 */
package com.fendatro.sdk.model;

/**
 * 一条账号记录：u 账号，p 密码
 */
public class LoginInfo {

    private String u;
    private String p;
    private int is_yyb;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public int getIs_yyb() {
        return is_yyb;
    }
}
