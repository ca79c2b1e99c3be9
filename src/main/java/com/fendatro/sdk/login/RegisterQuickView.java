/*
 * Offers one-tap registration: on creation it fetches a generated account name and password from
 * the server and fills both fields, and the refresh icon fetches a new pair. Registering requires
 * the agreement box to be ticked and both fields to be non-empty, then posts the trimmed values.
 * Success turns on the auto-login and save-password preferences, reports the registration and
 * passes account, password, channel id and session id to ControlCenter. The Activity-only
 * constructor also asks the server for an agreement link that replaces the default one opened when
 * the agreement text is tapped. The password starts in plain text and the visibility box switches
 * it between plain and masked.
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
import com.fendatro.sdk.model.FastRegResult;
import com.fendatro.sdk.model.GetAccountMessage;
import com.fendatro.sdk.model.RegSucResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CustomEditText;

/**
 * Binds its controls in initView and then starts the account request, so the response can be
 * written into fields that already exist.
 */
public class RegisterQuickView extends FrameLayout {


    private EditText mEtAccountLoginPassword;
    private Button mBtnAccountLoginRe;
    private ImageView iv_login_refurbish;
    private CustomEditText mEtaccount_login_account;
    private CheckBox fendatro_cb_account_login_hide_show;
    private TextView fendatro_tv_accept_agreement;
    private CheckBox fendatro_cb_accept_agreement;
    private Activity mActivity;
    private View mView;
    /**
     * Read when the agreement text is clicked, so a link delivered later by initAgreement takes
     * effect without rebinding the listener.
     */
    private String fendatro_tv_accept_agreement_url = "https://image.sdk.example/html/xieyi.html";

    /**
     * Unlike the Activity-only constructor, this path does not call initAgreement, so the default
     * agreement link stays in use.
     */
    public RegisterQuickView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_register_quick"), this);
        mActivity = context;
        initView();
        // initView runs first because the asynchronous account response writes into the two fields
        // that initView looks up.
        initData();
    }

    public RegisterQuickView(Activity context) {
        super(context);
        this.mActivity = context;
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_register_quick"), this);
        initView();
        initData();
        initAgreement();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initData() {
        // Each call, including every refresh, shows a progress dialog and overwrites both fields
        // with the new pair; a response with no info leaves the current text unchanged, and a
        // failure only shows a toast.
        HttpUtils.getInstance().postBASE_URL().addDo("get_reg_user")
                .isShowprogressDia(mActivity, true, "账号获取中").build().execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {

            @Override
            protected void onNext(FastRegResult result) {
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

    /**
     * 用服务端下发的协议地址替换默认地址
     */
    private void initAgreement() {
        // Runs without a progress dialog; a missing or empty link keeps the current value, and a
        // failure is only shown as a toast.
        HttpUtils.getInstance().postBASE_URL().addDo("update").isShowprogressDia(mActivity,false).build().execute(new CallBackAdapter<GetAccountMessage>(GetAccountMessage.class) {
            @Override
            protected void onNext(GetAccountMessage result) {
                if (null != result&&null != result.getInfo() && !TextUtils.isEmpty(result.getInfo().getAgreement_url())) {
                    fendatro_tv_accept_agreement_url = result.getInfo().getAgreement_url();
                }
            }

            @Override
            protected void onError(int code, String msg) {
                ToastUtils.toastShow(mActivity, msg);
            }
        });
    }

    private void initView() {
        mEtaccount_login_account = (CustomEditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_account"));
        mEtAccountLoginPassword = (EditText) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_password"));

        // Whenever the account field's delete callback fires, the password field is emptied too.
        mEtaccount_login_account.setmDelListener(new CustomEditText.CustomEditTextDelListener() {
            @Override
            public void DelStr() {
                mEtAccountLoginPassword.setText("");
            }
        });
        // Starts with the password readable; the checkbox listener below only switches the mode
        // when the box's checked state changes.
        mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mBtnAccountLoginRe = (Button) mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_reg"));
        mBtnAccountLoginRe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // fendatro_cb_accept_agreement is assigned later in initView, but clicks can only
                // arrive after initView returns, so it is set by then.
                if (fendatro_cb_accept_agreement.isChecked()) {
                    initRegister();
                } else {
                    ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                }
            }
        });
        iv_login_refurbish = (ImageView) mView.findViewById(RUtils.addRInfo("id", "iv_login_refurbish"));
        fendatro_tv_accept_agreement = (TextView) mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_accept_agreement"));
        // setFlags replaces every paint flag with underline alone, and the next line adds
        // anti-aliasing back.
        fendatro_tv_accept_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        fendatro_tv_accept_agreement.getPaint().setAntiAlias(true);
        fendatro_tv_accept_agreement.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), CommonWebActivity.class).putExtra("url", fendatro_tv_accept_agreement_url));
            }
        });
        fendatro_cb_accept_agreement = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));
        iv_login_refurbish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initData();
            }
        });
        fendatro_cb_account_login_hide_show = (CheckBox) mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_account_login_hide_show"));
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
        // isEmpty checks the raw text, so whitespace-only input passes; for example, two spaces
        // have length 2 here but are sent as an empty string after trim.
        if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
            ToastUtils.toastShow(mActivity, "未获取账号");
            return;
        } else if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
            ToastUtils.toastShow(mActivity, "未获取密码");
            return;
        } else {
            // The trimmed values are sent, and the same trimming is applied again when they are
            // handed on after success.
            HttpUtils.getInstance().postBASE_URL().addDo("reg").addParams("uname", mEtaccount_login_account.getText().toString().trim())
                    .addParams("pwd", mEtAccountLoginPassword.getText().toString().trim())
                    .isShowprogressDia(mActivity, true).build().execute(new CallBackAdapter<RegSucResult>(RegSucResult.class) {
                @Override
                protected void onNext(RegSucResult result) {
                    // Auto-login and password saving are both switched on in preferences for the
                    // newly registered account.
                    SPUtils.put(mActivity, "isautologin", true);
                    SPUtils.put(mActivity, "savepsd", true);
                    // result.getInfo() is dereferenced without a check, so this relies on the
                    // success response carrying info.
                    LogReportUtils.getDefault().onRegisterSuccReport(mActivity,result.getInfo().getUname());
                    // Account and password are read from the fields again when the response
                    // arrives, so any edits made while the request was pending are what get passed
                    // on.
                    ControlCenter.getInstance().registerSuccess(mActivity, mEtaccount_login_account.getText().toString().trim(), mEtAccountLoginPassword.getText().toString().trim(), true, BaseInfo.gChannelId, result.getSessionid());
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
