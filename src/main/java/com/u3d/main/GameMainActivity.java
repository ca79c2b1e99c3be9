/*
 * Bridges a Unity game to a native SDK. Unity calls the static methods (initGame, loginGame,
 * payGame and others), which hand work to the SDK's API singleton, mostly posted to the UI thread.
 * The SDK's results come back through the callback registered in initGame and are forwarded to
 * Unity with UnitySendMessage calls to the U3D_Mediation object. The static currentActivity, set
 * in onCreate and refreshed in onResume, is the shared handle every bridge method dereferences, so
 * none may be called before onCreate has run. Each activity lifecycle event is passed on to the
 * SDK after the superclass has handled it.
 */
package com.u3d.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.fendatro.PayParams;
import com.fendatro.SDKCallBack;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.API;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameMainActivity extends UnityPlayerActivity {

    // Android 启动层，所有涉及生命周期、原生调用等的逻辑都在此处编写
    public static GameMainActivity currentActivity;
    /**
     * Static, so a value parsed in one payGame call stays here until the next parse succeeds; the
     * posted runnable pays with the value of its own call.
     */
    private static PayParams params;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("fendatro", "UnityPlayerActivity onCreate");
        // Publishing the instance here is what lets the static bridge methods reach an activity;
        // onResume publishes it again later.
        currentActivity = this;
    }

    /**
     * The orientation is handed to the SDK on the caller's thread before init is posted, so it is
     * already set when initSDK runs. initGame must come first, because it registers the only
     * callback through which init, login, logout, pay and exit results reach the game.
     */
    public static void initGame(int ori) {
        Log.i("fendatro", "UnityPlayerActivity initGame");
        API.getInstance().setScreenOrientation(ori);
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh empty Bundle is passed as init options. Unity's U3D_Mediation object
                // must define the receiving methods initSuc, loginSuc, logoutSuc and payResult.
                API.getInstance().initSDK(currentActivity, new Bundle(), new SDKCallBack() {
                    @Override
                    public void onInitResult(int state) {
                        // state is not inspected: initSuc is sent to Unity whatever value arrives.
                        Log.i("fendatro", "fendatro init suc");
                        UnityPlayer.UnitySendMessage("U3D_Mediation", "initSuc", "initSuc");
                    }

                    @Override
                    public void onLoginResult(SDKUser sdkUser) {
                        Log.i("fendatro", "sdk login suc");
                        // Builds a payload of the form {"uid":...,"token":...}. If put throws, the
                        // stack trace is printed and the keys added so far are still sent. A null
                        // value leaves its key out, as JSONObject.put does.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("uid", sdkUser.getUserID());
                            jsonObject.put("token", sdkUser.getToken());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String userJson = jsonObject.toString();
                        UnityPlayer.UnitySendMessage("U3D_Mediation", "loginSuc", userJson);
                        Log.e("fendatro", "send to untiy suc : " + userJson);
                    }

                    @Override
                    public void onLogoutResult(int state) {
                        Log.e("fendatro", "unity logout suc");
                        UnityPlayer.UnitySendMessage("U3D_Mediation", "logoutSuc", "logout");
                    }

                    @Override
                    public void onPayResult(int state) {
                        // The integer state is sent as its decimal string, so 0 becomes "0".
                        UnityPlayer.UnitySendMessage("U3D_Mediation", "payResult",
                                state + "");
                    }

                    @Override
                    public void onExtension(ExtensionBean extensionBean) {

                    }

                    @Override
                    public void onExitResult(boolean isExit) {
                        Log.e("fendatro", "unity exit suc");
                        // A confirmation dialog is built on currentActivity. Because it is
                        // cancelable, Back dismisses it the same way "continue" does.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                        builder.setTitle("退出确认");
                        builder.setMessage("确定退出游戏？");
                        builder.setCancelable(true);
                        builder.setPositiveButton("继续游戏", new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Continuing only closes the dialog, which any button click does
                                // anyway.
                                return;
                            }
                        });
                        builder.setNeutralButton("退出游戏", new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // finish ends the activity, and System.exit(0) then ends the whole
                                // process, including the Unity player.
                                currentActivity.finish();
                                System.exit(0);
                            }
                        });

                        builder.show();
                    }
                });
            }
        });
    }

    public static void loginGame() {
        Log.i("fendatro", "unity loginGame");
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The login outcome arrives later through onLoginResult, not as a return value.
                API.getInstance().login(currentActivity);
            }
        });
    }

    public static void accountCenter() {
        Log.i("fendatro", "unity accountCenter");
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                API.getInstance().accountCenter(currentActivity);
            }
        });
    }

    public static void logSuc(String uid) {
        // Only logs the uid; nothing is forwarded to the SDK or to Unity.
        Log.e("fendatro", "logSuc : " + uid);
    }

    public static void logoutGame() {
        // Unlike the other bridge calls, this one is not posted to the UI thread, so it runs on
        // the caller's thread.
        API.getInstance().logout(currentActivity);
    }

    public static void payGame(String payParamsStr) {
        Log.i("fendatro", "payParamsStr : " + payParamsStr);
        try {
            // If parsing throws, the method returns without calling pay, so this call produces no
            // payResult for Unity.
            params = JsonUtils.fromJson(payParamsStr, PayParams.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The buy count is fixed at 1 and the coin count at 100, whatever the JSON held. The
        // product id is replaced by the order ID, and the other setters write each field back with
        // its own value.
        params.setBuyNum(1);
        params.setCoinNum(100);
        params.setExtension(params.getExtension());
        params.setPrice(params.getPrice());
        params.setProductId(params.getOrderID());
        params.setProductName(params.getProductName());
        params.setProductDesc(params.getProductDesc());
        params.setRoleId(params.getRoleId());
        params.setRoleLevel(params.getRoleLevel());
        params.setRoleName(params.getRoleName());
        params.setServerId(params.getServerId());
        params.setServerName(params.getServerName());
        params.setVip(params.getVip());
        final PayParams payParams = params;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                API.getInstance().pay(currentActivity, payParams);
            }
        });
    }

    /**
     * Reports role data synchronously on the caller's thread. If parsing throws, the report is
     * dropped after the stack trace is printed.
     */
    public static void submitExtendData(String subStr) {
        Log.i("fendatro", "subStr : " + subStr);
        UserExtraData data = null;
        try {
            data = JsonUtils.fromJson(subStr, UserExtraData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Apart from the role creation time, these setters write each field back with the value
        // just read.
        data.setDataType(data.getDataType());
        data.setServerID(data.getServerID());
        data.setServerName(data.getServerName());
        data.setRoleName(data.getRoleName());
        data.setRoleLevel(data.getRoleLevel());
        data.setRoleID(data.getRoleID());
        data.setMoneyNum(data.getMoneyNum());
        // Role creation time arrives as a numeric string, e.g. "12345" becomes 12345L; if Long
        // parsing throws, it is reported as 0.
        try {
            data.setRoleCreateTime(Long.valueOf(data.getRct()));
        } catch (Exception e) {
            data.setRoleCreateTime(0);
        }
        data.setGuildId(data.getGuildId());
        data.setGuildName(data.getGuildName());
        data.setGuildLevel(data.getGuildLevel());
        data.setVip(data.getVip());
        // currentActivity is passed as the context, so it must already be set.
        API.getInstance().reportUserInfo(currentActivity, data);
    }


    @Override
    public void onBackPressed() {
        // Back starts the SDK exit flow; the activity stays until the player confirms.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                API.getInstance().exit(GameMainActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key also starts the exit flow here. Returning false leaves the event
        // unconsumed, so default key handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    API.getInstance().exit(GameMainActivity.this);
                }
            });
        }
        return false;
    }


    @Override
    protected void onStart() {
        // Each lifecycle override calls super first and then forwards the same event to the SDK,
        // keeping the SDK in step with the activity.
        super.onStart();
        API.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("fendatro", "unity onPause");
        API.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentActivity is reassigned before the SDK hears of the resume, so bridge calls made
        // after this target the instance now in the foreground.
        currentActivity = this;
        Log.i("fendatro", "unity onResume");
        API.getInstance().onResume(this);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is forwarded as received. The activity's stored intent is not replaced
        // here.
        API.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        API.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is told of destruction after super.onDestroy; currentActivity still refers to
        // this instance afterwards.
        API.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        API.getInstance().onRestart(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        API.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The SDK writes into the same Bundle the framework will persist, after the superclass has
        // saved its own state.
        API.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes and the data intent are passed to the SDK unchanged, after the
        // superclass sees them.
        API.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes, such as when the exit dialog opens or closes, are forwarded with the same
        // flag.
        API.getInstance().onWindowFocusChanged(hasFocus);
    }
}
