/*
 * Tencent-variant login dialog built around image buttons. One-key enter shows the account panel.
 * The verification-code button opens LoginMobileBaseDialog and closes this dialog. The QQ and
 * WeChat buttons only write a log line. The account and register panels receive this dialog, which
 * lets them call its public show methods to switch panels. The first panel is account login when
 * saved login info exists and quick registration otherwise, and a LoginEvent with code 1 dismisses
 * the dialog.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.demo.eventbus.LoginEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.LoginByAccountView_tencent;
import com.fendatro.sdk.login.RegisterQuickView_tencent;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;

public class LoginDialog_tencent extends BaseDialogFragment implements View.OnClickListener{
	private LinearLayout mBaseChildView;
	private TextView fendatro_tv_versioncode;
	private ImageView mOneKeyEnter;
	private ImageView mSendVerificationCode;
	private ImageView mQuickRegister;
	private ImageView mBtnWXLogin;
	private ImageView mBtnQQLogin;
	private LoginMobileBaseDialog mLoginMobileBaseDialog;
	
	@Override
	public String getLayoutId() {
		return "fendatro_login_child_tencent";
	}

	@Override
	public void onStart() {
		super.onStart();
		getDialog().setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View view) {
		if (view == mOneKeyEnter){
			showAccountLoginView();
		}else if(view == mSendVerificationCode){
			// A new dialog is created on each click and shown under the tag "2".
			// dismissAllowingStateLoss lets this dialog close even after the host state has been
			// saved, without throwing.
			mLoginMobileBaseDialog=new LoginMobileBaseDialog();
			mLoginMobileBaseDialog.show(getFragmentManager(), "2");
			this.dismissAllowingStateLoss();
		}else if(view == mQuickRegister){//切换到快速注册页面
			showRegisterQuickView();	
		}else if(view == mBtnQQLogin){
			Log.i("fendatro", "qq login");
		}else if(view == mBtnWXLogin){
			Log.i("fendatro", "wx login");
		}
	}

	/**
	 * Public because the panels are given this dialog and can switch to the account panel through
	 * it; the container is cleared first so only one panel is shown.
	 */
	public void showAccountLoginView(){
		//清空View
		mBaseChildView.removeAllViews();
		LoginByAccountView_tencent lavt = new LoginByAccountView_tencent(mContext,this);
		mBaseChildView.addView(lavt, getChildViewParams());
	}
	
	
	private void showLoginView(){
		Log.i("fendatro", "login showview oncreat");
		if (LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() > 0){
			showAccountLoginView();
		}else{
			showRegisterQuickView();
		}
		
	}
	
	/**
	 * Public for the same reason as showAccountLoginView: panels holding this dialog can call it
	 * to switch to registration.
	 */
	public void showRegisterQuickView(){
		
		mBaseChildView.removeAllViews();
		RegisterQuickView_tencent rqv = new RegisterQuickView_tencent(mContext,this);
		mBaseChildView.addView(rqv, getChildViewParams());
	}
	
	private LinearLayout.LayoutParams getChildViewParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		return params;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 收到登录成功事件时销毁dialog
	 * @param event
	 */
	public void onEventMainThread(LoginEvent event) {
		// Only code 1 is handled here; failure codes leave the dialog open.
		if (event.getCode() == 1) {// 成功
			dismiss();
		}
	}

	@Override
	public void initView(View rootView) {
		// Registered before any panel exists, so panel-posted login events are delivered.
		EventBus.getDefault().register(this);
		fendatro_tv_versioncode = (TextView) rootView.findViewById(RUtils.addRInfo("id", "fendatro_tv_versioncode"));
		// No null check here, so the layout must define fendatro_tv_versioncode.
		fendatro_tv_versioncode.setText("v1.1.4");
		mBaseChildView = (LinearLayout) rootView.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_logincontrol"));
		mOneKeyEnter=(ImageView)rootView.findViewById(RUtils.addRInfo("id", "fendatro_img_onekeyenter"));
		mSendVerificationCode=(ImageView)rootView.findViewById(RUtils.addRInfo("id", "fendatro_img_verificationcode")); 
		mBtnQQLogin = (ImageView)rootView.findViewById(RUtils.addRInfo("id", "fendatro_img_qqlogin")); 
		mBtnWXLogin = (ImageView)rootView.findViewById(RUtils.addRInfo("id", "fendatro_img_wxlogin")); 
		mOneKeyEnter.setOnClickListener(this);
		mSendVerificationCode.setOnClickListener(this);
		mBtnQQLogin.setOnClickListener(this);
		mBtnWXLogin.setOnClickListener(this);

		showLoginView();

	}
	/**
	 * Converts dp to pixels using the screen density and adds 0.5 before truncating to round.
	 * Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
	 */
	public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
