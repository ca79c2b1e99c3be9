/*
 * Carries the logged-in user's id, name, token and session. uid is the single field behind getUid,
 * getUserID and setUserID, so setting it through one changes what the other two return.
 */
package com.fendatro.sdk.model;

/**
 * The logged-in user handed to the game; also the user info of the extLogin answer.
 */
public class SDKUser {
    private String uid;
    private String username;
    private String token;
    private String sessionid;
    private int fcm;
    private int bindPhone;

    public String getUid() {
        return uid;
    }

    /** The same id as getUid. */
    public String getUserID() {
        return uid;
    }

    public void setUserID(String userID) {
        this.uid = userID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    /**
     * fcm and bindPhone have setters only, so nothing in this class reads them back.
     */
    public void setFcm(int fcm) {
        this.fcm = fcm;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }
}
