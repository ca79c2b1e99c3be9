/*
 * Formats and writes logcat messages, each prefixed with the caller's method name, source file and
 * line. Every public method checks isDebuggable first and then captures a stack trace.
 * getMethodNames copies the caller's details into the shared static fields, and createLog reads
 * them straight away to build the text. The text goes to the matching android.util.Log level,
 * under the default tag or a tag the caller passes.
 */
package com.fendatro.sdk.log;

import android.app.Application;

import com.fendatro.sdk.net.status.BaseInfo;

/**
 * @description:日志打印
 */
public class Log
{
    private Log()
    {
    }

    // 是否开启调试日志
    private static boolean isDebug = true;
    // Log默认的调试tag
    private static String tag = "fendatro";

    // 方法名，类名，行数
    static String className;
    static String methodName;
    static int lineNumber;

    /**
     * Output is on when BaseInfo.LOG is 1 or isDebug is set. The shown code only ever sets isDebug
     * to true.
     */
    private static boolean isDebuggable()
    {
        return BaseInfo.LOG == 1 || isDebug;
    }

    private static String createLog(String log)
    {

        StringBuffer buffer = new StringBuffer();
        buffer.append("methodName : " + methodName)
                .append("(" + className + ":" + lineNumber + ")" + "---").append("\t" + log);
        return buffer.toString();
    }

    /**
     * Each public method creates the Throwable itself, so frame 0 is that method and frame 1 is
     * the code that called it.
     */
    private static void getMethodNames(StackTraceElement[] sElements)
    {
        className = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    public static void e(String msg)
    {
        // Disable log output usually for production
        if (!isDebuggable())
        {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.e(tag, createLog(msg));
    }

    public static void e(String target, String msg)
    {
        // Disable log output usually for production
        if (!isDebuggable())
        {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.e(target, createLog(msg));
    }

    public static void i(String msg)
    {
        // Disable log output usually for production
        if (!isDebuggable())
        {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.i(tag, createLog(msg));
    }

    public static void i(String target, String msg)
    {
        // Disable log output usually for production
        if (!isDebuggable())
        {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.i(target, createLog(msg));
    }

    public static void d(String msg)
    {
        // Disable log output usually for production
        if (!isDebuggable())
        {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.d(tag, createLog(msg));
    }

    public static void v(String msg)
    {

        // Disable log output usually for production
        if (!isDebuggable())
        {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.v(tag, createLog(msg));
    }

    public static void w(String msg)
    {

        // Disable log output usually for production
        if (!isDebuggable())
        {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.w(tag, createLog(msg));
    }

    public static void wtf(String msg)
    {
        // Disable log output usually for production
        if (!isDebuggable())
        {
            return;
        }
        getMethodNames(new Throwable().getStackTrace());
        android.util.Log.wtf(tag, createLog(msg));
    }

    /**
     * 初始化,初始化后默认打印日志
     *
     * @param context 应用
     */
    public static void init(Application context)
    {
        // The context argument is unused. init only restores the default tag and turns debug
        // output back on.
        Log.isDebug = true;
        Log.tag = "fendatro";
    }
}
