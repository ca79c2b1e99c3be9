package com.fendatro.sdk.webview.js;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.API;
import com.fendatro.sdk.dialog.AuthenticationDialog;
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.utils.JsonUtils;

/**
 * The game page's way into the SDK, added to the webview as "h5And" (e.g. h5And.pay(json)).
 * The page calls in on the webview's script thread, so every call is moved to the UI thread.
 */
public class WebJs {

    /**
     * Answer of a real-name check back to the page: functionCall is the text the page passed in,
     * functionName the page function that is to receive the answer.
     */
    public interface ForceVerifyListener {
        void onForceVerifySuccess(String functionCall, String functionName, FcmData.FcmDataInfo fcmDataInfo);

        void onForceVerifyFail(String functionCall, String functionName);
    }

    private Activity mActivity;
    private ForceVerifyListener mForceVerifyListener;

    public WebJs(Activity activity, ForceVerifyListener forceVerifyListener) {
        mActivity = activity;
        mForceVerifyListener = forceVerifyListener;
    }

    /**
     * Same JSON as GameMainActivity.payGame: buy count 1, coin count 100, and the order id from
     * the page is sent as the product id.
     */
    @JavascriptInterface
    public void pay(String payParamsStr) {
        Log.i("fendatro", "h5 pay : " + payParamsStr);
        final PayParams params;
        try {
            params = JsonUtils.fromJson(payParamsStr, PayParams.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (params == null) {
            return;
        }
        params.setBuyNum(1);
        params.setCoinNum(100);
        params.setProductId(params.getOrderID());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                API.getInstance().pay(mActivity, params);
            }
        });
    }

    /**
     * Role report, same JSON as GameMainActivity.submitExtendData (rct = role creation time).
     */
    @JavascriptInterface
    public void submitExtendData(String subStr) {
        Log.i("fendatro", "h5 submitExtendData : " + subStr);
        final UserExtraData data;
        try {
            data = JsonUtils.fromJson(subStr, UserExtraData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (data == null) {
            return;
        }
        try {
            data.setRoleCreateTime(Long.valueOf(data.getRct()));
        } catch (Exception e) {
            Log.i("fendatro", "h5 submitExtendData: rct is not a number : " + data.getRct());
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                API.getInstance().reportUserInfo(mActivity, data);
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        Log.i("fendatro", "h5 logout");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                API.getInstance().logout(mActivity);
            }
        });
    }

    /**
     * Real-name check: opens AuthenticationDialog; the page function functionName then gets
     * "functionCall:1,age:<age>" after a successful check, "functionCall:0" when it is closed.
     */
    @JavascriptInterface
    public void forceVerify(final String functionCall, final String functionName) {
        Log.i("fendatro", "h5 forceVerify : " + functionCall + " -> " + functionName);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AuthenticationDialog dialog = new AuthenticationDialog();
                dialog.setAuthenticationListener(new AuthenticationDialog.AuthenticationListener() {
                    @Override
                    public void onSuccess(FcmData.FcmDataInfo fcmInfo) {
                        if (mForceVerifyListener != null) {
                            mForceVerifyListener.onForceVerifySuccess(functionCall, functionName, fcmInfo);
                        }
                    }

                    @Override
                    public void onFail() {
                        if (mForceVerifyListener != null) {
                            mForceVerifyListener.onForceVerifyFail(functionCall, functionName);
                        }
                    }
                });
                dialog.show(mActivity.getFragmentManager(), "h5ForceVerify");
            }
        });
    }
}
