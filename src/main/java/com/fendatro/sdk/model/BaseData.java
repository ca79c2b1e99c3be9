/*
 * Every response model extends this class; the ret and msg fields are read here and have no
 * setters.
 */
package com.fendatro.sdk.model;

/**
 * 每个应答都有的字段：ret 为 1 表示成功，msg 为提示。
 */
public class BaseData {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
