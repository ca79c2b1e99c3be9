/*
 * Takes a snapshot of the shared session when its view is built, and compares it with the session
 * in onDismiss to decide where login continues.
 */
package com.fendatro.sdk.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.login.LoginByPhoneNunView_tencent;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

/**
 * 腾讯版验证码登录窗口，装着 LoginByPhoneNunView_tencent。那个视图在登录成功或“返回”时关闭本窗口：
 * 关闭时会话已换成新的就是登录成功，交给 LoginControl 完成登录；否则回到登录方式选择。
 */
public class LoginMobileBaseDialog extends BaseDialogFragment {

    /**
     * Compared by reference, not by content, so any new session object counts as a change.
     */
    private LoginReturn mSessionAtOpen;

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_login_mobile";
    }

    @Override
    public void onStart() {
        super.onStart();
        // Touches outside do not close it, so it closes through the inner view or the back key.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView(View view) {
        mSessionAtOpen = BaseInfo.gSessionObj;
        LinearLayout container = (LinearLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_logincontrol"));
        container.addView(new LoginByPhoneNunView_tencent(mContext, this), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Once the activity is gone, no further login step is started.
        if (mContext == null || mContext.isFinishing() || mContext.isDestroyed()) {
            return;
        }
        LoginReturn session = BaseInfo.gSessionObj;
        // Example: at open gSessionObj is S1. A successful code login replaces it with S2, and S2
        // differs from S1 and has info, so the float view service starts. Going back with S1 still
        // in place leads to tencentLogin.
        if (session != null && session != mSessionAtOpen && session.getInfo() != null) {
            LoginControl.getInstance().startFloatViewService(mContext, session, "", false, "1", true);
        } else {
            LoginControl.getInstance().tencentLogin(mContext, "1");
        }
    }
}
