package com.fendatro.sdk.model;

/**
 * Answer of pm.php for a pay route: the pay address or Alipay order (mll), whether to open it at
 * once (now), and the WFT token / mini-program fields.
 */
public class PayParamsResult extends BaseData {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String mll;
        private int now;
        private String oi;
        private String token_id;
        private String appletAppId;
        private String appletId;
        private String appletTokenId;

        public String getMll() {
            return mll;
        }

        public int getNow() {
            return now;
        }

        public String getOi() {
            return oi;
        }

        public String getToken_id() {
            return token_id;
        }

        public String getAppletAppId() {
            return appletAppId;
        }

        public String getAppletId() {
            return appletId;
        }

        public String getAppletTokenId() {
            return appletTokenId;
        }
    }
}
