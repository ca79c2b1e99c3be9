package com.fendatro.sdk.model;

/**
 * Answer of lyZt.php: platform "1" is the SDK's own login, "0" the channel's.
 */
public class LoginType extends BaseData {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String platform;

        public String getPlatform() {
            return platform;
        }
    }
}
