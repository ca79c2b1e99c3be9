/*
 * Checks the two password fields, then sends action getpwd_mobile_setpwd with the account, the new
 * password and the session id given at construction. On success it rewrites the locally saved
 * password for that account, if one is stored, closes and calls the optional ChangePsdCallBack. On
 * error it only shows the message and stays open.
 */
package com.fendatro.sdk.dialog;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.fendatro.sdk.dialog.callback.ChangePsdCallBack;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CustomEditText;

/**
 * 找回密码第二步：为已通过验证码校验的账号设置新密码，会话为验证码应答里的 sessionid。
 */
@SuppressLint("ValidFragment")
public class SetPsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private final String account;
    private final String sessionid;
    private final ChangePsdCallBack changePsdCallBack;
    private CustomEditText fendatro_new_psd;
    private CustomEditText fendatro_again_new_psd;
    private Button fendatro_btn_sure;
    private ImageView fendatro_iv_close_dia;

    /**
     * All three values are given only here and sent unchanged in the request.
     */
    public SetPsdDialog(String account, String sessionid, ChangePsdCallBack changePsdCallBack) {
        this.account = account;
        this.sessionid = sessionid;
        this.changePsdCallBack = changePsdCallBack;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_set_psd";
    }

    @Override
    public void initView(View view) {
        fendatro_new_psd = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_new_psd"));
        fendatro_again_new_psd = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_again_new_psd"));
        fendatro_btn_sure = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_sure"));
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_btn_sure.setOnClickListener(this);
        fendatro_iv_close_dia.setOnClickListener(this);
        // Not cancelable, so only the close icon or a successful request closes it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Every click that is not on the close icon counts as confirm.
        if (v == fendatro_iv_close_dia) {
            dismiss();
            return;
        }
        // An empty first field shows its own hint as the prompt.
        if (TextUtils.isEmpty(fendatro_new_psd.getText())) {
            Toast.makeText(mContext, fendatro_new_psd.getHint(), Toast.LENGTH_SHORT).show();
            return;
        }
        final String newpwd = fendatro_new_psd.getText().toString().trim();
        // Both fields are compared after trimming, so "abc " and "abc" match and "abc" is sent.
        if (!newpwd.equals(fendatro_again_new_psd.getText().toString().trim())) {
            Toast.makeText(mContext, "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpUtils.getInstance().postBASE_URL()
                .addDo("getpwd_mobile_setpwd")
                .addParams("uname", account)
                .addParams("newpwd", newpwd)
                .addParams("phpsessid", sessionid)
                .isShowprogressDia(mContext, true, "密码修改中...")
                .build().execute(new Callback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
            @Override
            protected void onNext(GetVerificationCodeResult result) {
                Toast.makeText(mContext, "密码设置成功", Toast.LENGTH_SHORT).show();
                // 本地记着这个账号时，换成新密码，免得下次用旧密码登录
                if (LoginInfoUtils.isHaveAccountFormSDCard(account)) {
                    LoginInfoUtils.addLoginInfoToSDCard(mContext, account, newpwd, true);
                }
                // Closes before the callback runs, so the callback finds this dialog already
                // dismissed.
                dismiss();
                if (changePsdCallBack != null) {
                    changePsdCallBack.changePsdSucceed();
                }
            }

            @Override
            protected void onError(int code, String msg) {
                // The fields keep their input, so the user can retry.
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
