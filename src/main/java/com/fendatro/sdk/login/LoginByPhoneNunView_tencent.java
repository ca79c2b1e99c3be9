/*
 * Shows a phone-number login form inside a login dialog: the user first requests a verification
 * code, then submits it to log in. The code request's result is kept in mResult, and its session
 * id is what the login request sends along with the typed code. The code must therefore be
 * requested before login can proceed, and each later successful request replaces the stored
 * result. A successful login stores the returned session in shared static state, closes the dialog
 * and reports the login. The back controls close the dialog and turn off the saved auto-login
 * flag, and all four clickable views go through one onClick dispatcher.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.LoginMobileBaseDialog;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

/**
 * Lays the inflated form over itself and acts as the single click listener for every control that
 * initView wires up.
 */
public class LoginByPhoneNunView_tencent extends FrameLayout implements View.OnClickListener {

    private EditText mET_PhoneNumInput;
    private EditText mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;
    private Button mBtn_LoginByPhoneNum;
    private View mView;
    private Activity mActivity;
    /**
     * Result of the latest successful code request; it stays null until one succeeds, and
     * doPhoneLogin will not send anything while it is null.
     */
    private GetVerificationCodeResult mResult;

    private TextView fendatro_tv_backtologintype;
    private ImageView fendatro_img_backtologintype;
    private TextView fendatro_tv_sdkversion;
    private LoginMobileBaseDialog mLoginDialog;

    /**
     * Inflates the layout without attaching it to this view and does not run initView or set the
     * activity or dialog, so this path binds no controls.
     */
    public LoginByPhoneNunView_tencent(Context context, AttributeSet attrs) {
        super(context, attrs);
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum_tencent"), null);
    }

    public LoginByPhoneNunView_tencent(Context context, LoginMobileBaseDialog mLoginDialog) {
        super(context);
        this.mLoginDialog = mLoginDialog;
        // The context is cast to Activity, so callers must pass an Activity; it is used for
        // toasts, progress dialogs and preferences.
        mActivity = (Activity) context;
        // Inflating with this as the root attaches the layout, which is why initView can also look
        // up a view directly on this rather than on mView.
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum_tencent"), this);
        initView();
    }

    private void initView() {
        fendatro_img_backtologintype = (ImageView) findViewById(RUtils.addRInfo("id","fendatro_img_backtologintype"));
        fendatro_tv_backtologintype = (TextView) mView.findViewById(RUtils.addRInfo("id","fendatro_tv_backtologintype"));
        fendatro_tv_sdkversion = (TextView) mView.findViewById(RUtils.addRInfo("id","fendatro_tv_sdkversion"));
        fendatro_tv_sdkversion.setText("v1.1.4");
        mET_PhoneNumInput = (EditText) mView.findViewById(RUtils.addRInfo("id","fendatro_phonenum_input"));
        mET_VerificationCodeInput = (EditText) mView
                .findViewById(RUtils.addRInfo("id","fendatro_verificationcode_input"));
        mBtn_GetVerificationCode = (CountDownTimerButton) mView
                .findViewById(RUtils.addRInfo("id","fendatro_btn_getverificationcode"));
        mBtn_LoginByPhoneNum = (Button) mView.findViewById(RUtils.addRInfo("id","fendatro_btn_login_phonenum"));
        // Registering this as the listener for all four controls routes every click to onClick,
        // which tells them apart by object identity.
        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);
        fendatro_tv_backtologintype.setOnClickListener(this);
        fendatro_img_backtologintype.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtn_GetVerificationCode) {
            getVerificationCode();
        } else if (v == mBtn_LoginByPhoneNum) {
            doPhoneLogin();
        } else if (v == fendatro_tv_backtologintype||v == fendatro_img_backtologintype) {
            mLoginDialog.dismissAllowingStateLoss();
            // Leaving the phone screen records auto-login as off in preferences after the dialog
            // is dismissed.
            SPUtils.put(mActivity, "isautologin", false);
        }
    }

    private void getVerificationCode() {
        // Sends the phone text exactly as typed, with no local check, under a progress dialog; any
        // rejection arrives through onError and is shown as a toast.
        HttpUtils.getInstance().postBASE_URL().addDo("get_login_phone_code").addParams("phone", mET_PhoneNumInput.getText().toString())
                .isShowprogressDia(mActivity, true, "验证码发送中").build().execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
            @Override
            protected void onNext(GetVerificationCodeResult result) {
                // Only a successful response starts the button's countdown and stores the result
                // whose session id the login request needs.
                mBtn_GetVerificationCode.startTimer();
                mResult = result;
                ToastUtils.toastShow(mActivity, "发送验证码成功");
            }

            @Override
            protected void onError(int code, String msg) {
                ToastUtils.toastShow(mActivity, msg);
            }
        });

    }

    private void doPhoneLogin() {
        if (mResult != null) {
            // The typed code is sent with the session id from the last successful code request,
            // not with the phone field, so editing the number afterwards does not change what is
            // checked.
            HttpUtils.getInstance().postBASE_URL().addDo("check_login_phone_code").addParams("phpsessid", mResult.getSessionid())
                    .addParams("code", mET_VerificationCodeInput.getText()
                            .toString())
                    .isShowprogressDia(mActivity, true, "登陆中...").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn gSessionObj) {
                    // The session goes into the static BaseInfo field, which other SDK code
                    // shares, before the dialog closes and the login is reported.
                    BaseInfo.gSessionObj = gSessionObj;
                    mLoginDialog.dismissAllowingStateLoss();
                    LogReportUtils.getDefault().onLoginReport(gSessionObj);
                }

                @Override
                protected void onError(int code, String msg) {
                    ToastUtils.toastShow(mActivity, msg);
                }

                @Override
                public void onErrorData(int code, String msg, String extra1, String extra2) {
                    // Keeps the adapter's default error handling, then also reports the login
                    // failure with the message and both extra fields.
                    super.onErrorData(code, msg, extra1, extra2);
                    LogReportUtils.getDefault().onLoginErrorReport(msg, extra1, extra2);
                }
            });
        } else {
            // Reached when no code request has succeeded yet, so there is no session id to send.
            ToastUtils.toastShow(mActivity, "请先获取验证码");
        }

    }
}
