/*
 * Holds a month label, its total and a list of entries, all kept as strings, so any parsing or
 * summing happens in callers. Fields have getters only and are filled by name from the server
 * JSON.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * Answer of index.php get_yb_list: the month shown (date), its total (allM) and its recharges.
 */
public class PayRecordResult extends BaseData {
    private String date;
    private String allM;
    private List<DataBean> data;

    public String getDate() {
        return date;
    }

    public String getAllM() {
        return allM;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One entry of the data list, with its values kept exactly as sent.
     */
    public static class DataBean {
        private String prdN;
        private String date;
        private String oiM;

        public String getPrdN() {
            return prdN;
        }

        public String getDate() {
            return date;
        }

        public String getOiM() {
            return oiM;
        }
    }
}
