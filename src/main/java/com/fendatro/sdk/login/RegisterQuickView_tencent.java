/*
 * Offers the quick-registration form used with LoginDialog_tencent. On creation it requests a
 * generated account and password, sending the global app id and fixed registration parameters, and
 * fills both fields; the refresh icon repeats that request. Registering needs the agreement box
 * ticked and both fields non-empty, then posts the trimmed values with the same fixed parameters.
 * Success turns on auto-login and password saving, hands the result to ControlCenter and reports
 * it. The agreement text opens a fixed link in CommonWebActivity, and the visibility box switches
 * the password between plain and masked text.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.ControlCenter;
import com.fendatro.sdk.activity.CommonWebActivity;
import com.fendatro.sdk.dialog.LoginDialog_tencent;
import com.fendatro.sdk.model.FastRegResult;
import com.fendatro.sdk.model.RegSucResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

/**
 * @文件名称: RegisterQuickView_tencent
 * @描述信息: 快速注册视图
 */
public class RegisterQuickView_tencent extends FrameLayout {


    private EditText mEtaccount_login_account;
    private EditText mEtAccountLoginPassword;
    private Button mBtnAccountLoginRe;
    private ImageView iv_login_refurbish;
    private CheckBox fendatro_cb_account_login_hide_show;
    private TextView fendatro_tv_accept_agreement;
    private CheckBox fendatro_cb_accept_agreement;
    private Activity mActivity;
    private View mView;

    /**
     * This path stores no dialog reference; otherwise it binds the controls and then starts the
     * account request, like the dialog constructor.
     */
    public RegisterQuickView_tencent(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_register_quick_tencent"), this);
        mActivity = context;
        initView();
        initData();
    }



    private LoginDialog_tencent mLoginDialog;
    /**
     * Keeps the owning dialog, then binds the controls before requesting the account so the
     * response has fields to fill.
     */
    public RegisterQuickView_tencent(Activity context, LoginDialog_tencent mLoginDialog) {
        super(context);
        this.mLoginDialog = mLoginDialog;
        this.mActivity = context;
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_register_quick_tencent"), this);
        initView();
        initData();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initData() {
        // Sends the global app id with fixed values: an empty adid, server id 1 and registration
        // type 1; the registration request repeats the last three.
        HttpUtils.getInstance().postBASE_URL().addDo("fastreg").addParams("appid", BaseInfo.gAppId)
                .addParams("adid", "")
                .addParams("server_id", "1")
                .addParams("reg_type", "1")
                .isShowprogressDia(mActivity, true, "账号获取中").build().execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {

            @Override
            protected void onNext(FastRegResult result) {
                // A response without info leaves both fields as they were, and each successful
                // response overwrites both fields.
                if (null != result&&null != result.getInfo()) {
                    mEtaccount_login_account.setText(result.getInfo().getUname());
                    mEtAccountLoginPassword.setText(result.getInfo().getPwd());
                }
            }

            @Override
            protected void onError(int code, String msg) {
                ToastUtils.toastShow(mActivity, msg);
            }
        });
    }

    private void initView() {
        mEtaccount_login_account = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_account"));
        mEtAccountLoginPassword = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_password"));
        mBtnAccountLoginRe = (Button) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_reg"));
        mBtnAccountLoginRe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fendatro_cb_accept_agreement.isChecked()) {
                    initRegister();
                } else {
                    ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                }
            }
        });
        iv_login_refurbish = (ImageView) mView.findViewById(RUtils.addRInfo("id", "iv_login_refurbish"));
        iv_login_refurbish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initData();
            }
        });
        fendatro_tv_accept_agreement = (TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_accept_agreement"));
        // setFlags replaces every paint flag with underline alone, and the next line adds
        // anti-aliasing back.
        fendatro_tv_accept_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        fendatro_tv_accept_agreement.getPaint().setAntiAlias(true);
        fendatro_tv_accept_agreement.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), CommonWebActivity.class).putExtra("url", "http://www.sdk.example/app/xieyi.html"));
            }
        });
        fendatro_cb_accept_agreement = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));
        fendatro_cb_account_login_hide_show = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_account_login_hide_show"));
        // Only changes of the checked state switch the mode, so the password's starting display
        // comes from the layout.
        fendatro_cb_account_login_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEtAccountLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Keeps the cursor at the end of the password after the display mode switches.
                mEtAccountLoginPassword.setSelection(mEtAccountLoginPassword.length());
            }
        });
    }

    /**
     * 注册用户
     */
    protected void initRegister() {
        // isEmpty checks the raw text, so whitespace-only input passes and is sent as an empty
        // string once trimmed; for example, a single space has length 1 but becomes "".
        if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
            ToastUtils.toastShow(mActivity, "未获取账号");
            return;
        } else if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
            ToastUtils.toastShow(mActivity, "未获取密码");
            return;
        } else {
            // The account and password are trimmed before sending, and the fixed parameters match
            // those sent with the account request.
            HttpUtils.getInstance().postBASE_URL().addDo("reg")
                    .addParams("uname", mEtaccount_login_account.getText().toString().trim())
                    .addParams("pwd", mEtAccountLoginPassword.getText().toString().trim())
                    .addParams("cplaceid", "")
                    .addParams("adid", "")
                    .addParams("server_id", "1")
                    .addParams("reg_type", "1")
                    .isShowprogressDia(mActivity, true).build().execute(new CallBackAdapter<RegSucResult>(RegSucResult.class) {
                @Override
                protected void onNext(RegSucResult result) {
                    // Auto-login and password saving are both switched on in preferences for the
                    // new account.
                    SPUtils.put(mActivity, "isautologin", true);
                    SPUtils.put(mActivity, "savepsd", true);
                    // Passes null in the account position and the password read untrimmed from the
                    // field at response time, together with the channel id and session id; here
                    // registerSuccess runs before the success report.
                    ControlCenter.getInstance().registerSuccess(mActivity, null, mEtAccountLoginPassword.getText().toString(), true, BaseInfo.gChannelId, result.getSessionid());
                    // result.getInfo() is dereferenced without a check, so this relies on the
                    // success response carrying info.
                    LogReportUtils.getDefault().onRegisterSuccReport(mActivity,result.getInfo().getUname());
                }

                @Override
                protected void onError(int code, String msg) {
                    ToastUtils.toastShow(getContext(), msg);
                    // Failures are both shown to the user and reported with the server's code and
                    // message.
                    LogReportUtils.getDefault().onRegisterErrorReport(code,msg);
                }
            });
        }
    }
}
