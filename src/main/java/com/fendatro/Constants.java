/*
 * Holds one process-wide mutable flag, shared as static state.
 */
package com.fendatro;

public class Constants {
    /** 修改密码后需要用新密码重新登录 */
    public static boolean FENDATRO_ISUPDATA_ACCOUNT = false;
}
