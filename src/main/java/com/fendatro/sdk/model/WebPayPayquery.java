package com.fendatro.sdk.model;

/**
 * Answer of pm.php Payquery: success "1" when the order is paid.
 */
public class WebPayPayquery extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String success;

        public String getSuccess() {
            return success;
        }
    }
}
