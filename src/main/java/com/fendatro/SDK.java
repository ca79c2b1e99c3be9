/*
 * Holds process-wide state for the SDK and routes events between the host app, plugins and
 * registered listeners. The application class feeds it the base context and the application
 * through onAppAttachBaseContext and onAppCreate. An activity must then be stored with setContext
 * before dialogs or the runOnMainThread fallbacks can use it. Login results, either built from a
 * LoginReturn or fetched from the extLogin endpoint, become the current SDKUser and are passed to
 * the SDKListeners and the single auth listener. Activity lifecycle calls are forwarded unchanged
 * to each registered MainActivityCallback or LauncherActivityCallback in registration order.
 */
package com.fendatro;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.fendatro.plugin.PayPlugin;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.fendatro.sdk.dialog.CommomDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.ExtLoginResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.FileManagerUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.LoadingDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class SDK {
    /**
     * Lazily created single instance shared by the whole process; see getInstance.
     */
    private static SDK instance;
    public Application application;
    /**
     * Parameters read from the base context by PluginFactory in onAppAttachBaseContext; null until
     * that call runs.
     */
    public SDKParams developInfo;
    private ExtraChangedCallBackAdapter extraChangedCallBackAdapter;
    private Bundle metaData;
    private Activity context;
    /**
     * Current logged-in user, replaced by loginResult or by an extLogin response that carries
     * info; null until one of those runs.
     */
    private SDKUser user = null;
    private Handler mainThreadHandler;
    /**
     * The listener lists are created in the constructor and only grow; each registration method
     * skips null and duplicate entries.
     */
    private List<SDKListener> listeners;
    private List<MainActivityCallback> activityCallbacks;
    private List<LauncherActivityCallback> launcherActivityCallbacks;
    /**
     * Single auth listener; a later setOnAuthResultListener call replaces the earlier one rather
     * than adding to it.
     */
    private onAuthResultListener onAuthResult;
    /**
     * Counts extLogin responses handled by onLoginResult; from the second one on, an extra log
     * line is written.
     */
    private int authTime = 0;

    /**
     * Private so that all access goes through getInstance; the handler is bound to the main
     * looper, so work posted to it runs on the UI thread whatever thread the caller is on.
     */
    private SDK() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
        listeners = new ArrayList<>();
        activityCallbacks = new ArrayList<>(1);
        launcherActivityCallbacks = new ArrayList<>(1);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SDK getInstance() {
        if (instance == null) {
            instance = new SDK();
        }
        return instance;
    }
    public SDKParams getSDKParams() {
        return developInfo;
    }
    public Bundle getMetaData() {
        return metaData;
    }
    /**
     * Adds the listener once; registering the same object twice or passing null leaves the list
     * unchanged.
     */
    public void setSDKListener(SDKListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }
    public void setActivityCallback(MainActivityCallback activityCallback) {
        if (!activityCallbacks.contains(activityCallback) && activityCallback != null) {
            activityCallbacks.add(activityCallback);
        }
    }

    public void setLauncherActivityCallbacks(LauncherActivityCallback launcherActivityCallback) {
        if (!launcherActivityCallbacks.contains(launcherActivityCallback) && launcherActivityCallback != null) {
            launcherActivityCallbacks.add(launcherActivityCallback);
        }
    }

    public Application getApplication() {
        return application;
    }
    public SDKUser getUser() {
        return user;
    }

    /**
     * Stores the application and initialises logging; it is called from the application's
     * onCreate, which Android runs after attachBaseContext, so developInfo and metaData are
     * already loaded by then.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        Log.init(application);
    }

    /**
     * Loads SDK parameters and manifest metadata through PluginFactory from the base context; the
     * application field is not yet set when this runs.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        developInfo = PluginFactory.getInstance().getSDKParams(base);
        metaData = PluginFactory.getInstance().getMetaData(base);
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * Initialises the user plugin, then the pay plugin; an exception from either is printed and
     * swallowed, so if UserPlugin.init throws, PayPlugin.init is not reached.
     */
    public void initThird(Activity context) {
        try {
            UserPlugin.getInstance().init();
            PayPlugin.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main-looper handler created in the constructor; the stored activity, then the
     * passed activity, are tried only when that handler is null.
     */
    public void runOnMainThread(Activity activity,Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        } else if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
    public Activity getActivity() {
        return context;
    }
    /**
     * Broadcasts a result code and message to every registered listener in registration order.
     */
    public void onResult(int code, String msg) {
        for (SDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }
    /**
     * Copies uid, name, fcm and the bind-phone value from the login info into a new SDKUser, using
     * the session id for both token and sessionid. It makes that user current and reports it as a
     * successful auth to every listener.
     */
    public void loginResult(LoginReturn loginReturn) {
        SDKUser sdkUser = new SDKUser();
        sdkUser.setUserID(loginReturn.getInfo().getUid());
        sdkUser.setUsername(loginReturn.getInfo().getUname());
        sdkUser.setFcm(loginReturn.getInfo().getFcm());
        sdkUser.setBindPhone(loginReturn.getInfo().getBindPhone());
        sdkUser.setToken(loginReturn.getSessionid());
        sdkUser.setSessionid(loginReturn.getSessionid());
        this.user = sdkUser;
        for (SDKListener listener : listeners) {
            listener.onAuthResult(sdkUser, true);
        }


    }
    /**
     * Sends the extension string to the extLogin endpoint and, on a response, updates the user and
     * notifies listeners; isCallBackToCp is passed both to the progress dialog builder and to each
     * SDKListener.
     */
    public void onLoginResult(String extension, final boolean isCallBackToCp) {
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("extLogin")
                .addParams("extension", extension)
                .isShowprogressDia(getActivity(),isCallBackToCp, BaseInfo.gContext.getString(RUtils.addRInfo("string", "fendatro_serverentering")))
                .build()
                .execute(new CallBackAdapter<ExtLoginResult>(ExtLoginResult.class) {
                    // The loading dialog is cancelled first on every outcome. A response with info
                    // becomes the current user and is reported as success to the auth listener,
                    // then to each SDKListener. A response without info is reported as failure
                    // only to the auth listener, with the server ret code, and SDKListeners are
                    // not called.
                    @Override
                    protected void onNext(ExtLoginResult extLoginBean) {
                        LoadingDialog.cancelDialogForLoading();
                        if(authTime >= 1){
                            Log.i("fendatro","test auth");
                        }
                        authTime ++;
                        if (extLoginBean.getInfo() != null) {
                            user = extLoginBean.getInfo();
                            if (onAuthResult != null) {
                                onAuthResult.onAuthResult(true, extLoginBean.getRet(), extLoginBean.getMsg(), extLoginBean);
                            } else {
                                Log.i("fendatro","onAuthResult listener is null");
                            }
                            for (SDKListener listener : listeners) {
                                Log.i("fendatro", "onAuthResult now");
                                listener.onAuthResult(extLoginBean.getInfo(), isCallBackToCp);
                            }
                        } else {
                            Log.e("fendatro","extLoginBean.getInfo is null");
                            if (onAuthResult != null) {
                                onAuthResult.onAuthResult(false, extLoginBean.getRet(), "接口请求错误", null);
                            } else {
                                Log.e("fendatro","接口请求错误" + ",onAuthResult listener is null");
                            }
                        }

                    }

                    // On a request or server error, the failure goes to the auth listener when one
                    // is set; otherwise it is shown to the user through the error dialog.
                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        LoadingDialog.cancelDialogForLoading();
                        Log.e("fendatro","接口请求错误onError：" + errorMsg);
                        if (onAuthResult != null) {
                            onAuthResult.onAuthResult(false, errorCode, errorMsg, null);///说明用户尚未登录成功
                        } else {
                            showMsg(errorCode,errorMsg);
                        }
                    }

                    @Override
                    public void onErrorData(int code, String message,String data1,String data2) {
                    }
                });
    }

    /**
     * Shows a one-button, non-cancelable dialog whose content is the message followed directly by
     * the code; for example, message "timeout" and code 500 give "timeout500". setContext must
     * have stored an Activity first, because its fragment manager is used to show the dialog.
     */
    public void showMsg(int errorCode, String errorMsg) {
        CommomDialog.getDefault()
                .setTitle("数据错误")
                .setContent(errorMsg + errorCode)
                .setShowOneBtn(true)
                .setDiaCancelable(false)
                .setClickTitleListern(new View.OnClickListener() {
                    public long startClickTime = 0;
                    int clickCount = 0;
                    // Title clicks form one streak while each comes within 600 ms of the previous
                    // one. With clicks at 0, 300, 600 and 900 ms the count reaches 4 and a warning
                    // toast appears; two more in time reach 6, delete the locally stored agent and
                    // site ids and dismiss the dialog. A gap of 600 ms or more resets the count to
                    // zero without counting that click, so the next click starts a new streak at
                    // 1; clicks past 6 trigger nothing more.
                    @Override
                    public void onClick(View v) {
                        long endClickTime = System.currentTimeMillis();
                        if (startClickTime <= 0) {
                            startClickTime = System.currentTimeMillis();
                            clickCount++;
                        } else {
                            if (endClickTime - startClickTime < 600) {
                                startClickTime = System.currentTimeMillis();
                                clickCount++;
                                Log.e("aaaaa", clickCount + "");
                                if (clickCount == 6) {
                                    FileManagerUtils.delLocalAgentId(context);
                                    FileManagerUtils.delLocalSiteId(context);
                                    Toast.makeText(context, "您已删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                                    CommomDialog.getDefault().dismiss();
                                } else if (clickCount == 4) {
                                    Toast.makeText(context, "您即将删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                startClickTime = 0;
                                clickCount = 0;
                            }
                        }
                    }
                })
                .show(context.getFragmentManager(), "onAuthResult");

    }

    /**
     * Forwards to each MainActivityCallback in registration order; every lifecycle method below
     * uses the same pattern.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallbacks != null) {
            for (MainActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (MainActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onBackPressed();
            }
        }
    }
    /**
     * Loads the launcher class by name and calls its Activity constructor. The created object is
     * not kept, so any work happens inside that constructor. If the class or constructor is
     * absent, the exception is printed and execution continues.
     */
    public void onLauncherCreate(Activity context) {
        Constructor<?> constructor;
        Class<?> clazz;
        try {
            clazz = Class.forName("com.fendatro.third.TLauncherActivity");
            constructor = clazz.getDeclaredConstructor(Activity.class);
            constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCreate(Activity context, Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (MainActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onCreate(context, savedInstanceState);
            }
        }
    }
    public void onStart(Activity context) {
        if (activityCallbacks != null) {
            for (MainActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStart(context);
            }
        }
    }
    public void onPause(Activity context) {
        if (activityCallbacks != null) {
            for (MainActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onPause(context);
            }
        }
    }
    /**
     * Launcher lifecycle events go to the separate launcher callback list, not to the
     * MainActivityCallback list.
     */
    public void onLauncherResume(Activity context) {
        if (launcherActivityCallbacks != null) {
            for (LauncherActivityCallback launcherActivityCallback : launcherActivityCallbacks) {
                launcherActivityCallback.onResume(context);
            }
        }
    }
    public void onResume(Activity context) {
        if (activityCallbacks != null) {
            for (MainActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onResume(context);
            }
        }
    }
    public void onLauncherNewIntent(Intent intent) {
        if (launcherActivityCallbacks != null) {
            for (LauncherActivityCallback launcherActivityCallback : launcherActivityCallbacks) {
                launcherActivityCallback.onNewIntent(intent);
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (MainActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onNewIntent(intent);
            }
        }
    }
    public void onStop(Activity context) {
        if (activityCallbacks != null) {
            for (MainActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onStop(context);
            }
        }
    }
    public void onDestroy(Activity context) {
        if (activityCallbacks != null) {
            for (MainActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onDestroy(context);
            }
        }
    }
    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (MainActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onConfigurationChanged(newConfig);
            }
        }
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (MainActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (MainActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onSaveInstanceState(outState);
            }
        }
    }
    public void onRestart(Activity context) {
        if (activityCallbacks != null) {
            for (MainActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onRestart(context);
            }
        }
    }
    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks != null) {
            for (MainActivityCallback activityCallback : activityCallbacks) {
                activityCallback.onWindowFocusChanged(hasFocus);
            }
        }
    }
    /**
     * Only one extra-changed callback is kept; extraChanged does nothing until one is set.
     */
    public void setExtraChangedCallBack(ExtraChangedCallBackAdapter callBack) {
        this.extraChangedCallBackAdapter = callBack;
    }
    public void extraChanged(int type, String status, Bundle extra) {
        if (extraChangedCallBackAdapter != null) {
            extraChangedCallBackAdapter.onExtraChanged(type, status, extra);
        }
    }
    /**
     * Replaces any auth listener set earlier; onLoginResult reads this field when a response
     * arrives, so the listener set at that moment is the one called.
     */
    public void setOnAuthResultListener(onAuthResultListener onAuthResult) {
        this.onAuthResult = onAuthResult;
    }
    /**
     * Receives the success flag, the server or error code, the message and the full response;
     * extLogin is null on every failure path.
     */
    public interface onAuthResultListener {
        void onAuthResult(boolean loginRet, int code, String msg, ExtLoginResult extLogin);
    }


}
