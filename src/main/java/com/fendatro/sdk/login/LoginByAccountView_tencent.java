/*
 * A FrameLayout page that LoginDialog_tencent hosts. It pre-fills the last saved account and
 * password, checks both fields, and posts a login request. On success it stores the session, sets
 * the auto-login and save-password preferences, starts the float view service and reports the
 * login. Other taps either switch the owning dialog to its quick-register page or open the
 * forgot-password dialog.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.dialog.ForgetPsdDialog;
import com.fendatro.sdk.dialog.LoginDialog_tencent;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

/**
 * 腾讯版账号登录页：填入上次登录的账号，登录成功后记住账号并开启自动登录；“快速注册”切回 LoginDialog_tencent 的注册页。
 */
public class LoginByAccountView_tencent extends FrameLayout implements View.OnClickListener {

    private Activity mActivity;
    private LoginDialog_tencent mLoginDialog;
    private EditText mET_Account;
    private EditText mET_PassWord;
    private Button mLogin;
    private TextView mRegister;
    private TextView mForgetPassword;

    public LoginByAccountView_tencent(Activity context, LoginDialog_tencent loginDialog) {
        super(context);
        mActivity = context;
        mLoginDialog = loginDialog;
        View view = inflate(context, RUtils.addRInfo("layout", "fendatro_login_account_tencent"), this);
        mET_Account = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_account_login_account"));
        mET_PassWord = (EditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_account_login_password"));
        mLogin = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_account"));
        mRegister = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_registeraccount"));
        mForgetPassword = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_login_forget_password"));
        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);

        // The fields are filled straight from the record's u and p, so a saved password appears as
        // soon as the page is built.
        LoginInfo last = LoginInfoUtils.getLastLoginInfo(mActivity, LoginInfoUtils.getLoginInfoFormSDCard());
        mET_Account.setText(last.getU());
        mET_PassWord.setText(last.getP());
    }

    @Override
    public void onClick(View v) {
        if (v == mLogin) {
            // Both values are trimmed, so leading or trailing spaces in a password are never sent.
            final String account = mET_Account.getText().toString().trim();
            final String password = mET_PassWord.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                ToastUtils.toastShow(mActivity, "请输入账号");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.toastShow(mActivity, "请输入密码");
                return;
            }
            // Only the length decides the type: a password of exactly 32 characters is sent as
            // type 2, and any other length, such as 8, as type 1.
            final int type = (password.length() == 32) ? 2 : 1;
            HttpUtils.getInstance().postBASE_URL().addDo("login").addParams("uname", account).addParams("pwd", password).addParams("type", type + "")
                    .isShowprogressDia(mActivity, true, "登陆中").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn ret) {
                    // Success is judged by the presence of info, not by ret. A reply without info
                    // shows a generic failure toast.
                    if (ret.getInfo() != null) {
                        BaseInfo.gSessionObj = ret;
                        SPUtils.put(mActivity, "isautologin", true);
                        SPUtils.put(mActivity, "savepsd", true);
                        // Unlike the phone login, this passes the typed password and true where
                        // the phone login passes an empty password and false.
                        LoginControl.getInstance().startFloatViewService(mActivity, ret, password, true, "1", true);
                        LogReportUtils.getDefault().onLoginReport(ret);
                    } else {
                        ToastUtils.toastShow(mActivity, "登录失败");
                    }
                }

                @Override
                protected void onError(int code, String message) {
                    // Shows the server's message as is.
                    ToastUtils.toastShow(mActivity, message);
                }
            });
        } else if (v == mRegister) {
            // Stays inside the same dialog; the dialog swaps to its quick-register page.
            mLoginDialog.showRegisterQuickView();
        } else if (v == mForgetPassword) {
            new ForgetPsdDialog().show(mActivity.getFragmentManager(), "forgetPsdDialog");
        }
    }
}
