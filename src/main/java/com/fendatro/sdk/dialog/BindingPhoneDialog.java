/*
 * Binds a phone number to the signed-in account in two server steps: request a code for a phone
 * number, then submit that code. getPhoneCode posts "bind_phone_code" with the username and phone
 * and, on success, starts the countdown on the get-code button. bindPhone posts "bind_phone" with
 * the entered code and, on success, sets the session's bindPhone flag to 1, notifies the listener
 * and dismisses. Each click path validates its own fields first, and any server error just toasts
 * the message and leaves the dialog open.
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

import com.fendatro.SDK;
import com.fendatro.sdk.model.BaseData;
import com.fendatro.sdk.model.BindPhoneResult;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;
import com.fendatro.sdk.widget.CustomEditText;

public class BindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button fendatro_btn_bind_phone;
    private CustomEditText fendatro_account_phone;
    private CustomEditText fendatro_et_input_code;
    private CountDownTimerButton fendatro_btn_get_code;
    private ImageView fendatro_iv_close_dia;
    /**
     * Optional; both the success path and the close icon check it for null before calling.
     */
    private BindPhoneListener bindPhoneListener;
    private TextView fendatro_tv_top_title;

    public void setBindPhoneListener(BindPhoneListener bindPhoneListener) {
        this.bindPhoneListener = bindPhoneListener;
    }

    public interface BindPhoneListener {
        void onSuccess();
        void onFail();
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_binding_phone";
    }

    /**
     * setBackground(null) in initView is an API 16 call, which this annotation covers.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {
        fendatro_iv_close_dia = (ImageView)view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_account_phone = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_account_phone"));
        fendatro_et_input_code = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_input_code"));
        fendatro_btn_get_code = (CountDownTimerButton) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_get_code"));
        fendatro_btn_get_code.setOnClickListener(this);
        fendatro_btn_bind_phone = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_bind_phone"));
        fendatro_btn_bind_phone.setOnClickListener(this);
        fendatro_tv_top_title = (TextView)view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));

        // Channel ids other than "1" and "68" replace the title background, submit button
        // background and get-code text color with the flat color 0xff3389EC; those two channels
        // keep the layout's styling. gChannelId must be non-null here, since equals is called on
        // it.
        if (!BaseInfo.gChannelId.equals("1") && !BaseInfo.gChannelId.equals("68")) {
            fendatro_tv_top_title.setBackground(null);
            fendatro_tv_top_title.setBackgroundColor(0xff3389EC);
            fendatro_btn_bind_phone.setBackgroundColor(0xff3389EC);
            fendatro_btn_get_code.setTextColor(0xff3389EC);
        }
    }

    @Override
    public void onClick(View view) {
        // Get-code needs only the phone; bind needs the phone and the code. A failed check toasts
        // that field's hint and sends nothing.
        if (view == fendatro_btn_get_code) {
            if (TextUtils.isEmpty(fendatro_account_phone.getText())) {
                Toast.makeText(mContext, fendatro_account_phone.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            getPhoneCode();
        } else if (view == fendatro_btn_bind_phone) {
            if (TextUtils.isEmpty(fendatro_account_phone.getText())) {
                Toast.makeText(mContext, fendatro_account_phone.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(fendatro_et_input_code.getText())) {
                Toast.makeText(mContext, fendatro_et_input_code.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            bindPhone();
        } else if (view == fendatro_iv_close_dia) {
            // Closing always reports onFail before dismissing, even if a code was already
            // requested.
            if (bindPhoneListener != null) {
                bindPhoneListener.onFail();
            }
            dismiss();
        }
    }

    private void bindPhone() {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("bind_phone")
                .isShowprogressDia(mContext, true, "正在绑定手机...")
                .addParams("code", fendatro_et_input_code.getText().toString().trim())
                .build().execute(new Callback<BindPhoneResult>(BindPhoneResult.class) {
            @Override
            protected void onNext(BindPhoneResult bindPhoneResult) {
                // The result body is not inspected; reaching onNext alone counts as success and
                // marks the session as bound.
                BaseInfo.gSessionObj.getInfo().setBindPhone(1);
                Toast.makeText(mContext, "手机绑定成功", Toast.LENGTH_SHORT).show();
                if (bindPhoneListener != null) {
                    bindPhoneListener.onSuccess();
                }
                dismiss();
            }

            @Override
            protected void onError(int errorCode, String errMsg) {
                // Errors leave the dialog open and do not call the listener.
                Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The trimmed phone is sent, while the empty check in onClick ran on the untrimmed text.
     */
    private void getPhoneCode() {
        HttpUtils.getInstance().postBASE_URL()
                .addDo("bind_phone_code")
                .addParams("uname", SDK.getInstance().getUser().getUsername())
                .isShowprogressDia(mContext, true, "正在获取验证码...")
                .addParams("phone", fendatro_account_phone.getText().toString().trim())
                .build().execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData result) {
                        Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
                        // The countdown starts only after the server accepts the request; on error
                        // it is not started.
                        fendatro_btn_get_code.startTimer();
                    }

                    @Override
                    protected void onError(int errorCode, String errMsg) {
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    }
        });
    }

}
