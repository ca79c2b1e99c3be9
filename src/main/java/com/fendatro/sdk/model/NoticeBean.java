/*
 * nums is taken from the reply as sent and is not counted from data here. Each notice carries an
 * id, title, date, URL and read flag. read has a setter, so a notice can be marked read locally
 * without a new request.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * Answer of index.php get_gg: nums the count of unread notices, data the notices (read 0 unread, 1 read).
 */
public class NoticeBean extends BaseData {
    private int nums;
    private List<DataBean> data;

    public int getNums() {
        return nums;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String notice_id;
        private String title;
        private String tdate;
        private String URL;
        private int read;

        public String getNotice_id() {
            return notice_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTdate() {
            return tdate;
        }

        public String getURL() {
            return URL;
        }

        public int getRead() {
            return read;
        }

        /**
         * Changes only the local copy and leaves nums unchanged.
         */
        public void setRead(int read) {
            this.read = read;
        }
    }
}
