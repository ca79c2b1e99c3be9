package com.fendatro.sdk.model;

/**
 * Answer of the version check: the current version and its download address.
 */
public class VersionResult extends BaseData {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String version;
        private String url;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }
}
