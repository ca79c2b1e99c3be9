package com.fendatro.wanzih5;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jtxt.mobile.wzxx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "w_221_jzxt_jrtt";
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0.0";
}
