/*
 * Login dialog that swaps one of three panels into mBaseChildView: account login, phone login or
 * quick registration. Each panel's show method rewrites the title and the two top links, so
 * onClick chooses the next panel by reading the current link text rather than keeping a separate
 * mode field. initView registers with EventBus, binds the views and picks the first panel. A
 * LoginEvent with code 1 dismisses the dialog; code 2 shows a toast and puts the phone panel back.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.Constants;
import com.fendatro.demo.eventbus.LoginEvent;
import de.greenrobot.event.EventBus;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.LoginByAccountView;
import com.fendatro.sdk.login.LoginByPhoneNunView;
import com.fendatro.sdk.login.RegisterQuickView;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;

public class LoginDialog extends BaseDialogFragment implements View.OnClickListener{
	private LinearLayout mBaseChildView;
	private TextView mPhoneLogin;
	private TextView mAccountLogin;
	private TextView mQuickRegister;
	private TextView fendatro_tv_version_code;
	private TextView  fendatro_tv_top_title;
	
	
	@Override
	public String getLayoutId() {
		return "fendatro_login_child";
	}

	@Override
	public void onStart() {
		super.onStart();
		getDialog().setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View view) {
		// The container is cleared before the branches run, so each successful branch leaves
		// exactly one panel. If a label matches none of the expected texts, the container stays
		// empty.
		mBaseChildView.removeAllViews();
		if (view == mPhoneLogin) {
			// Example: after showAccountLoginView the links read phone login and account register.
			// Clicking the phone link then calls setPhoneLoginType, which relabels them account
			// register and already have account, so the next click on the same link goes to
			// registration.
			if(mPhoneLogin.getText().equals("手机登录")){
				setPhoneLoginType();				
			}else if(mPhoneLogin.getText().equals("账号注册")){//切换到快速注册页面
				showRegisterQuickView();	
			}
			
		} else if (view == mAccountLogin) {
			showAccountLoginView();
		} else if(view == mQuickRegister){

			// Both the account login label and the already-have-account label lead to the same
			// account panel.
			if(mQuickRegister.getText().equals("账号登录")){
				showAccountLoginView();	
			}else if(mQuickRegister.getText().equals("已有账号")){
				showAccountLoginView();	
			}else if(mQuickRegister.getText().equals("账号注册")){//切换到快速注册页面
				showRegisterQuickView();	
			}
			
		}
	}

	private void showAccountLoginView(){
		
		if(fendatro_tv_top_title!=null){
			fendatro_tv_top_title.setText("账号登录");
		}
		
		if(mPhoneLogin!=null){
			mPhoneLogin.setText("手机登录");
		}
		
		if(mQuickRegister!=null){
			mQuickRegister.setText("账号注册");
		}
		
		LoginByAccountView alv = new LoginByAccountView(mContext);

		mBaseChildView.addView(alv, getChildViewParams());
	}
	
	
	private void showLoginView()
	{
	    // Account login is shown first when saved login info exists, when the IS_YYB_GUIDE
	    // metadata flag is true, or when FENDATRO_ISUPDATA_ACCOUNT is set. Otherwise quick
	    // registration is shown.
	    boolean isYybGuide = CommonUtils.getBooleanFromMateData(mContext, "IS_YYB_GUIDE");
	    // Saved login info is read twice, once for the null check and once for the size.
	    if ((LoginInfoUtils.getLoginInfoFormSDCard() != null && LoginInfoUtils.getLoginInfoFormSDCard().size() > 0) || isYybGuide) {
	    	showAccountLoginView();
	    }
	    else {
	    	if (Constants.FENDATRO_ISUPDATA_ACCOUNT)
	    	{
	    		showAccountLoginView();
	    	}
	    	else
	    	{
	    		showRegisterQuickView();
	    	}
	    }
	}

	private void setPhoneLoginType(){
		if(fendatro_tv_top_title!=null)
		fendatro_tv_top_title.setText("手机登录");
		
		if(mPhoneLogin!=null)
			mPhoneLogin.setText("账号注册");
		
		if(mQuickRegister!=null)
			mQuickRegister.setText("已有账号");
		
		
		LoginByPhoneNunView llv = new LoginByPhoneNunView(mContext);
		mBaseChildView.addView(llv, getChildViewParams());
		
		
	}
	
	private void showRegisterQuickView(){
		if(fendatro_tv_top_title!=null)
			fendatro_tv_top_title.setText("账号注册");
		
		if(mQuickRegister!=null)
			mQuickRegister.setText("账号登录");
		
		if(mPhoneLogin!=null)
			mPhoneLogin.setText("手机登录");
		
		RegisterQuickView rqv = new RegisterQuickView(mContext);
		mBaseChildView.addView(rqv, getChildViewParams());
	}
	
	/**
	 * Full width and content height; a new params object is created for each addView call.
	 */
	private LinearLayout.LayoutParams getChildViewParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		return params;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Unregistering happens both here and in onDestroy, so it still occurs when the dialog is
		// destroyed without dismiss being called.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus delivers events to this method on the main thread, so it can change views directly.
	 * Codes other than 1 and 2 are ignored. On code 2 only the panel is swapped, and the title and
	 * link labels keep their current text.
	 */
	public void onEventMainThread(LoginEvent event) {
		if (event.getCode() == 1) {// 成功
			dismiss();
		} else if (event.getCode() == 2) {// 失败
			ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
			// 切换回手机登录页面
			mBaseChildView.removeAllViews();
			LoginByPhoneNunView llv = new LoginByPhoneNunView(mContext);
			mBaseChildView.addView(llv, getChildViewParams());
		}
	}

	@Override
	public void initView(View rootView) {
		// Registration comes before the first panel is shown, so a LoginEvent posted by a panel is
		// received.
		EventBus.getDefault().register(this);
		mBaseChildView = (LinearLayout) rootView.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_logincontrol"));
		mPhoneLogin = (TextView) rootView.findViewById(RUtils.addRInfo("id", "fendatro_tv_phonelogin"));
		mAccountLogin = (TextView) rootView.findViewById(RUtils.addRInfo("id", "fendatro_tv_alreadyaccount"));
		fendatro_tv_top_title = (TextView) rootView.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
		mQuickRegister = (TextView) rootView.findViewById(RUtils.addRInfo("id", "fendatro_tv_registeraccount"));
		fendatro_tv_version_code = (TextView) rootView.findViewById(RUtils.addRInfo("id", "fendatro_tv_version_code"));
		if(fendatro_tv_version_code!=null){
			fendatro_tv_version_code.setText("v1.1.4");
		}
		
		
		// These three views are used without null checks, so the layout must define them.
		mPhoneLogin.setOnClickListener(this);
		mAccountLogin.setOnClickListener(this);
		mQuickRegister.setOnClickListener(this);
		showLoginView();
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Child panels are removed when the view is destroyed; any exception is logged rather than
		// rethrown.
		try {
			if(mBaseChildView!=null){
				mBaseChildView.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("fendatro","LoginDialog onDestroyView:"+e.getMessage());
		}
	}
}
