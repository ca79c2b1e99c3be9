/*
 * The configuration sits under data: red_tip for the gift red dot and a list of IMEI strings.
 */
package com.fendatro.sdk.model;

import java.util.List;

/**
 * 登录后的配置：礼包红点与内置测试组 IMEI
 */
public class LoginIntConfig extends BaseData {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int red_tip;
        private List<String> internal_imeis;

        public int getRed_tip() {
            return red_tip;
        }

        public List<String> getInternal_imeis() {
            return internal_imeis;
        }
    }
}
