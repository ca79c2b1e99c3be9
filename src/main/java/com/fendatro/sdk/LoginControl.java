/*
 * Runs the SDK login flow. login and tencentLogin either start auto-login, when the "isautologin"
 * preference is on and a stored account and password exist, or add a login dialog fragment.
 * Auto-login shows a SwiAccountLoadingPop. Its timeout callback posts a "login" request, and its
 * switch-account callback turns auto-login off and starts login again. Each successful "login"
 * response, from startAutoLogin or the popup timeout, ends in startFloatViewService. That method
 * reports the result to SDK, closes dialogs, may save credentials, starts the float view, shows a
 * welcome toast and fetches the red-point config. The singleton keeps one loginDialog across all
 * of these calls.
 */
package com.fendatro.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.SDK;
import com.fendatro.sdk.dialog.AuthenticationNoticeDialog;
import com.fendatro.sdk.dialog.LoginDialog;
import com.fendatro.sdk.dialog.LoginDialog_tencent;
import com.fendatro.sdk.dialog.RegisterQuickDialog;
import com.fendatro.sdk.dialog.callback.SwiAccountCallBack;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.LoginIntConfig;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.popwindows.SwiAccountLoadingPop;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.LoadingDialog;

/**
 * 登录逻辑控制器
 */

public class LoginControl {

    /**
     * Lazily created by getInstance; every caller shares this one controller and its loginDialog.
     */
    private static LoginControl mLoginControl;
    /**
     * Shared by login and tencentLogin, which both create it only when null. Whichever runs first
     * fixes its class, LoginDialog or LoginDialog_tencent. startFloatViewService dismisses it but
     * never clears it, so the same instance is added again on the next login.
     */
    private DialogFragment loginDialog;
    /**
     * These three fields are refreshed from CommonUtils each time startFloatViewService runs.
     */
    private String mAgentId;
    private String mSiteId;
    private String mDeviceId;
    private Fragment prev;

    public static LoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new LoginControl();
        }
        return mLoginControl;
    }

    private LoginControl() {
    }

    /**
     * 登录完毕
     *
     * @param activity
     * @param results
     * @param password     登录参数
     * @param isMemSession 登录参数
     */
    public void startFloatViewService(final Activity activity, LoginReturn results, String password,
                                      boolean isMemSession, String channelProductId, boolean ishow_autologin) {

        // Fires an asynchronous config request and does not wait for it. Its callback later sets
        // the float view red point and replaces BaseInfo.internal_imei.
        getPackageRedPoint(results.getInfo().getUname());//是否显示红点的接口
        SDK.getInstance().loginResult(results);

        mAgentId = CommonUtils.getAgentId(activity); // 渠道ID
        mSiteId = CommonUtils.getSiteId(activity); // 站点ID
        mDeviceId = CommonUtils.getDeviceParams(activity); // 设备参数


        // Closes any loading spinner and the login dialog now that login is done. The null check
        // covers auto-login, where no dialog may ever have been created.
        LoadingDialog.cancelDialogForLoading();


        if (loginDialog != null) {
            loginDialog.dismiss();
        }

        //--判断是否需要进行账号记录
        if (!TextUtils.isEmpty(results.getInfo().getUname()) && !TextUtils.isEmpty(password)) {
            Log.e("fendatro", "no save ac");
            // Credentials go to the SD card only when both the user name and the password are
            // non-empty and channelProductId is exactly "1" or "68". channelProductId must be
            // non-null here, or equals throws.
            if (channelProductId.equals("1") || channelProductId.equals("68")) {
                LoginInfoUtils.addLoginInfoToSDCard(activity, results.getInfo().getUname(), password, isMemSession);
            }
        }

        FloatView.getInstance().startFloatView(activity);

        //---登录成功后，进行欢迎用户toast提醒
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout", "fendatro_dialog_swiaccountloading"), null);
        TextView textView = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_loading_text"));
        textView.setText("亲爱的" + results.getInfo().getUname() + ",欢迎回来");
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(view);
        toast.show();
        // The authentication check runs only when getYs_wz_0001 is present, its getLogin() is 1,
        // and ishow_autologin is true. startAutoLogin passes false and the popup timeout path
        // passes true. The check uses BaseInfo.gContext, not the activity argument.
        if (results.getInfo().getYs_wz_0001() != null) {
            Log.e("fendatro", "results.getYs_wz_0001().getLogin() : " + results.getInfo().getYs_wz_0001().getLogin());
            //   防沉迷
            if (results.getInfo().getYs_wz_0001().getLogin() == 1 && ishow_autologin) {
                AuthenticationNoticeDialog.checkAuthenticationAfterLogin((Activity) BaseInfo.gContext);
            }
        }
    }

    /**
     * 自动登录流程
     *
     * @param act
     * @param userName
     * @param password
     * @param isMemSession
     */
    public void startAutoLogin(final Context act, String userName, final String password, final boolean isMemSession, final String channelProductId, String phpsessid) {
        // Anything thrown while building or enqueueing the request, such as a null password, is
        // printed and swallowed, and no callback ever fires.
        try {

            int type = 0;
            // A 32-character stored password is sent with type 2 and any other length with type 1.
            // For example, an 8-character password sends type "1".
            if (password.length() == 32) {
                type = 2;
            } else {
                type = 1;
            }

            HttpUtils
                    .getInstance().postBASE_URL()
                    .addDo("login")
                    .addParams("uname", userName)
                    .addParams("pwd", password)
                    .addParams("phpsessid", phpsessid)
                    .addParams("type", type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn results) {
                            // A response without info counts as failure and only shows a toast.
                            // BaseInfo.gSessionObj is set only on success.
                            if (results.getInfo() != null) {
                                BaseInfo.gSessionObj = results;
                                // When isMemSession is true, it opens the quick-register dialog
                                // with the name and password and still goes on to finish the
                                // login.
                                if (isMemSession) {
                                    RegisterQuickDialog.startDialog((Activity) BaseInfo.gContext, results.getInfo().getUname(), password);
                                }
                                // The save flag passed on comes from the "savepsd" preference,
                                // default true, not from isMemSession. ishow_autologin is false,
                                // so the authentication check is skipped.
                                startFloatViewService((Activity) BaseInfo.gContext, results, password, (Boolean) SPUtils.get(BaseInfo.gContext, "savepsd", true), channelProductId, false);

                            } else {
                                ToastUtils.toastShow(act, "登录失败");
                            }
                        }

                        @Override
                        protected void onError(int errorNo, String errorMsg) {
                            // On a request error, it cancels the loading dialog and shows the
                            // server's error text.
                            LoadingDialog.cancelDialogForLoading();
                            ToastUtils.toastShow(BaseInfo.gContext, errorMsg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动登录流程
     *
     * @param activity
     * @param channelProductId
     */
    public void login(Activity activity, String channelProductId) {

        // The float view is torn down first, even when the activity check below returns early.
        FloatView.getInstance().onDestroyFloatView();

        if (activity == null || activity.isFinishing()) {
            Log.i("fendatro", "activity is null or isFinishing");
            return;
        }

        //--需要用到shareperfanceUtil的方法来达到当前的目的---isAutoLogin
        if (((Boolean) SPUtils.get(activity, "isautologin", false))) {

            //-判断是否有缓存的用户
            String userName = RUtils.getStringKeyForValue(activity, "fendatro_account");
            // Auto-login needs a non-empty stored account and password, and the account must also
            // be found on the SD card by LoginInfoUtils. Otherwise it falls back to the dialog.
            String password = RUtils.getStringKeyForValue(activity, "fendatro_password");

            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password) && LoginInfoUtils.isHaveAccountFormSDCard(RUtils.getStringKeyForValue(activity, "fendatro_account"))) {
                initAutoLogin(activity, channelProductId);
            } else {
                FragmentManager fragmentManager = activity.getFragmentManager();


                if (loginDialog == null) {
                    loginDialog = new LoginDialog();
                }


                // All four checks must pass before adding, so the dialog is never added twice. The
                // tag lookup also catches a "logindialog" fragment already held by the manager.
                // commitAllowingStateLoss lets the add happen even after the activity saved its
                // state.
                if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving() && fragmentManager.findFragmentByTag("logindialog") == null) {
                    fragmentManager.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
                }
            }

        } else {
            // Same dialog path as above, taken when auto-login is off.
            FragmentManager fragmentManager = activity.getFragmentManager();
            if (loginDialog == null) {
                loginDialog = new LoginDialog();
            }


            if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving() && fragmentManager.findFragmentByTag("logindialog") == null) {
                fragmentManager.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
            }
        }
    }


    /**
     * 腾讯渠道SDK用户登录是调用该方法
     *
     * @param activity
     * @param channelProductId
     */
    public void tencentLogin(Activity activity, String channelProductId) {

        FloatView.getInstance().onDestroyFloatView();

        //--需要用到shareperfanceUtil的方法来达到当前的目的---isAutoLogin
        if (((Boolean) SPUtils.get(activity, "isautologin", false))) {
            //-判断是否有缓存的用户
            String userName = RUtils.getStringKeyForValue(activity, "fendatro_account");
            String password = RUtils.getStringKeyForValue(activity, "fendatro_password");

            // Unlike login, this only checks that the stored values are non-empty. It does not
            // look the account up on the SD card.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                initAutoLogin(activity, channelProductId);
            } else {
                FragmentManager fragmentManager = activity.getFragmentManager();

                if (loginDialog == null) {
                    loginDialog = new LoginDialog_tencent();
                }

                // If the dialog is already added, visible or being removed, it commits a show
                // transaction instead of a second add. There is no tag lookup here.
                if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving()) {
                    fragmentManager.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction().show(loginDialog).commitAllowingStateLoss();
                }
            }

        } else {
            FragmentManager fragmentManager = activity.getFragmentManager();
            if (loginDialog == null) {
                loginDialog = new LoginDialog_tencent();
            }

            if (!loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving()) {
                fragmentManager.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
            } else {
                fragmentManager.beginTransaction().show(loginDialog).commitAllowingStateLoss();
            }
        }
    }


    /**
     * 自动登录的过程
     *
     * @param activity         activity
     * @param channelProductId 渠道id
     */
    private void initAutoLogin(final Activity activity, final String channelProductId) {
        // Both ways out of auto-login are driven by this popup through its callback: timeOutLogin
        // when it finishes, swiAccount when the user switches account.
        final SwiAccountLoadingPop swiAccountLoadingPop = new SwiAccountLoadingPop(activity);
        swiAccountLoadingPop.setswiAccountCallBack(new SwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                //-关闭自动登录，调用接口登录
                String userName = RUtils.getStringKeyForValue(activity, "fendatro_account");
                // Re-reads the stored credentials and posts "login" with the same length-based
                // type rule. No phpsessid is sent.
                final String password = RUtils.getStringKeyForValue(activity, "fendatro_password");

                int type = 0;
                if (password.length() == 32) {
                    type = 2;
                } else {
                    type = 1;
                }
                HttpUtils
                        .getInstance().postBASE_URL()
                        .addDo("login")
                        .addParams("uname", userName)
                        .addParams("pwd", password)
                        .addParams("type", type + "")
                        .build()
                        .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                            @Override
                            protected void onNext(LoginReturn results) {
                                if (results.getInfo() != null) {
                                    BaseInfo.gSessionObj = results;
                                    // Passes true for both the save flag and ishow_autologin, so
                                    // this path can trigger the authentication check.
                                    startFloatViewService(activity, results, password, true, channelProductId, true);
                                } else {
                                    ToastUtils.toastShow(activity, "登录失败");
                                }
                            }

                            @Override
                            protected void onError(int errorNo, String errorMsg) {
                                LoadingDialog.cancelDialogForLoading();
                                ToastUtils.toastShow(activity, errorMsg);
                            }
                        });

            }

            @Override
            public void swiAccount() {
                // Turning "isautologin" off before re-entering means login and tencentLogin take
                // the dialog branch instead of looping back here.
                FloatView.getInstance().onDestroyFloatView();
                //--关闭自动登录
                SPUtils.put(activity, "isautologin", false);
                // The FENDATRO_ISTENCENT manifest metadata flag picks tencentLogin or login.
                if (CommonUtils.getBooleanFromMateData(activity, "FENDATRO_ISTENCENT")) {
                    tencentLogin(activity, channelProductId);
                } else {
                    login(activity, channelProductId);
                }

            }
        });

        //---在手游里，自动登录不能点击外部消失。
        swiAccountLoadingPop.setOutsideTouchable(false);
        swiAccountLoadingPop.showPop();

    }

    /**
     * 初始化配置文件
     */
    private void getPackageRedPoint(String uname) {
        // Posts "loginInitConfig" for the user. Errors are ignored, so on failure the red point
        // and the IMEI list keep their previous values.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("loginInitConfig")
                .addParams("uname", uname)
                .build()
                .execute(new Callback<LoginIntConfig>(LoginIntConfig.class) {
                    @Override
                    protected void onNext(LoginIntConfig loginIntConfig) {
                        // A red_tip of 1 turns the float view red point on. Any other value turns
                        // it off.
                        if (loginIntConfig.getData().getRed_tip() == 1) {
                            // 显示红点
                            FloatView.getInstance().setRedPoint(true);
                        } else {
                            FloatView.getInstance().setRedPoint(false);
                        }
                        //---保存内置测试组IMEI数据
                        addInternalImei(loginIntConfig);
                    }

                    @Override
                    protected void onError(int errorNo, String errorMsg) {

                    }
                });
    }


    private void addInternalImei(LoginIntConfig loginIntConfig) {
        // Replaces the shared list's contents with the server's list rather than appending. The
        // size check only skips clearing an empty list.
        if (BaseInfo.internal_imei.size() > 0) {
            BaseInfo.internal_imei.clear();
        }
        BaseInfo.internal_imei.addAll(loginIntConfig.getData().getInternal_imeis());
    }
}
