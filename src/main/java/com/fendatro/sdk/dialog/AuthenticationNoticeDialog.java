/*
 * Shows a prompt asking for real-name verification and hands off to AuthenticationDialog when the
 * user agrees. Two static entry points read the global session to decide whether to show it. After
 * login, with fcm 0 and the Ys_wz_0001 login switch at 1, it opens as non-cancelable and logs out
 * on close. Before payment, with the pay switch on, it opens with default flags and payment text.
 * The flags are copied into the AuthenticationDialog, so the same close rules follow the user into
 * the form; neither entry point sets a listener.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.SDK;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

public class AuthenticationNoticeDialog extends BaseDialogFragment implements View.OnClickListener{
    /**
     * Must be set before the view is built, since initView reads it once;
     * checkAuthenticationBeforePay sets it before show.
     */
    private boolean isTips_Pay = false;
    private AuthenticationDialog.AuthenticationListener authenticationListener;
    private Button fendatro_btn_authenticate;
    private Button fendatro_btn_authenticate_dismiss;
    private TextView fendatro_txt_authentication_content;
    private ImageView fendatro_iv_close_dia;
    private boolean logoutAfterClose = false;
    private boolean canClose = true;

    public boolean isTips_Pay() {
        return isTips_Pay;
    }

    public void setTips_Pay(boolean tips_Pay) {
        isTips_Pay = tips_Pay;
    }

    public void setAuthenticationListener(AuthenticationDialog.AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account_authenticationnotice";
    }

    @Override
    public void initView(View view) {
        if (getArguments() != null) {
            // Same rule as AuthenticationDialog: with a Bundle, a missing key reads as false;
            // without one, logoutAfterClose stays false and canClose true.
            logoutAfterClose = getArguments().getBoolean("logoutAfterClose");
            canClose = getArguments().getBoolean("canClose");
            //设置是否能被关闭
            setCancelable(canClose);
        }

        fendatro_btn_authenticate = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_authenticate"));
        fendatro_btn_authenticate_dismiss = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_authenticate_dismiss"));
        fendatro_iv_close_dia = (ImageView)view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_txt_authentication_content =(TextView)view.findViewById(RUtils.addRInfo("id", "fendatro_txt_authentication_content"));
        // Swaps in the payment text; otherwise the layout's own text stays.
        if (isTips_Pay){
            fendatro_txt_authentication_content.setText(RUtils.addRInfo("string", "fendatro_authentication_beforepay"));
        }

        //内容可滚动
        if(fendatro_txt_authentication_content != null)
            fendatro_txt_authentication_content.setMovementMethod(ScrollingMovementMethod.getInstance());

        // All three views share onClick, which treats any view other than the authenticate button
        // as a close.
        fendatro_btn_authenticate.setOnClickListener(this);
        fendatro_btn_authenticate_dismiss.setOnClickListener(this);
        fendatro_iv_close_dia.setOnClickListener(this);
    }

    /**
     * Every link of the session chain is checked for null first, so a missing session simply shows
     * nothing. Example: fcm 0 with the login switch at 1 shows the dialog; fcm 1, as set by a
     * successful AuthenticationDialog submit, skips it.
     */
    public static void checkAuthenticationAfterLogin(Activity activity) {
        if(BaseInfo.gSessionObj != null
                && BaseInfo.gSessionObj.getInfo() != null
                && BaseInfo.gSessionObj.getInfo().getFcm() == 0
                && BaseInfo.gSessionObj.getInfo().getYs_wz_0001() != null
                //开启登录实名
                && BaseInfo.gSessionObj.getInfo().getYs_wz_0001().getLogin() == 1) {
            AuthenticationNoticeDialog twAuthenticationNoticeDialog = new AuthenticationNoticeDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("logoutAfterClose", true);    //关闭时注销游戏
            // Not cancelable by back press or outside touch, so only the buttons close it, and
            // both close paths lead to logout().
            bundle.putBoolean("canClose", false);
            twAuthenticationNoticeDialog.setArguments(bundle);
            twAuthenticationNoticeDialog.show(activity.getFragmentManager(), "AuthenticationNoticeDialog");
         }
    }


    /**
     * Returns true only when the dialog was shown, so a caller can hold the payment back; false
     * means no prompt was needed. No arguments are set, so closing just reports onFail and
     * dismisses.
     */
    public static boolean checkAuthenticationBeforePay(Activity activity) {
        if(BaseInfo.gSessionObj != null
                && BaseInfo.gSessionObj.getInfo() != null
                && BaseInfo.gSessionObj.getInfo().getYs_wz_0001() != null
                && BaseInfo.gSessionObj.getInfo().getFcm() == 0
                //开启支付实名
                && BaseInfo.gSessionObj.getInfo().getYs_wz_0001().getYs_wz_0002() == 1
                && BaseInfo.gSessionObj.getInfo().getYs_wz_0001().getYs_wz_0002() == 1) {
            AuthenticationNoticeDialog dialog = new AuthenticationNoticeDialog();
            dialog.setTips_Pay(true);
            dialog.show(activity.getFragmentManager(), "AuthenticationNoticeDialog");
        } else {
           return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {

        if(view == fendatro_btn_authenticate) {
            AuthenticationDialog twAuthenticationDialog = new AuthenticationDialog();
            // The listener is copied only when set, leaving the new dialog's field null otherwise.
            if(authenticationListener != null) {
                twAuthenticationDialog.setAuthenticationListener(authenticationListener);
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("logoutAfterClose", logoutAfterClose);
            //设置是否能被关闭
            bundle.putBoolean("canClose", canClose);
            twAuthenticationDialog.setArguments(bundle);
            // The form is shown on the same FragmentManager before this dialog dismisses itself.
            twAuthenticationDialog.show(getFragmentManager(), "twAuthenticationDialog");
            dismissAllowingStateLoss();
        } else  {
            // Covers both the dismiss button and the close icon.
            if(logoutAfterClose) {
                logout();
            } else {
                if(authenticationListener != null) {
                    authenticationListener.onFail();
                }
                dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Same rule as AuthenticationDialog.logout: proceed only when isFastClick(2000) is true, else
     * warn with a toast and stay open.
     */
    private void logout() {
        if(IsFastClickUtils.isFastClick(2000)){
            SDK.getInstance().onResult(8, "logout success");
            SPUtils.put(BaseInfo.gContext, "isautologin", false);
            logoutAfterClose = false;

            if(authenticationListener != null) {
                authenticationListener.onFail();
            }
            dismissAllowingStateLoss();
        }else{
            ToastUtils.toastShow(BaseInfo.gContext, "游戏强制实名认证，再关闭将会注销游戏");

        }

    }
}
