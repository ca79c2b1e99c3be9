package com.fendatro.sdk.model;

/**
 * Answer of extLogin (a channel login): the user.
 */
public class ExtLoginResult extends BaseData {
    private SDKUser info;

    public SDKUser getInfo() {
        return info;
    }
}
