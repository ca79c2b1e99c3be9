/*
 * Builds the address that opens the H5 game page from the SDK's app settings, device details and
 * the logged-in user. getUrl reads every value fresh on each call, so calls in different seconds
 * give different addresses.
 */
package com.fendatro.wanzih5.utils;

import android.app.Activity;
import android.net.Uri;

import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.SystemUtil;

public class UrlUtils {

    /**
     * 生成拼接后的url
     */
    public static String getUrl(Activity mActivity, SDKUser user) {

        // Seconds since the epoch; the same value goes into the path, the time parameter and the
        // sign, so all three match.
        long time = System.currentTimeMillis()/1000;
        // Only brand, model and user name pass through Uri.encode; every other value is appended
        // exactly as returned.
        String query = "appid=" + BaseInfo.gAppId
                + "&time=" + time
                + "&sign=" + MD5.getMD5String(BaseInfo.gAppKey + time)
                + "&os=android"
                + "&devicebrand=" + Uri.encode(SystemUtil.getDeviceBrand())
                + "&model=" + Uri.encode(SystemUtil.getSystemModel())
                + "&system_version=" + SystemUtil.getSystemVersion()
                + "&mnos=" + SystemUtil.getNetworkType(mActivity)
                + "&mtype=" + BaseInfo.gChannelId
                + "&uuid=" + CommonUtils.getDeviceParams(mActivity)
                + "&app_version=" + CommonUtils.getVersion(mActivity)
                + "&phpsessid=" + user.getToken()
                + "&agent_id=" + CommonUtils.getAgentId(mActivity)
                + "&site_id=" + CommonUtils.getSiteId(mActivity)
                + "&uname=" + Uri.encode(user.getUsername())
                + "&uid=" + user.getUserID()
                + "&adid=&turn=&g_ext"
                + "&sdk_version=" + "1.1.4";
        return "https://h5.example/h_g/" + time + "?" + query;
    }

}
