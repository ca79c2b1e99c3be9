/*
 * Login happens in two requests. The first sends the phone number and keeps the returned result,
 * whose session id ties the code to that request. The second sends that session id with the typed
 * code; on success it stores the session, starts the float view service, reports the login and
 * posts a success event. Login is blocked until a code request has succeeded. A failed request
 * posts only a failure event, so the hosting dialog decides what the user sees.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fendatro.demo.eventbus.LoginEvent;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

import de.greenrobot.event.EventBus;

/**
 * 手机验证码登录页（LoginDialog 内）。结果以 LoginEvent 告知对话框：1 成功，2 失败。
 */
public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private EditText mET_PhoneNumInput;
    private EditText mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;
    private Button mBtn_LoginByPhoneNum;
    /**
     * Null until a code request succeeds; a later successful request replaces it, so the newest
     * session id is the one that is checked.
     */
    private GetVerificationCodeResult mResult;

    public LoginByPhoneNunView(Activity context) {
        super(context);
        mActivity = context;
        View view = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum"), this);
        mET_PhoneNumInput = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_phonenum_input"));
        mET_VerificationCodeInput = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_verificationcode_input"));
        mBtn_GetVerificationCode = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_getverificationcode"));
        mBtn_LoginByPhoneNum = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_phonenum"));
        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtn_GetVerificationCode) {
            // Only emptiness is checked here; the number's format is left to the server.
            if (mET_PhoneNumInput.getText().toString().trim().length() == 0) {
                ToastUtils.toastShow(mActivity, "请输入手机号");
                return;
            }
            getVerificationCode();
        } else if (v == mBtn_LoginByPhoneNum) {
            // The checks run in order: a code must have been requested first, and only then is the
            // typed code checked for being empty.
            if (mResult == null) {
                ToastUtils.toastShow(mActivity, "请先获取验证码");
            } else if (mET_VerificationCodeInput.getText().toString().trim().length() == 0) {
                ToastUtils.toastShow(mActivity, "请输入验证码");
            } else {
                doPhoneLogin();
            }
        }
    }

    private void getVerificationCode() {
        HttpUtils.getInstance().postBASE_URL().addDo("get_login_phone_code").addParams("phone", mET_PhoneNumInput.getText().toString().trim())
                .isShowprogressDia(mActivity, true, "验证码发送中").build().execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
            @Override
            protected void onNext(GetVerificationCodeResult result) {
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button usable at once.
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
        // The session id from the code request goes back as phpsessid, pairing this check with the
        // code that was sent.
        HttpUtils.getInstance().postBASE_URL().addDo("check_login_phone_code").addParams("phpsessid", mResult.getSessionid())
                .addParams("code", mET_VerificationCodeInput.getText().toString().trim())
                .isShowprogressDia(mActivity, true, "登陆中...").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onNext(LoginReturn ret) {
                // The login result replaces the shared session before the float view service
                // starts.
                BaseInfo.gSessionObj = ret;
                // 验证码登录没有密码，不记入本地账号
                LoginControl.getInstance().startFloatViewService(mActivity, ret, "", false, "1", true);
                LogReportUtils.getDefault().onLoginReport(ret);
                EventBus.getDefault().post(new LoginEvent(1));
            }

            @Override
            protected void onError(int code, String msg) {
                // No toast is shown here; the failure is reported through the event.
                EventBus.getDefault().post(new LoginEvent(2));
            }

            @Override
            public void onErrorData(int code, String msg, String extra1, String extra2) {
                // Extra error details go to the log report, separately from the failure event.
                LogReportUtils.getDefault().onLoginErrorReport(msg, extra1, extra2);
            }
        });
    }
}
