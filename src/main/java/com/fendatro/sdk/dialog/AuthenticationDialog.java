/*
 * Collects a real name and an ID number, posts them with the signed-in username as the "setFcm"
 * request, and on a non-null reply marks the session as verified and reports to the listener.
 * Closing takes one of two paths, chosen by the launch arguments. It either reports failure and
 * dismisses, or, when logoutAfterClose is true, goes through logout(), which reports a logout and
 * disables auto-login only when IsFastClickUtils.isFastClick(2000) returns true.
 * AuthenticationNoticeDialog creates this dialog and passes its own flags and listener through.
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
import com.fendatro.sdk.model.FcmData;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.IsFastClickUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CustomEditText;

public class AuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {


    /**
     * Optional; every callback site checks it for null, so the dialog also works without one.
     */
    private AuthenticationListener authenticationListener;
    private CustomEditText fendatro_et_authentication;
    private CustomEditText fendatro_et_input_id;
    private Button fendatro_btn_submit;
    private ImageView fendatro_iv_close_dia;
    private TextView fendatro_tv_top_title;
    /**
     * These defaults hold only when no arguments Bundle is given; with a Bundle, a missing key
     * reads as false, so canClose would become false.
     */
    private boolean logoutAfterClose = false;
    private boolean canClose = true;

    public interface AuthenticationListener {
        void onSuccess(FcmData.FcmDataInfo fcmInfo);
        void onFail();
    }

    public void setAuthenticationListener(AuthenticationListener authenticationListener) {
        this.authenticationListener = authenticationListener;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView(View view) {

        if (getArguments() != null) {
            logoutAfterClose = getArguments().getBoolean("logoutAfterClose");
            // The value also feeds setCancelable, so back-press and outside-touch dismissal follow
            // it; the close icon is handled separately in onClick and ignores it.
            canClose = getArguments().getBoolean("canClose");
            //设置是否能被关闭
            setCancelable(canClose);
        }

        // Views are looked up by type and resource name through RUtils.addRInfo, matching the
        // layout named by string in getLayoutId.
        fendatro_iv_close_dia = (ImageView)view.findViewById(RUtils.addRInfo("id", "fendatro_iv_close_dia"));
        fendatro_iv_close_dia.setOnClickListener(this);
        fendatro_et_authentication = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_authentication"));
        fendatro_et_input_id = (CustomEditText) view.findViewById(RUtils.addRInfo("id", "fendatro_et_input_id"));
        fendatro_btn_submit = (Button) view.findViewById(RUtils.addRInfo("id", "fendatro_btn_submit"));
        fendatro_btn_submit.setOnClickListener(this);
        fendatro_tv_top_title = (TextView) view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_authentication";
    }

    @Override
    public void onClick(View view) {
        // The close icon either reports failure and dismisses, or goes down the logout path;
        // canClose plays no part here.
        if(view == fendatro_iv_close_dia) {
            if(logoutAfterClose) {
                logout();
            } else {
                if(authenticationListener != null) {
                    authenticationListener.onFail();
                }
                dismissAllowingStateLoss();
            }
        }   else if(view == fendatro_btn_submit){
            // Checks run on the raw text, so whitespace-only input passes and is sent as an empty
            // string after trim(). A failed check shows that field's hint as the toast and sends
            // nothing.
            if (TextUtils.isEmpty(fendatro_et_authentication.getText())) {
                Toast.makeText(mContext, fendatro_et_authentication.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(fendatro_et_input_id.getText())) {
                Toast.makeText(mContext, fendatro_et_input_id.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }

            // The dialog stays open while the request runs and closes only on a usable reply.
            HttpUtils.getInstance().postBASE_URL()
                    .addDo("setFcm")
                    .addParams("uname", SDK.getInstance().getUser().getUsername())
                    .isShowprogressDia(mContext , true)
                    .addParams("idcard", fendatro_et_input_id.getText().toString().trim())
                    .addParams("truename", fendatro_et_authentication.getText().toString().trim())
                    .build()
                    .execute(new Callback<FcmData>(FcmData.class){
                        @Override
                        protected void onNext(FcmData fcmData) {
                            // A null reply or null info does nothing: no toast, no dismissal.
                            // Setting fcm to 1 makes the fcm == 0 checks in
                            // AuthenticationNoticeDialog stop prompting for this session; adult is
                            // copied from the reply.
                            if (fcmData!=null && fcmData.getInfo()!=null){
                                BaseInfo.gSessionObj.getInfo().setFcm(1);
                                BaseInfo.gSessionObj.getInfo().setAdult(fcmData.getInfo().getAdult());
                                Toast.makeText(mContext, "认证成功", Toast.LENGTH_SHORT).show();
                                if(authenticationListener != null) {
                                    authenticationListener.onSuccess(fcmData.getInfo());
                                }
                                dismissAllowingStateLoss();
                            }
                        }
                        @Override
                        protected void onError(int errorCode, String errMsg) {
                            // Errors only toast the server message and keep the dialog open for
                            // another try; the listener is not told.
                            Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }


    /**
     * Proceeds only when isFastClick(2000) returns true; otherwise a toast warns that closing
     * again will log out, and the dialog stays open. On the logout path the listener gets onFail
     * before the dismissal.
     */
    private void logout() {
        if (IsFastClickUtils.isFastClick(2000)) {
            SDK.getInstance().onResult(8, "logout success");
            SPUtils.put(BaseInfo.gContext, "isautologin", false);
            logoutAfterClose = false;

            if(authenticationListener != null) {
                authenticationListener.onFail();
            }
            dismissAllowingStateLoss();
        } else  {
            ToastUtils.toastShow(BaseInfo.gContext, "游戏强制实名认证，再关闭将会注销游戏");
            return;
        }

    }


}
