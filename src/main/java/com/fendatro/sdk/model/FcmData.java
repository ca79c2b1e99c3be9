/*
 * Reply to a real-name check. The nested info holds the adult flag and the age, both as plain
 * integers.
 */
package com.fendatro.sdk.model;

/**
 * 实名认证结果
 */
public class FcmData extends BaseData {

    private FcmDataInfo info;

    public FcmDataInfo getInfo() {
        return info;
    }

    public static class FcmDataInfo {
        private int adult;
        private int age;

        public int getAdult() {
            return adult;
        }

        public int getAge() {
            return age;
        }
    }
}
