package com.fendatro.sdk.model;

import java.io.Serializable;

/**
 * Answer of pm.php get_oi: the order id and notify address, and the discount shown on the pay sheet.
 */
public class PayOrderResult extends BaseData {
    private InfoBean info;
    private DiscountBean discount;

    public InfoBean getInfo() {
        return info;
    }

    public DiscountBean getDiscount() {
        return discount;
    }

    public static class InfoBean {
        private String oi;
        private String ntfUrl;

        public String getOi() {
            return oi;
        }

        public String getNtfUrl() {
            return ntfUrl;
        }
    }

    /** Passed to PayDialog in its arguments, so it is Serializable. */
    public static class DiscountBean implements Serializable {
        private int has_discount;
        private String discount_label;
        private String after_discount_money;

        public int getHas_discount() {
            return has_discount;
        }

        public String getDiscount_label() {
            return discount_label;
        }

        public String getAfter_discount_money() {
            return after_discount_money;
        }
    }
}
