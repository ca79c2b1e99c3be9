/*
 * Shows a payment dialog for the order held by ConnectSDK, lets the user pick the WX or ZFB
 * channel, and runs the payment through a chain of HTTP calls. A channel click stores the choice
 * in BaseInfo.PayType. getPayType then asks the server which pay_do method to use, falling back to
 * a web method on error, and toPay fetches pay parameters for that method and routes them to a web
 * page, a payment plugin, MobileSecurePayer or WftPayManager. A result comes back either as a
 * PayResultEvent over EventBus or through onActivityResult, which queries the order status once
 * after 200 ms. Static flags in Constants track whether the dialog is showing and whether a web
 * payment is waiting for a query.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.commom.paywftlibrary.WftPayManager;
import com.commom.paywftlibrary.bean.RequestParm;
import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.alipay.MobileSecurePayer;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.demo.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.ControlCenter;
import com.fendatro.sdk.activity.WebReActivity;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.AppInfo;
import com.fendatro.sdk.model.PayDoPlatform;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.model.PayParamsResult;
import com.fendatro.sdk.model.PmdResult;
import com.fendatro.sdk.model.WebPayPayquery;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.Constants;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.StringHelper;
import com.fendatro.sdk.widget.LoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Dialog fragment that is its own click listener for the close button, the service name and both
 * channel rows, and an EventBus subscriber for PayResultEvent.
 */
public class PayDialog extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout fendatro_ll_wxpay;
    private LinearLayout fendatro_ll_zfbpay;
    private TextView fendatro_tv_service_name;
    private TextView fendatro_tv_game_name;
    private TextView fendatro_tv_game_hint;
    private TextView fendatro_tv_price;
    private TextView fendatro_tv_price_discount;
    private ImageView fendatro_iv_close_dia;
    private PayParams mPayParams;
    private LoadingDialog loadingDialog;
    private Timer timer;
    /**
     * Channel tags written to BaseInfo.PayType; getPayType sends the wx_switch request for WX and
     * ali_switch for any other value.
     */
    private final String PayChannel_ZFB = "ZFB";
    private final String PayChannel_WX = "WX";
    /**
     * pay_do method names that toPay compares with the server's answer; the iPayNowWxApp and
     * ZftWxApp methods get no action in toPay.
     */
    private final String PayType_WX_XZZF = "iPayNowWxApp";
    private final String PayType_WX_WFT = "wftWxApp";
    private final String PayType_WX_ZFT = "ZftWxApp";

    private final String PayType_ZFB_XZZF = "iPayNowAliApp";
    private final String PayType_ZFB_OFFICAL = "AliAppOfficial";

    /**
     * w_htm and w_ym are the fallbacks used when the switch request fails, and toPay opens
     * WebReActivity for both; w_xcx goes through WftPayManager.payXcx.
     */
    private final String PayType_WEB_WX = "w_htm";
    private final String PayType_WEB_ZFB = "w_ym";
    private final String PAYTYPE_APP_XCX = "w_xcx";
    /**
     * Per-instance lock around creating and running MobileSecurePayer, so it only serializes calls
     * made through this one dialog.
     */
    private Object payLock = new Object();
    /**
     * Argument key shared by payDiaShow, which stores the discount bean, and initView, which reads
     * it back.
     */
    private static final String PAYORDERRESULT = "payorderresult";

    @Override
    public void initView(View view) {
        // Resets the global pay-callback flag each time the view is built, before any payment
        // starts.
        Constants.ISPAYCALLBACK = false;
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back counts as a cancellation: it reports code 33 and closes, consuming the key.
                // Menu is consumed and ignored, and every other key passes on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("fendatro", "onkeydown");
                    SDK.getInstance().onResult(33, "pay cancel");
                    dismiss();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                    return true;
                }
                return false;
            }
        });
        // With no app id the platform has not been initialized, so it is initialized with this
        // dialog's context and the dialog closes at once, before EventBus registration and view
        // binding; the user has to open payment again.
        if (StringHelper.isBlank(BaseInfo.gAppId)) {
            //未初始化时重新初始化平台
            AppInfo info = new AppInfo();
            info.setCtx(mContext);
            ControlCenter.getInstance().initPlatform(info);
            dismiss();
            return;
        }
        //注册订阅者
        EventBus.getDefault().register(this);
        //禁止点击空白退出
        getDialog().setCanceledOnTouchOutside(false);

        initData();
        //跑马灯
        fendatro_ll_notify = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_notify"));
        // The notice bar starts invisible and becomes visible only when the pmd request returns a
        // title.
        fendatro_ll_notify.setVisibility(View.INVISIBLE);
        fendatro_tv_notify_paomadeng = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_notify"));
        fendatro_iv_pay_notify = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_pay_notify"));
        // The frame animation is started only in setNotifyPaomadeng's success callback.
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(RUtils.addRInfo("drawable", "fendatro_pay_notify_anim"));
        fendatro_iv_pay_notify.setImageDrawable(mFrameAnim);
        // The notice is requested only for a logged-in user with both a username and a session id.
        if (SDK.getInstance().getUser() != null && !TextUtils.isEmpty(SDK.getInstance().getUser().getUsername()) && !TextUtils.isEmpty(SDK.getInstance().getUser().getSessionid())) {
            setNotifyPaomadeng();
        }
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_tv_service_name = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_service_name"));
        fendatro_tv_service_name.setOnClickListener(this);
        fendatro_tv_game_name = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_game_name"));
        fendatro_tv_price = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_price"));
        fendatro_tv_game_hint = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_game_hint"));
        fendatro_tv_price_discount = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_price_discount"));
        fendatro_ll_wxpay = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_wxpay"));
        fendatro_ll_wxpay.setOnClickListener(this);//微信支付
        fendatro_ll_zfbpay = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_ll_zfbpay"));
        fendatro_ll_zfbpay.setOnClickListener(this);//支付宝支付
        // Reloads the pay params that initData already read; every label below comes from this
        // object.
        mPayParams = ConnectSDK.getInstance().getPayParams();
        fendatro_tv_price.setText("金额：" + mPayParams.getPrice() + "元");
        fendatro_tv_service_name.setText("【" + mPayParams.getServerName() + "】" + "- ");
        fendatro_tv_game_hint.setText(mPayParams.getProductDesc());
        fendatro_tv_game_name.setText(mPayParams.getRoleName());

        /*今日头条订单上报*/
        if (BaseInfo.gChannelId.equals("1") || BaseInfo.gChannelId.equals("68")) {
            // The order report runs only for channel ids 1 or 68, and only when this manifest
            // meta-data value is non-zero; a value of 0 skips it.
            int appiid = CommonUtils.getIntFromMateData(getActivity(), "FENDATRO_JRTT_APPIID");
            if (appiid != 0) {
                LogReportUtils.getDefault().getOrderReport(mPayParams);
            }
        }

        if (fendatro_tv_price_discount != null) {
            Bundle arguments = getArguments();
            // Expects arguments set by payDiaShow. The bean is null when payDiaShow was given a
            // null discount, and that shows no discount.
            PayOrderResult.DiscountBean discountBean = (PayOrderResult.DiscountBean) arguments.get(PAYORDERRESULT);
            // has_discount must be exactly 1. In that case the label is shown and the price text
            // is replaced by the after-discount money as sent, without the 金额 prefix.
            if (null != discountBean && discountBean.getHas_discount() == 1) {
                fendatro_tv_price_discount.setVisibility(View.VISIBLE);
                fendatro_tv_price_discount.setText(discountBean.getDiscount_label());
                fendatro_tv_price.setText(discountBean.getAfter_discount_money());
            } else {
                fendatro_tv_price_discount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * activity调用
     */
    public static final PayDialog payDiaShow(Activity activity, String platform, PayOrderResult.DiscountBean discountBean) {
        // Builds a fresh dialog carrying the discount bean and the platform name in its arguments.
        // It returns that dialog so the caller can hold on to it.
        PayDialog dialog = new PayDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PAYORDERRESULT, discountBean);
        bundle.putString("PLATFORM", platform);
        dialog.setArguments(bundle);
        if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, instead of throwing; in that case the dialog is not restored if the
            // activity is recreated.
            activity.getFragmentManager().beginTransaction().add(dialog, "payDialog").commitAllowingStateLoss();
        } else {
            activity.getFragmentManager().beginTransaction().show(dialog).commitAllowingStateLoss();
        }
        return dialog;
    }

    private void initData() {
        mPayParams = ConnectSDK.getInstance().getPayParams();
    }

    //跑马灯
    private LinearLayout fendatro_ll_notify;
    private TextView fendatro_tv_notify_paomadeng;
    private ImageView fendatro_iv_pay_notify;
    private AnimationDrawable mFrameAnim;

    private void setNotifyPaomadeng() {
        // Posts do=pmd for the notice text. On error it hides the bar and toasts the server
        // message. On success it starts the animation and shows the title when one is present.
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("pmd")
                .build()
                .execute(new Callback<PmdResult>(PmdResult.class) {
                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        fendatro_ll_notify.setVisibility(View.INVISIBLE);
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(PmdResult result) {
                        mFrameAnim.start();
                        if (result.getInfo() != null && !TextUtils.isEmpty(result.getInfo().getTitle())) {
                            fendatro_ll_notify.setVisibility(View.VISIBLE);
                            fendatro_tv_notify_paomadeng.setText(result.getInfo().getTitle());
                        } else {
                            fendatro_tv_notify_paomadeng.setVisibility(View.INVISIBLE);
                        }
                    }


                });
    }

    @Override
    public void onClick(View v) {
        // Set on every click, the close button included; dismiss clears it again.
        Constants.TWPAYDIALOGSHOWING = true;
        if (v == fendatro_iv_close_dia) {
            dismiss();
            // Closing reports code 33 with a cancel message after the dialog is dismissed.
            SDK.getInstance().onResult(33, "支付取消");
            return;
        }
        if (v == fendatro_ll_wxpay) {
            // The channel is kept globally in BaseInfo.PayType, and getPayType and its error
            // fallback read it back. A click on the service name leaves the previously stored
            // channel in place.
            BaseInfo.PayType = PayChannel_WX;
        }
        if (v == fendatro_ll_zfbpay) {
            BaseInfo.PayType = PayChannel_ZFB;
        }
        // Payment starts only when the authentication check reports that no notice was shown;
        // otherwise this click ends here.
        boolean isShow = AuthenticationNoticeDialog.checkAuthenticationBeforePay(mContext);
        if (!isShow) {
            getPayType();
        }
    }

    /*获取支付类型*/
    private void getPayType() {
        // Drops a call that comes within 300 ms of a previous one, as judged by IsFastClickUtils,
        // so a double tap does not start two payments.
        if (IsFastClickUtils.isFastClick(300)) {
            Log.e("fendatro", "多次点击，返回...................");
            return;
        }
        // For example, PayType "WX" sends do=wx_switch, while "ZFB" or any other value sends
        // do=ali_switch.
        String payType = PayChannel_WX.equals(BaseInfo.PayType) ? "wx_switch" : "ali_switch";
        // Needs a logged-in user, because the username is read from SDK.getUser() to build the
        // request.
        HttpUtils.getInstance()
                .postPayChange_URL()
                .addDo(payType)
                .isShowprogressDia(mContext, true)
                .addParams("urN", SDK.getInstance().getUser().getUsername())
                .isShowprogressDia(mContext, true, "正在拉起支付")
                .build()
                .execute(new CallBackAdapter<PayDoPlatform>(PayDoPlatform.class) {
                    @Override
                    protected void onNext(PayDoPlatform result) {
                        // The server's pay_do value decides which branch of toPay runs.
                        toPay(result.getInfo().getPay_do());
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        // On failure the payment still goes ahead through a web method: w_htm for
                        // WX and w_ym otherwise.
                        String pay_do;
                        if (BaseInfo.PayType.equals(PayChannel_WX)) {
                            pay_do = PayType_WEB_WX;
                        } else {
                            pay_do = PayType_WEB_ZFB;
                        }
                        toPay(pay_do);
                    }
                });
    }

    /*去支付*/
    private void toPay(final String op) {
        // Sends the chosen method together with the price cast to int, the user id, the order id,
        // the server id and the username; the server's reply fills PayParamsResult.
        Log.e("fendatro", "SDK PAY : " + op);
        HttpUtils.getInstance()
                .postPay_URL()
                .addParams("op", op)
                .addParams("oiM", (int) mPayParams.getPrice() + "")
                .addParams("uri", SDK.getInstance().getUser().getUserID())
                .addParams("oi", mPayParams.getOrderID())
                .addParams("server_id", mPayParams.getServerId())
                .addParams("urN", SDK.getInstance().getUser().getUsername())
                .isShowprogressDia(mContext, true)
                .build()
                .execute(new CallBackAdapter<PayParamsResult>(PayParamsResult.class) {
                    @Override
                    protected void onNext(final PayParamsResult result) {
                        // Web methods open WebReActivity with the pay url and the now value under
                        // request code 123. When it returns, onActivityResult may query the order
                        // status.
                        if (op.equals(PayType_WEB_WX) || op.equals(PayType_WEB_ZFB)) {
                            Intent intent = new Intent(mContext, WebReActivity.class);
                            intent.putExtra("pay_url", result.getInfo().getMll());
                            intent.putExtra("now", result.getInfo().getNow() + "");
                            startActivityForResult(intent, 123);
                        } else if (op.equals(PayType_WX_WFT)) {//微付通微信支付
                            // Hands the server's token id and trade number to
                            // PayPlugin.unifiedH5Pay, with the int price as the money.
                            RequestMsg msg = new RequestMsg();
                            msg.setMoney((int) mPayParams.getPrice());
                            msg.setTokenId(result.getInfo().getToken_id());
                            msg.setOutTradeNo(result.getInfo().getOi());
                            msg.setTradeType(MainApplication.PAY_WX_WAP);
                            PayPlugin.unifiedH5Pay(mContext, msg);
                        } else if (op.equals(PayType_WX_XZZF) || op.equals(PayType_WX_ZFT)) {
                            //这两种支付方式在此不做处理
                        } else if (op.equals(PayType_ZFB_OFFICAL)) {
                            // For this method the mll field carries the order string, the same
                            // field that holds the page url for web methods.
                            String order = result.getInfo().getMll();
                            Log.e("fendatro", "order : " + order);
                            synchronized (payLock) {
                                MobileSecurePayer msp = new MobileSecurePayer();
                                msp.pay(order, mContext);
                            }
                        } else if (op.equals(PAYTYPE_APP_XCX)) {
                            try {
                                // Class.forName throws ClassNotFoundException when the library is
                                // absent, and the catch below handles that. The call also needs
                                // the fragment still attached to an activity.
                                if ((Class.forName("com.commom.paywftlibrary.WftPayManager") != null) && (getActivity() != null)) {
                                    RequestParm parm = new RequestParm();
                                    parm.setAppId(result.getInfo().getAppletAppId());
                                    parm.setProgramId(result.getInfo().getAppletId());
                                    parm.setTokenId(result.getInfo().getAppletTokenId());
                                    WftPayManager payManager = new WftPayManager(getActivity());
                                    payManager.payXcx(parm);
                                } else {
                                    Log.i("fendatro", "未注入xcx");
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any method not matched above is treated like the web methods and
                            // opens WebReActivity.
                            Intent intent = new Intent(mContext, WebReActivity.class);
                            intent.putExtra("pay_url", result.getInfo().getMll());
                            intent.putExtra("now", result.getInfo().getNow() + "");
                            startActivityForResult(intent, 123);
                        }

                    }


                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        // A failed pay-parameter request ends the payment with the failure code.
                        payFailDeal(errorMsg);
                    }
                });

    }

    /**
     * 支付失败处理
     */
    private void payFailDeal(String msg) {
        // Shared failure path: it closes the loading spinner, reports code 11 with the message and
        // dismisses the dialog.
        LoadingDialog.cancelDialogForLoading();
        SDK.getInstance().onResult(11, msg);
        dismiss();
    }

    /**
     * Set when a PayResultEvent arrives, so that the next getOrderResult skips its status query
     * because the result is already known.
     */
    private boolean isOnEventCallBack = false;//是否event回调了。

    //EventBus回调
    public void onEventMainThread(PayResultEvent event) {
        // Following the EventBus onEventMainThread naming, the handler runs on the main thread. It
        // forwards the event's code and message unchanged, then closes the dialog.
        Log.i("fendatro", "onEventMainThread - PayResultEvent=" + event.getPayCode());
        isOnEventCallBack = true;
        SDK.getInstance().onResult(event.getPayCode(), event.getMsg());
        //支付结束销毁Dialog
        dismiss();
    }

    /**
     * 调用支付结果
     */

    private void getOrderResult() {
        // Consumes the flag, so one event suppresses exactly one query.
        if (isOnEventCallBack) {
            isOnEventCallBack = false;
            return;
        }
        // Schedules a single run 200 ms later on the timer's thread. The request is moved to the
        // UI thread with runOnUiThread because its callbacks touch views and dismiss the dialog.
        timer = new Timer();//实例化Timer类
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the web-pay flag before querying, so later activity results do
                        // not start another query unless the flag is set again.
                        Constants.ISWEBPAY = false;
                        HttpUtils.getInstance()
                                .postPay_URL()
                                .addParams("op", "Payquery")
                                .addParams("oi", mPayParams.getOrderID())
                                .addParams("gmi", BaseInfo.gAppId)
                                .isShowprogressDia(mContext, true, "支付结果查询中")
                                .build()
                                .execute(new CallBackAdapter<WebPayPayquery>(WebPayPayquery.class) {
                                    @Override
                                    protected void onNext(WebPayPayquery result) {
                                        LoadingDialog.cancelDialogForLoading();
                                        // Success needs both a non-null info and success equal to
                                        // "1". Any other value, for example "0", goes to the
                                        // failure path with code 11.
                                        if (result.getInfo() != null && result.getInfo().getSuccess().equals("1")) {
                                            String payMsg = "支付成功";
                                            ToastUtils.toastShow(mContext, payMsg);
                                            SDK.getInstance().onResult(10, payMsg);
                                        } else {
                                            payFailDeal("支付失败");
                                        }
                                        // The timer had only this one task, so it is cancelled and
                                        // released once a response arrives.
                                        if (timer != null) {
                                            timer.cancel();
                                            timer.purge();
                                            timer = null;
                                        }
                                        //支付结束销毁Dialog
                                        dismiss();
                                    }


                                    @Override
                                    protected void onError(int errorCode, String errorMsg) {
                                        if (timer != null) {
                                            timer.cancel();
                                            timer.purge();
                                            timer = null;
                                        }
                                        payFailDeal(errorMsg);
                                    }
                                });
                    }
                });
            }
        }, 200);
    }


    @Override
    public void dismiss() {
        // Clears the global showing flag after the dialog is dismissed; onDestroyView clears it
        // too, for teardown that skips dismiss.
        super.dismiss();
        Constants.TWPAYDIALOGSHOWING = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the EventBus registration made in initView.
        EventBus.getDefault().unregister(this);//解注册
        Constants.TWPAYDIALOGSHOWING = false;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("fendatro", "onActivityResult");
        // Queries the order only while the global web-pay flag is set; results for any request
        // code reach this check, not only code 123.
        if (Constants.ISWEBPAY) {
            getOrderResult();
        }
    }

    @Override
    public String getLayoutId() {
        // The layout is named by a resource string rather than an id, the same way RUtils looks up
        // views.
        return "fendatro_dialog_pay";

    }


}
