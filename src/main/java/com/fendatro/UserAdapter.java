package com.fendatro;

/**
 * Base of a channel's user adapter (com.fendatro.third.TUser): each call does nothing until the
 * adapter overrides it.
 */
public class UserAdapter {

    public void login() {
    }

    public void logout() {
    }

    public void exit() {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void submitExtraData(UserExtraData data) {
    }

    public void startGameCenter() {
    }
}
