/*
 * Shows the signed-in account name and whether a phone is bound, and offers change password, bind
 * phone, switch account and close. initView registers with EventBus and onDestroyView unregisters,
 * so an AccountChangeEvent posted while the view exists closes the dialog. The bind state is read
 * from the shared BaseInfo.gSessionObj, both at start and again after a successful bind. Switching
 * account logs out through ConnectSDK, tells the optional LogOutListern and closes.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.connect.ConnectSDK;
import com.fendatro.demo.eventbus.AccountChangeEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.ControlCenter;
import com.fendatro.sdk.dialog.callback.LogOutListern;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;

/**
 * 账号：显示账号与绑定的手机，可修改密码、绑定手机、切换账号
 */
public class AccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView fendatro_tv_user_account;
    private TextView fendatro_tv_bind_phone;
    private Button fendatro_btn_change_psd;
    private Button fendatro_btn_bind_phone;
    private Button fendatro_btn_swi_account;
    private ImageView fendatro_iv_close_dia;
    private LogOutListern logOutListern;

    public void setLogOutListern(LogOutListern logOutListern) {
        this.logOutListern = logOutListern;
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_account";
    }

    @Override
    public void initView(View view) {
        //改密后重新登录时，与用户中心一起消失
        EventBus.getDefault().register(this);
        fendatro_tv_user_account = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_user_account"));
        fendatro_tv_bind_phone = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_bind_phone"));
        fendatro_btn_change_psd = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_change_psd"));
        fendatro_btn_change_psd.setOnClickListener(this);
        fendatro_btn_bind_phone = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_bind_phone"));
        fendatro_btn_bind_phone.setOnClickListener(this);
        fendatro_btn_swi_account = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_swi_account"));
        fendatro_btn_swi_account.setOnClickListener(this);
        fendatro_iv_close_dia = (ImageView) view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_tv_user_account.setText(ControlCenter.getInstance().getAccount(mContext));
        showPhone();
    }

    private void showPhone() {
        // Shows bound only when a session exists and getBindPhone() is exactly 1. No session, or
        // any other value, shows unbound and keeps the bind button visible.
        if (BaseInfo.gSessionObj != null && BaseInfo.gSessionObj.getInfo().getBindPhone() == 1) {
            fendatro_tv_bind_phone.setText("已绑定");
            fendatro_btn_bind_phone.setVisibility(View.GONE);
        } else {
            fendatro_tv_bind_phone.setText("未绑定");
            fendatro_btn_bind_phone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_change_psd) {
            // Opened from the same FragmentManager, so it appears on top of this dialog, which
            // stays open.
            new ChangePsdDialog().show(getFragmentManager(), "changePsdDialog");
        } else if (v == fendatro_btn_bind_phone) {
            BindingPhoneDialog dialog = new BindingPhoneDialog();
            dialog.setBindPhoneListener(new BindingPhoneDialog.BindPhoneListener() {
                @Override
                public void onSuccess() {
                    // Re-reads gSessionObj rather than assuming success, so the label follows
                    // whatever the session object holds after binding.
                    showPhone();
                }

                @Override
                public void onFail() {
                }
            });
            dialog.show(getFragmentManager(), "bindingPhoneDialog");
        } else if (v == fendatro_btn_swi_account) {
            //切换账号：注销（游戏收到 8 后重新登录），关闭用户中心
            ConnectSDK.getInstance().sdkLogout(mContext);
            // The listener is optional; the logout and the dismiss happen either way.
            if (logOutListern != null) {
                logOutListern.logOut();
            }
            dismiss();
        } else if (v == fendatro_iv_close_dia) {
            dismiss();
        }
    }

    /**
     * greenrobot EventBus finds this handler by its name and calls it on the main thread, which is
     * where dismiss may run.
     */
    public void onEventMainThread(AccountChangeEvent event) {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in initView, so a destroyed view never receives events.
        EventBus.getDefault().unregister(this);
    }
}
