package com.fendatro.sdk.model;

/**
 * Answer of index.php pmd: the text of the pay sheet's notice bar.
 */
public class PmdResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
