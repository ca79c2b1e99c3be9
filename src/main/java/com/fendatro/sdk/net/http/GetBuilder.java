/*
 * Reuses PostFormBuilder's defaults, encoding and callback routing; only the method flag differs.
 */
package com.fendatro.sdk.net.http;

import com.fendatro.sdk.Okhttp.OkHttpManger;

/**
 * GET 请求：参数拼在地址后。
 */
public class GetBuilder extends PostFormBuilder {

    public GetBuilder(String url) {
        super(url);
        method = OkHttpManger.GetMethod;
    }
}
