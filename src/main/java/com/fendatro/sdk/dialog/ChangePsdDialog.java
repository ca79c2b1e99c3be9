/*
 * Changes the signed-in user's password and then forces a fresh login. onClick validates the three
 * fields and posts the "password" request with the username, old password and new password. On
 * success it turns off auto-login, stores the new credentials through LoginInfoUtils and opens
 * LogoutAfterUpdataAccountDialog. Only when that second dialog calls back does this one post an
 * AccountChangeEvent on the default EventBus and dismiss itself, so it stays open underneath until
 * then.
 */
package com.fendatro.sdk.dialog;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.AccountChangeEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CustomEditText;

public class ChangePsdDialog extends BaseDialogFragment implements View.OnClickListener{

    private CustomEditText fendatro_old_psd ,fendatro_new_psd, fendatro_again_new_psd;
    private Button fendatro_btn_login_account;
    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_tv_top_title;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_changepsd";
    }

    @Override
    public void initView(View view) {
        fendatro_old_psd = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_old_psd"));
        fendatro_new_psd = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_new_psd"));
        fendatro_again_new_psd = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_again_new_psd"));
        fendatro_iv_close_dia = (ImageView)view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_btn_login_account = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_account"));
        fendatro_btn_login_account.setOnClickListener(this);
        fendatro_tv_top_title = (TextView)view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));

        // Channels other than "1" and "68" get the flat color 0xff3389EC on the title and submit
        // button. setBackground is API 16 and later, so older versions clear to transparent
        // instead; either way the next line sets the blue color.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                fendatro_tv_top_title.setBackground(null);
            } else {
                fendatro_tv_top_title.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            fendatro_tv_top_title.setBackgroundColor(0xff3389EC);
            fendatro_btn_login_account.setBackgroundColor(0xff3389EC);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == fendatro_btn_login_account) {
            // Final so the anonymous callback can read it after the request returns.
            final String newpwd;
            // Checks run in field order, and only the first empty field is reported, by its hint.
            if (TextUtils.isEmpty(fendatro_old_psd.getText())){
                Toast.makeText(mContext,fendatro_old_psd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(fendatro_new_psd.getText())){
                Toast.makeText(mContext,fendatro_new_psd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(fendatro_again_new_psd.getText())){
                Toast.makeText(mContext,fendatro_again_new_psd.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            final String oldPwd = fendatro_old_psd.getText().toString().trim();
            newpwd = fendatro_new_psd.getText().toString().trim();
            // The comparison uses trimmed values: new "abc " and confirm "abc" match, and "abc" is
            // the value sent.
            if (!newpwd.equals(fendatro_again_new_psd.getText().toString().trim())){
                Toast.makeText(mContext, "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }

            // A tap is dropped silently when CommonUtils.isFastDoubleClick(300) is true. The guard
            // runs after validation, so error toasts still appear on every tap.
            if (CommonUtils.isFastDoubleClick(300)){
                return;
            }

            HttpUtils.getInstance().postBASE_URL()
                    .addDo("password")
                    .isShowprogressDia(mContext, true, "密码修改中...")
                    .addParams("uname",SDK.getInstance().getUser().getUsername())
                    .addParams("pwd", oldPwd)
                    .addParams("newpwd", newpwd)
                    .build()
                    .execute(new Callback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {

                        @Override
                        protected void onNext(GetVerificationCodeResult getVerificationCodeResult) {
                            Toast.makeText(mContext,"修改密码成功", Toast.LENGTH_SHORT).show();

                            // Auto-login is turned off, and the saved login is replaced with the
                            // new password before the logout prompt appears.
                            SPUtils.put(mContext, "isautologin", false);

                            // Takes the username from the session, while the request used
                            // SDK.getInstance().getUser().
                            LoginInfoUtils.addLoginInfoToSDCard(mContext, BaseInfo.gSessionObj.getInfo().getUname(), newpwd, true);

                            initLoginOut();

                        }

                        @Override
                        protected void onError(int errorCode, String errMsg) {
                            // A failure keeps the fields and the dialog for another attempt.
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });

        } else if(fendatro_iv_close_dia == view){
            // Closing sends no request and posts no event.
            dismiss();
        }
    }

    /**
     * This dialog is dismissed only from the logOut callback, after the AccountChangeEvent
     * carrying the session username has been posted.
     */
    private void initLoginOut() {
        LogoutAfterUpdataAccountDialog dialog = new LogoutAfterUpdataAccountDialog();
        dialog.setLogOutListern(new LogOutListern() {
            @Override
            public void logOut() {
                AccountChangeEvent ace = new AccountChangeEvent(BaseInfo.gSessionObj.getInfo().getUname());
                EventBus.getDefault().post(ace);
                dismiss();
            }
        });
        dialog.setBackLoginNotifyText("密码修改成功!\n为了账号的安全,请使用新密码重新登录!");
        dialog.show(getFragmentManager(), "TwLogoutAfterUpdataAccountDialog");
    }
}
