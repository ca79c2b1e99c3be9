/*
 * Shows the new account and password, passed in through fragment arguments, and closes on confirm.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.utils.RUtils;

/**
 * 注册成功后显示新账号和密码，提醒玩家记住。
 */
public class RegisterQuickDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button fendatro_btn_sure;

    public static void startDialog(Activity activity, String account, String password) {
        // Does nothing when there is no activity or the activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        RegisterQuickDialog dialog = new RegisterQuickDialog();
        // Arguments keep the values available if the framework recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("password", password);
        dialog.setArguments(bundle);
        // Added by transaction with commitAllowingStateLoss, so showing does not fail after the
        // activity has saved its state.
        activity.getFragmentManager().beginTransaction().add(dialog, "registerQuickDialog").commitAllowingStateLoss();
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_register_quick";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_account"))).setText("账号：" + getArguments().getString("account"));
        ((TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_password"))).setText("密码：" + getArguments().getString("password"));
        fendatro_btn_sure = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_sure"));
        fendatro_btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_sure) {
            // Allows state loss for the same reason as when it was shown.
            dismissAllowingStateLoss();
        }
    }
}
