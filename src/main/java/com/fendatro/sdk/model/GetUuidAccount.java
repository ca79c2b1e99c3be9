/*
 * A list of account records, each with an account and password.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * 本设备在服务端登录过的账号
 */
public class GetUuidAccount extends BaseData {

    private List<LoginInfo> lists;

    public List<LoginInfo> getLists() {
        return lists;
    }
}
