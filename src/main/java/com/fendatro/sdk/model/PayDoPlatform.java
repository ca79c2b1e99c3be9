package com.fendatro.sdk.model;

/**
 * Answer of p_change.php (wx_switch / ali_switch): the pay route to take.
 */
public class PayDoPlatform extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String pay_do;

        public String getPay_do() {
            return pay_do;
        }
    }
}
