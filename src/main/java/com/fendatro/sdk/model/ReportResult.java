package com.fendatro.sdk.model;

/**
 * Answer of the activation report (tj.php): success 1 the first time a device is activated.
 */
public class ReportResult extends BaseData {
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private int success;

        public int getSuccess() {
            return success;
        }
    }
}
