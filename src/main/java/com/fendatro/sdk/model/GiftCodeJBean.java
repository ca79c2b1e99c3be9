package com.fendatro.sdk.model;

/**
 * Answer of index.php get_gamecode: the code claimed for a gift bag.
 */
public class GiftCodeJBean extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
