package com.fendatro.sdk.model;

/**
 * Answer of index.php kf: customer service contacts; an empty value or "0" means not offered.
 * kft phone, kfq / kfq_url customer service QQ, pyq_url QQ group, contactURL online service page.
 */
public class KfResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String kft;
        private String kfq;
        private String kfq_url;
        private String pyq_url;
        private String contactURL;

        public String getKft() {
            return kft;
        }

        public String getKfq() {
            return kfq;
        }

        public String getKfq_url() {
            return kfq_url;
        }

        public String getPyq_url() {
            return pyq_url;
        }

        public String getContactURL() {
            return contactURL;
        }
    }
}
