/*
 * Runs a forgot-password flow in three steps: request a code for an account and phone, check the
 * code, then open SetPsdDialog. toGetCode sends "getpwd_mobile_code"; on success it starts the
 * button countdown and stores the returned session id both in sessionid and in the static
 * BaseInfo.tempPhpsessid. toChangePsd sends the typed code with BaseInfo.tempPhpsessid as
 * "getpwd_mobile_check". On success, actChangePsd hands the account and sessionid to SetPsdDialog,
 * whose success callback dismisses this dialog.
 */
package com.fendatro.sdk.dialog;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.sdk.dialog.callback.ChangePsdCallBack;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;
import com.fendatro.sdk.widget.CustomEditText;

public class ForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button fendatro_btn_bind_phone;
    private CountDownTimerButton fendatro_btn_get_code;
    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_tv_top_title;
    private CustomEditText fendatro_input_account;
    private CustomEditText fendatro_input_phone;
    private CustomEditText fendatro_et_input_code;
    /**
     * Session id from the latest successful code reply; it stays null until a code has been sent.
     */
    private String sessionid;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_forget_psd";
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View mContentView) {
        fendatro_input_account = (CustomEditText) mContentView.findViewById(RUtils.addRInfo("id", "fendatro_input_account"));
        fendatro_input_phone = (CustomEditText) mContentView.findViewById(RUtils.addRInfo("id", "fendatro_input_phone"));
        fendatro_et_input_code = (CustomEditText) mContentView.findViewById(RUtils.addRInfo("id", "fendatro_et_input_code"));
        fendatro_btn_get_code = (CountDownTimerButton) mContentView.findViewById(RUtils.addRInfo("id", "fendatro_btn_get_code"));
        fendatro_btn_get_code.setOnClickListener(this);
        fendatro_btn_bind_phone = (Button) mContentView.findViewById(RUtils.addRInfo("id", "fendatro_btn_bind_phone"));
        fendatro_btn_bind_phone.setOnClickListener(this);
        fendatro_iv_close_dia = (ImageView) mContentView.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_tv_top_title = (TextView) mContentView.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));

        // Back press and outside touches no longer dismiss the dialog, so only the close icon or
        // the SetPsdDialog callback closes it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // The emptiness check runs on the raw text, but the values are trimmed when sent, so an
        // account of "  " passes this check and is sent as "".
        if (fendatro_btn_get_code == v) {  //获取验证码
            if(TextUtils.isEmpty(fendatro_input_account.getText())){
                Toast.makeText(mContext,"请输入用户名",Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(fendatro_input_phone.getText())){
                Toast.makeText(mContext,"请输入手机号",Toast.LENGTH_SHORT).show();
                return;
            }
            toGetCode(fendatro_input_account.getText().toString().trim(),fendatro_input_phone.getText().toString().trim());
        }
        // Needs the account, phone and code fields filled; the account and phone are checked here
        // but not sent by toChangePsd.
        if (fendatro_btn_bind_phone == v) {  //确定改密码
            if(TextUtils.isEmpty(fendatro_input_account.getText())){
                Toast.makeText(mContext,"请输入用户名",Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(fendatro_input_phone.getText())){
                Toast.makeText(mContext,"请输入手机号",Toast.LENGTH_SHORT).show();
                return;
            }
            if(TextUtils.isEmpty(fendatro_et_input_code.getText())){
                Toast.makeText(mContext,"请输入验证码",Toast.LENGTH_SHORT).show();
                return;
            }
            toChangePsd();
        }
        if (v == fendatro_iv_close_dia) {
            dismiss();
        }
    }
    /**
     * 去改密码
     */
    private void toChangePsd(){
        // The check sends BaseInfo.tempPhpsessid, the session of the latest code reply, which also
        // goes to SetPsdDialog.
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("getpwd_mobile_check")
                .addParams("code",fendatro_et_input_code.getText().toString().trim())
                .addParams("phpsessid", BaseInfo.tempPhpsessid)
                .build().execute(new Callback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
            @Override
            protected void onNext(GetVerificationCodeResult getVerificationCodeResult) {
                // The reply body is not read; success alone opens the next dialog.
                actChangePsd();
            }

            @Override
            protected void onError(int status, String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * 打开改密码的Dialog
     */
    private void actChangePsd() {
        // The account is read from the field again at this moment, so an edit made after the code
        // was sent is what SetPsdDialog receives.
        SetPsdDialog setPsdDialog = new SetPsdDialog(fendatro_input_account.getText().toString().trim(),
                sessionid, new ChangePsdCallBack() {
            @Override
            public void changePsdSucceed() {
                dismiss();
            }
        });
        // Shown on top of this dialog, which stays open until changePsdSucceed dismisses it.
        setPsdDialog.show(getFragmentManager(), "setPsdDialog");
    }
    /**
     * 去请求验证码
     */
    private void toGetCode(String userName,String phoneNum) {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("getpwd_mobile_code")
                .addParams("uname", userName)
                .addParams("phone",phoneNum)
                .isShowprogressDia(mContext,true,"正在获取验证码...")
                .build().execute(new Callback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
            @Override
            protected void onError(int status, String msg) {
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onNext(GetVerificationCodeResult getVerificationCodeResult) {
                Toast.makeText(mContext,"验证码发送成功",Toast.LENGTH_SHORT).show();
                // The countdown starts only after a successful send, so a failed request leaves
                // the button usable for a retry.
                fendatro_btn_get_code.startTimer();
                sessionid = getVerificationCodeResult.getSessionid();
                // Also written to the static field, which toChangePsd sends as "phpsessid" with
                // the code.
                BaseInfo.tempPhpsessid = sessionid;
            }
        });
    }
}
