/*
 * Static state shared by the whole SDK. PostFormBuilder.build reads the app id, channel, context
 * and gSessionObj for each request, and CallBackAdapter toasts through gContext. The fields start
 * empty or null until something assigns them.
 */
package com.fendatro.sdk.net.status;

import android.content.Context;

import com.fendatro.sdk.model.LoginReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 运行时的全局信息：游戏参数、当前会话。
 */
public class BaseInfo {
    public static Context gContext;
    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;
    public static LoginReturn gSessionObj;
    /** 找回密码时验证码请求返回的会话 */
    public static String tempPhpsessid;
    /** 当前选择的支付方式 */
    public static String PayType = "";
    /** 为 1 时打印日志 */
    public static int LOG = 0;
    public static boolean isShowFloatView = true;
    public static List<String> internal_imei = new ArrayList<>();
}
