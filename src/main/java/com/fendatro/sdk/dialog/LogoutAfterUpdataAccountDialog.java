/*
 * Shows a notice text that was set before showing. On confirm it logs out through ConnectSDK,
 * tells the optional LogOutListern and closes.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.connect.ConnectSDK;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.utils.RUtils;

/**
 * 账号信息（密码）变更后的提示：确定后注销，需用新信息重新登录
 */
public class LogoutAfterUpdataAccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView fendatro_tv_notify_text;
    private Button fendatro_btn_confirm;
    private LogOutListern logOutListern;
    /**
     * Read once in initView, so it must be set before the dialog is shown; setting it later
     * changes nothing on screen.
     */
    private String backLoginNotifyText;

    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    public void setBackLoginNotifyText(String backLoginNotifyText) {
        this.backLoginNotifyText = backLoginNotifyText;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_logout_after_updata";
    }

    @Override
    public void initView(View view) {
        //只能点确定离开
        setCancelable(false);
        fendatro_tv_notify_text = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_notify_text"));
        fendatro_tv_notify_text.setText(backLoginNotifyText);
        fendatro_btn_confirm = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_confirm"));
        fendatro_btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_confirm) {
            // The logout runs before the listener, so the listener is told only after logout has
            // been asked for.
            ConnectSDK.getInstance().sdkLogout(mContext);
            if (logOutListern != null) {
                logOutListern.logOut();
            }
            // With cancel disabled, this is the only way out of the dialog.
            dismiss();
        }
    }
}
