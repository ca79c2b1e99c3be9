/*
 * Connects a game's Activity to the SDK layer. init reads manifest metadata into AppInfo,
 * registers mSDKListener with SDK, activates the install once, and either starts third-party init
 * or reports init code 1 at once. Login, pay, logout and exit check isOffical() (the channel id in
 * BaseInfo), or the platform flag returned by the login-type request, and then take either the
 * official LoginControl/HTTP path or the UserPlugin path. mSDKListener turns numeric result codes,
 * the same ones this class passes to SDK.onResult, into calls on the game's SDKCallBack. The
 * lifecycle methods forward to SDK and LogReportUtils, and init must run before any of the others
 * because it stores the callback.
 */
package com.fendatro.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.SDKListener;
import com.fendatro.demo.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.plugin.UserPlugin;
import com.fendatro.sdk.ControlCenter;
import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.dialog.NoticeBeforeLoginDialog;
import com.fendatro.sdk.floatView.FloatView;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.AppInfo;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginType;
import com.fendatro.sdk.model.NewsResult;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.model.ReportResult;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.versionupdates.VersionUpdateManager;
import com.fendatro.sdk.widget.LoadingDialog;

public class ConnectSDK {

    /**
     * 第三方登录平台标示
     */
    private final String THIRD_PLATFORM = "0";
    /**
     * wanzi官方标示
     */
    private final String OFFICIAL_PLATFORM = "1";

    /**
     * Set by init; onAuthResult uses it for the announcement and version check, and the
     * pay-success report only runs when it is non-null.
     */
    private Activity mActivity;
    /**
     * Holds the parameters of the last order the server accepted (set in sdkPay's onNext);
     * getPayParams hands out an empty PayParams if no order has succeeded yet.
     */
    private PayParams mPayParams;
    /**
     * fendatro server 返回的value为：“1”  第三方默认为：“0”
     */
    private String mLoginPlatformFlag = THIRD_PLATFORM;
    /**
     * Static and assigned only in init; the listener calls it without a null check, so no result
     * code may arrive before init.
     */
    private static SDKCallBack mSDKCallBack ;
    /**
     * Created on the first getInstance call.
     */
    private static ConnectSDK mInstance ;
    /**
     * True while an order request is in flight; sdkPay sets it before sending and clears it in
     * both onNext and onError.
     */
    private boolean isGetOrder =false;

    public ConnectSDK() {
    }

    public PayParams getPayParams() {
        if(mPayParams == null){
            mPayParams = new PayParams();
        }
        return mPayParams;
    }

    public static ConnectSDK getInstance(){
        if(mInstance == null){
            mInstance = new ConnectSDK();
        }
        return mInstance;
    }

    /**
     * Registered with SDK in init. Codes 1/2 are init, 8 is logout with cleanup, 10/11/33 are pay
     * success/fail/cancel, 34 is exit, 36 is extension data, 37 is logout without cleanup, and any
     * other code is ignored.
     */
    private SDKListener mSDKListener = new SDKListener() {
        @Override
        public void onResult(int code, String message) {

            Log.i("fendatro","code : "+code+",message : "+message);
            /**
             *  wanzi官方支付已回调过支付结果时，直接终止，避免二次回调cp
             */
            if(isOfficalPayCallBack(code)){
                Log.e("fendatro","pay not callback,return");
                return;
            }
           switch (code){

               /**
                * 初始化回调
                */
               case 1:
               case 2:
                   // Both 1 and 2 are forwarded unchanged, so the game tells success from failure
                   // by the code value.
                   mSDKCallBack.onInitResult(code);
                   break;
                /**
                 * 注销成功回调
                 */
               case 8:

                   if(BaseInfo.gContext!=null){
                       SPUtils.put(BaseInfo.gContext,"isautologin",false);
                   }
                   LogReportUtils.getDefault().onEventReport(8);
                   // 注销成功后，销毁悬浮窗
                   FloatView.getInstance().onDestroyFloatView();
                   // Blanks the user's fields before the game hears about the logout, so the game
                   // never sees the old session in its callback.
                   setUserInfoNull();
                   mSDKCallBack.onLogoutResult(code);
                   break;
                   /**
                    * 支付回调：
                    * 10：支付成功
                    * 11：支付失败
                    * 33：支付取消
                    */
               case 10:
               case 11:
               case 33:
                   // 标示已回调过支付结果
                   Constants.ISPAYCALLBACK = true;
                   mSDKCallBack.onPayResult(code);

                   // 成功支付后，对wanzi支付进行数据统计
                   if(mActivity != null && 10 == code){
                       // Reports the params of the last accepted order in mPayParams, together
                       // with BaseInfo.PayType.
                       LogReportUtils.getDefault().onPayReport(mPayParams,BaseInfo.PayType,true);
                   }
                   break;
                   /**
                    * 退出回调
                    */
               case 34:
                   // Guarded so that an exception thrown by the game's exit handler or by the exit
                   // report is logged and not thrown back to the caller.
                   try {
                       mSDKCallBack.onExitResult(true);
                       LogReportUtils.getDefault().onExitResult();
                   } catch (Exception e) {
                       e.printStackTrace();
                       Log.e("fendatro","退出异常");
                   }
                   break;
                case 36:
                   // Wraps the raw message with the current channel id.
                   mSDKCallBack.onExtension(new ExtensionBean(BaseInfo.gChannelId,message));
                   break;
                case 37:
                   // Unlike code 8, this does not clear auto-login, the float view or the user
                   // fields.
                   mSDKCallBack.onLogoutResult(code);
                   break;
               default:
                   break;
           }
        }

        @Override
        public void onAuthResult(SDKUser sdkUser, boolean success) {
            // Logs the user before checking success, so sdkUser must be non-null even on failure.
            Log.e("fendatro","onAuthResult suc,uid : "+sdkUser.getUid()+"\nuname : "+sdkUser.getUsername());
            // On success, the announcement request and the version check start before the game
            // receives the user; on failure, nothing reaches the game.
            if(success){
                startAnnouncementDia(mActivity,sdkUser.getUsername());
                Log.e("fendatro","call back to cp");
                // 登录成功，检测版本
                VersionUpdateManager.getDefault().checkVersion(mActivity);
                mSDKCallBack.onLoginResult(sdkUser);
            }else{
                Log.e("fendatro","not call back to cp");
            }
        }
    };

    /**
     * 判断是否为wanzi官方支付回调
     * @param code
     * @return true为官方支付回调
     * false为非支付回调
     */
    private boolean isOfficalPayCallBack(int code) {
        // 确认为wanzi官方支付 && 支付回调三个状态
        if(isOffical() && (code == 10 || code == 33|| code == 11)){
            // 不为第一次回调进行处理
            if(Constants.ISPAYCALLBACK){
                return true;
            }
        }
        return false;
    }

    /**
     * Convenience overload that passes a null Fragment; the fragment argument is not used by init.
     */
    public void initSDK(Activity activity, Bundle bundle, SDKCallBack sdkCallBack) {
        init(activity,null,bundle,sdkCallBack);
    }
    public void initSDK(Activity activity,Fragment fragment, Bundle bundle, SDKCallBack sdkCallBack) {
        init(activity,fragment,bundle,sdkCallBack);
    }
    private void init(Activity activity,Fragment fragment, Bundle bundle, SDKCallBack sdkCallBack) {

        // Order matters: paramsWarnning and setAppInfo read the manifest first, then the callback
        // and listener are stored, then activation and platform init run.
        mActivity = activity;
        // The warning dialog does not stop init; the steps below still run with the incomplete
        // values.
        paramsWarnning(activity);
        setAppInfo(activity);
        mSDKCallBack = sdkCallBack;
        SDK.getInstance().setSDKListener(mSDKListener);
        SDK.getInstance().setContext(activity);

        // Runs after setAppInfo; its request reads BaseInfo.gAppId and BaseInfo.gChannelId.
        activateGame(activity);


        // Non-official channels wait for the third-party plugin's init; official channels report
        // code 1 at once through SDK.onResult.
        if(!isOffical()){
            SDK.getInstance().initThird(mActivity);
        }else{
            Log.i("fendatro", "mLoginPlatformFlag is fendatro");
            SDK.getInstance().onResult(1,"init success");
        }

        LogReportUtils.getDefault().initCrashReport(activity);
        LogReportUtils.getDefault().onCreateReport(activity);
    }

    /**
     * 功能：读取AndroidManifest.xml中配置的WANZI_GAME_ID和WANZI_APP_KEY并判空，
     * 参数缺失时弹窗提示并退出游戏
     *
     * @param activity
     */
    private void paramsWarnning(final Activity activity){

        // A missing or zero game id and a missing or empty key both trigger the dialog.
        int gameId =CommonUtils.getIntFromMateData(activity, "FENDATRO_GAME_ID");
        String gameKey = CommonUtils.getStringFromMateData(activity, "FENDATRO_APP_KEY");
        if(gameId == 0|| TextUtils.isEmpty(gameKey)){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("ERROR : 参数不全");
            builder.setMessage("appid : "+gameId+"\nappkey : "+gameKey);
            // The dialog cannot be cancelled; its only button finishes the Activity.
            builder.setCancelable(false);
            builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    activity.finish();
                }
            });
            builder.show();
        }else{
            String agentId =CommonUtils.getAgentId(activity);
            String siteId = CommonUtils.getSiteId(activity);
            Log.i("fendatro", "\nappid : "+gameId
                    +"\nagentid : "+agentId
                    +"\nsiteid :"+siteId
            );
        }
    }

    /**
     * 获取公告，需要显示时弹出公告窗口
     * @param ctx
     * @param name
     */
    private void startAnnouncementDia(final Activity ctx,String name){
        // Asks the server for a notice for this device and user name, and shows it in a dialog
        // only when info.show equals 1.
        HttpUtils.getInstance().postBASE_URL().addDo("news")
                .addParams("device_id", CommonUtils.getDeviceParams(ctx))
                .addParams("uname",name)
                .build().
                execute(new CallBackAdapter<NewsResult>(NewsResult.class) {

            @Override
            protected void onNext(NewsResult result) {
                if(result.getInfo() != null && result.getInfo().getShow() == 1){
                    NoticeBeforeLoginDialog noticeBeforeLoginDialog = new NoticeBeforeLoginDialog();
                    // Casts BaseInfo.gContext to Activity, so the dialog needs that context to be
                    // an Activity.
                    noticeBeforeLoginDialog.show(((Activity) BaseInfo.gContext).getFragmentManager(),result.getInfo().getUrl());
                }else {
                    Log.e("fendatro","after login no news");
                }
            }
            @Override
            protected void onError(int ret,String msg) {
                Log.e("fendatro","get news error : "+msg);
            }
        });

    }

    private void setAppInfo(Activity ctx) {
        AppInfo appInfo = new AppInfo();
        appInfo.setCtx(ctx);
        int gameId =CommonUtils.getIntFromMateData(ctx, "FENDATRO_GAME_ID");
        String gameKey = CommonUtils.getStringFromMateData(ctx, "FENDATRO_APP_KEY");

        /**
         * 未配置WANZI_CHANNELID时，渠道号默认为1
         */
        String channelId = CommonUtils.getIntFromMateData(ctx, "FENDATRO_CHANNELID") == 0 ? "1" :CommonUtils.getIntFromMateData(ctx, "FENDATRO_CHANNELID")+"";
        appInfo.setAppId(gameId+"");
        appInfo.setAppKey(gameKey);
        appInfo.setChannelId(channelId);
        appInfo.setQqAppId(CommonUtils.getStringFromMateData(ctx, "FENDATRO_QQAPPID"));
        appInfo.setWxAppId(CommonUtils.getStringFromMateData(ctx, "FENDATRO_WXAPPID"));
        Log.i("fendatro", "appinfo is "+appInfo.toString());
        ControlCenter.getInstance().initPlatform(appInfo);
    }

    private void activateGame(final Activity activity) {
        Log.e("fendatro", "jh");

        // Once activation has succeeded, the stored "jihuo" flag skips the request on every later
        // launch.
        if((boolean)SPUtils.get(activity,"jihuo",false)){
            return;
        }
        HttpUtils.getInstance().postJH_URL()
                .addParams("appid",BaseInfo.gAppId)
                .addParams("step","3")
                .addParams("sign",MD5.getMD5String(BaseInfo.gAppId+(System.currentTimeMillis()/1000)+"YOUR_SIGN_KEY"))
                .addParams("platform", BaseInfo.gChannelId)
                .build().execute(new CallBackAdapter<ReportResult>(ReportResult.class) {
            @Override
            protected void onNext(ReportResult result) {
                // The flag is stored only when info.success equals 1; any other answer leaves it
                // false, so the request is sent again on the next launch.
                if(result.getInfo()== null ||result.getInfo().getSuccess() != 1 ){
                    Log.e("fendatro", "jh already");
                    return;
                }
                Log.e("fendatro", "jh suc");
                SPUtils.put(activity,"jihuo",true);
            }

            @Override
            protected void onError(int ret, String msg) {
                Log.e("fendatro", "jh error");
            }
        });
    }

    private void getLoginType(final Activity activity) {
        // Shows a blocking progress dialog; onNext closes it before branching.
        HttpUtils.getInstance().postLOGIN_URL().addDo("login").isShowprogressDia(activity,true,"正在初始化，请稍后")
                .build().execute(new CallBackAdapter<LoginType>(LoginType.class) {
            @Override
            protected void onNext(LoginType result) {
                // 关闭loading
                LoadingDialog.cancelDialogForLoading();
                // Requests the announcement with an empty user name before login.
                startAnnouncementDia(activity,"");
                // If info is null, no login path is started at all.
                if (result.getInfo() != null)
                {
                    // 重置LOG值
                    BaseInfo.LOG = 0;

                    // This server-chosen flag replaces the default "0" and later steers sdkExit
                    // and sdkLogout.
                    mLoginPlatformFlag = result.getInfo().getPlatform();
                    Log.i("fendatro", "mLoginPlatformFlag is "+mLoginPlatformFlag);

                    if (mLoginPlatformFlag.equals(OFFICIAL_PLATFORM)) {
                        Log.e("fendatro", "丸子登录platform = "+OFFICIAL_PLATFORM);
                        // On the official platform, the FENDATRO_ISTENCENT metadata picks Tencent
                        // login over the default login.
                        if (CommonUtils.getBooleanFromMateData(activity, "FENDATRO_ISTENCENT")) {
                            tencentLogin(activity, mLoginPlatformFlag);
                        } else {
                            fendatroLogin(activity, mLoginPlatformFlag);
                        }
                    } else {
                        Log.e("fendatro", "第三方登录platform = "+THIRD_PLATFORM);
                        // Any platform value other than "1" goes to the third-party plugin.
                        UserPlugin.getInstance().login();
                    }
                }
            }
            @Override
            protected void onError(int ret ,String msg) {
                Log.e("fendatro","ret is "+ret+"  msg is "+msg);
                ToastUtils.toastShow(activity,msg);
            }
        });
    }

    /**
     * 功能：登录
     * 为了防止防刷请求，300毫秒内重复点击直接返回
     */
    public void sdkLogin(final Activity activity) {
        if (IsFastClickUtils.isFastClick(300)) {
            Log.e("fendatro","多次点击，返回...................");
            return;
        }

        getLoginType(activity);
    }

    /**
     * 丸子登录，与渠道无关
     */
    private void fendatroLogin(Activity activity ,String flag) {
        LoginControl.getInstance().login(activity,flag);
    }

    /**
     * 腾讯登录
     */
    private void tencentLogin(Activity activity ,String flag) {
        LoginControl.getInstance().tencentLogin(activity,flag);
    }

    /**
     * 支付
     * @param params
     */
    public void sdkPay(final Activity ctx, final PayParams params){

        // Repeat taps within 400 ms return at once; isGetOrder then blocks a second order while
        // the first request is still running.
        if (IsFastClickUtils.isFastClick(400)) {

            Log.e("wazi","多次点击下单，返回...................");
            return;
        }

        if (isGetOrder){
            ToastUtils.toastShow(ctx,"订单获取中，请勿重复下单");
            return;
        }

        isGetOrder =true;

        // 获取订单号
        HttpUtils.getInstance().postPay_URL().addParams("op","get_oi")
                .addParams("oiM",(int)params.getPrice()+"")
                .addParams("uri", SDK.getInstance().getUser().getUserID())
                .addParams("urN", SDK.getInstance().getUser().getUsername())
                .addParams("rli",params.getRoleId())
                .addParams("rlN",params.getRoleName())
                .addParams("srvrN",params.getServerName())
                .addParams("server_id",params.getServerId())
                .addParams("ext",params.getExtension())
                .addParams("prdti",params.getProductId())
                .addParams("prdtN",params.getProductName())
                .addParams("prdtD",params.getProductDesc())
                .addParams("lyUri",BaseInfo.gChannelId)
                .isShowprogressDia(ctx,true,"正在获取订单...")
                .build().execute(new Callback<PayOrderResult>(PayOrderResult.class) {

            @Override
            protected void onNext(PayOrderResult result) {
                // mPayParams is replaced only once the server accepts the order, so a failed order
                // keeps the previous params.
                mPayParams = params;
                isGetOrder = false;


                // The server's order id and notify URL are copied into the params before
                // ControlCenter takes over the actual payment.
                mPayParams.setOrderID(result.getInfo().getOi());
                mPayParams.setPayNotifyUrl(result.getInfo().getNtfUrl());
                ControlCenter.getInstance().pay(ctx, mPayParams, result);
            }

            @Override
            protected void onError(int ret,String msg) {
                // Cleared first so that the user can place the order again after the error toast.
                isGetOrder = false;

                ToastUtils.toastShow(ctx,msg);

                // 上报下单失败日志
                LogReportUtils.getDefault().doPayErrorReport("下单失败","",msg);

            }
        });
    }

    /**
     * 功能：账号变化
     * @param target
     * @param subTarget
     * @param extra
     */
    public void extraChanged(int target, String subTarget,Bundle extra) {
        SDK.getInstance().extraChanged(target, subTarget, extra);
    }

    public void startGameCenter() {
        Log.i("fendatro", "startGameCenter");
        // Official channels have no game center; the call only logs.
        if (!isOffical())
            UserPlugin.getInstance().startGameCenter(BaseInfo.gChannelId);
    }

    public void sdkExit(final Activity activity) {
        Log.i("fendatro", "exit");
        // isSupportExit is always false on official channels, so the first part reduces to
        // isOffical(). The SDK's own exit runs when the channel is official or the server flag is
        // not "0"; otherwise the plugin handles exit.
        if ((isOffical() && !isSupportExit()) || !mLoginPlatformFlag.equals(THIRD_PLATFORM)) {
            Log.i("fendatro", "onResultExit");

            // Without the dialog metadata, exit code 34 is raised at once; with it, the user must
            // confirm first.
            if(CommonUtils.getBooleanFromMateData(activity,"IS_FENDATRO_EXITDIALOG")){
                showExitDialog(activity);
            }else{
                SDK.getInstance().onResult(34,"exit success");
            }
        } else {
            Log.i("fendatro", "isSupportExit");
            UserPlugin.getInstance().exit();
	        
        }
    }

    public void sdkLogout(final Activity activity) {
        Log.i("fendatro", "logout");

        // Same test as sdkExit: official channels, or a server flag other than "0", log out on the
        // server; the rest use the plugin.
        if (isOffical() || !mLoginPlatformFlag.equals(THIRD_PLATFORM)){
            HttpUtils.getInstance().postBASE_URL().addDo("unlogin")
                .isShowprogressDia(activity,true,"正在注销").build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {


                @Override
                protected void onNext(GetVerificationCodeResult result) {
                    // Code 8 goes through the listener's cleanup and the game callback; the user
                    // fields are blanked again afterwards.
                    SDK.getInstance().onResult(8,"logout success");
                    setUserInfoNull();
                }
            });
        }else{
            UserPlugin.getInstance().logout();
	    }
    }
    
    /**
     * Official channels never delegate exit; for others, the answer comes from the plugin's
     * support for "exit".
     */
    private boolean isSupportExit(){
        if (isOffical())
            return false;
        else 
            return UserPlugin.getInstance().isSupport("exit");
    }


    /**
     * Clears the fields in place instead of dropping the user, so getUser() stays non-null for
     * later calls.
     */
    private void setUserInfoNull(){

        if(SDK.getInstance().getUser() != null){
            SDK.getInstance().getUser().setUsername("");
            SDK.getInstance().getUser().setUserID("");
            SDK.getInstance().getUser().setBindPhone(0);
            SDK.getInstance().getUser().setSessionid("");
            SDK.getInstance().getUser().setToken("");
            SDK.getInstance().getUser().setFcm(0);
        }
    }

    private void payActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e("fendatro", "requestCode : " + requestCode);
        Log.e("fendatro", "resultCode : " + resultCode);

        // Handles results only while that pay dialog is flagged as showing, only on channels "1"
        // and "68", and only when an Intent is returned.
        if(!Constants.TWPAYDIALOGSHOWING){
            return;
        }

        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")){
            return;
        }

        if (data == null) {
            Log.i("fendatro", "data == null");
            return;
        }

        String msg = "";
        // 10033 is kept when the response matches none of the branches below; the event is then
        // posted with an empty message and no SDK result.
        int result = 10033;

        String respCode = data.getStringExtra("resultCode");

        Log.i("fendatro", "requestCode : " + requestCode);
        Log.i("fendatro", "resultCode : " + resultCode);
        Log.i("fendatro", "respCode : " + respCode);

        // Falls back to the "pay_result" extra when "resultCode" is absent or empty.
        if (TextUtils.isEmpty(respCode)) {
            respCode = data.getStringExtra("pay_result");
        }
        // Matching ignores case, so "SUCCESS" counts as success.
        if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
            msg = "支付成功";
            SDK.getInstance().onResult(10,"pay success");
            result = 10;
        } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel")
                || TextUtils.isEmpty(respCode) || respCode.equals("NOTPAY")) {
            SDK.getInstance().onResult(33,
                        "pay cancel");
            msg = "支付取消";
            result = 33;
        } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
            msg = "支付失败";
            SDK.getInstance().onResult(11,
                        "pay fail");
            result = 11;
        }
        // Posted once for every result that gets this far, including the unmatched 10033 case.
        EventBus.getDefault().post(new PayResultEvent(result, msg));
    }

    /**
     * 判断是否为丸子SDK渠道号
     * 丸子官方渠道号为1或67
     */
    public boolean isOffical(){
        // An empty or null channel id counts as non-official.
        if(TextUtils.isEmpty(BaseInfo.gChannelId)){
            return false;
        }else{
            return BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("67");
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        SDK.getInstance().onCreate(activity, savedInstanceState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The pay result is handled before SDK sees the Activity result.
        payActivityResult(requestCode,resultCode,data);
        SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onStart(Activity activity) {
        SDK.getInstance().onStart(activity);
    }

    public void onPause(Activity activity) {
        SDK.getInstance().onPause(activity);
        LogReportUtils.getDefault().onPauseReport(activity);
    }

    public void onResume(Activity activity) {
        SDK.getInstance().onResume(activity);
        LogReportUtils.getDefault().onResumeReport(activity);
    }

    public void onNewIntent(Intent intent) {
        SDK.getInstance().onNewIntent(intent);
        LogReportUtils.getDefault().onNewIntentReport(intent);
    }

    public void onStop(Activity activity) {
        SDK.getInstance().onStop(activity);
        LogReportUtils.getDefault().onStopReport(activity);
    }

    public void onDestroy(Activity activity) {
        SDK.getInstance().onDestroy(activity);
        LogReportUtils.getDefault().onDestroyReport(activity);
        Log.i("fendatro", "fendatro sdk onDestroy");

        // With the exit-dialog metadata set, destroying this Activity also ends the whole process,
        // which completes the "exit" choice from showExitDialog.
        if(CommonUtils.getBooleanFromMateData(activity,"IS_FENDATRO_EXITDIALOG")){
            System.exit(0);
        }

    }

    public void onRestart(Activity activity) {
        SDK.getInstance().onRestart(activity);
        LogReportUtils.getDefault().onRestartReport(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SDK.getInstance().onConfigurationChanged(newConfig);
        // Only official channels show the float view, so only they restore it after a
        // configuration change.
        if (isOffical()){
            FloatView.getInstance().resumePop();
        }
        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
    }
    /**
     * 权限回调
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSaveInstanceState(Bundle outState) {
        SDK.getInstance().onSaveInstanceState(outState);
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        SDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    private void showExitDialog(final Activity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("确认退出游戏？");
        builder.setMessage("点击确认退出或者返回游戏");
        builder.setCancelable(true);
        // "Back" only closes the dialog.
        builder.setPositiveButton("返回",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNeutralButton("退出",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the float view before finishing the Activity; no exit code is raised
                // here, and onDestroy ends the process.
                FloatView.getInstance().onDestroyFloatView();
                activity.finish();
            }
        });

        builder.show();
    }

}
