package com.fendatro.sdk.model;

/**
 * Answer of news: show 1 opens the notice page at url.
 */
public class NewsResult extends BaseData {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private int show;
        private String url;

        public int getShow() {
            return show;
        }

        public String getUrl() {
            return url;
        }
    }
}
