package com.fendatro.sdk.model;

/**
 * 注册成功：新账号与注册会话，字段同登录应答
 */
public class RegSucResult extends LoginReturn {
}
