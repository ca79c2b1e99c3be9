package com.fendatro.demo.eventbus;

/**
 * Posted when the account of the session changed (password changed and logged out); the user centre closes on it.
 */
public class AccountChangeEvent {

    private String uname;

    public AccountChangeEvent(String uname) {
        this.uname = uname;
    }
}
