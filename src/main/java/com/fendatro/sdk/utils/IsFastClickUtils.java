/*
 * Detects rapid repeated taps using a timestamp and a counter kept in static fields, so every
 * caller shares one click history.
 */
package com.fendatro.sdk.utils;

import com.fendatro.sdk.log.Log;

public class IsFastClickUtils {
    private static long lastClickTime;
    private static int totalClick = 0;

	/** 距上次点击的间隔小于 defVal 毫秒时返回 true */
	public static boolean isFastClick(long defVal) {
	    boolean flag = false;  
        long curClickTime = System.currentTimeMillis();  
        if ((curClickTime - lastClickTime) < defVal) {  
            flag = true;  
        }  
        // The timestamp is updated on every call, fast or not, so each interval is measured from
        // the previous call. The very first call compares against 0 and is never fast.
        lastClickTime = curClickTime;  
	    return flag;  
	}
	
	public static boolean isTenClick() {
		long defVal = 500;
		if (isFastClick(defVal)) {
			totalClick++;
			Log.i("gamesdk", "totalClick = " + totalClick);
		}else {
			totalClick=0;
			Log.i("gamesdk", "totalClick = 0");
		}
		
		// A burst needs 12 calls: the first one resets the counter to 0, and calls 2 through 12
		// raise it to 11, which passes the check.
		if (totalClick>10) {
			Log.i("gamesdk", "totalClick > 10");
			return true;
		}else {
			Log.i("gamesdk", "totalClick <= 10");
			return false;
		}
		
		
	}
	
	public static void resetTenClick(){
		totalClick = 0;
	}
  
	
}
