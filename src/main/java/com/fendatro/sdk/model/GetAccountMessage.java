/*
 * Holds only the user agreement address, read from a nested info.
 */
package com.fendatro.sdk.model;

/**
 * update 应答中的账号相关配置（用户协议地址）
 */
public class GetAccountMessage extends BaseData {

    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String agreement_url;

        public String getAgreement_url() {
            return agreement_url;
        }
    }
}
