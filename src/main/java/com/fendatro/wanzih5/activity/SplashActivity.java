/*
 * Shows the launch screen and makes sure required permissions are granted. It then initializes the
 * web cache and the X5 web engine before opening MainActivity. When permissions are already in
 * place, this setup starts in onCreate. Otherwise it waits for the permission result with request
 * code 1 and runs only once all permissions are granted. Both success and failure of X5
 * initialization lead on to the main screen after a timed delay.
 */
package com.fendatro.wanzih5.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.LinearLayout;

import com.fendatro.cache.WebviewCacheUtils;
import com.fendatro.sdk.permission.PermissionListener;
import com.fendatro.sdk.permission.PermissionManager;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.wanzih5.R;
import com.fendatro.wanzih5.base.BaseActivity;
import com.x5.x5webview.TimerUtil;
import com.x5.x5webview.X5InitListener;
import com.x5.x5webview.X5Manager;

public class SplashActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		setBackground();
		PermissionManager.getDefault().init(this);
		if (!PermissionManager.getDefault().isNeedrequestPermissons(this)) {
			
			initCache();
			
			initX5();
		}
	}

	private void initCache() {
		WebviewCacheUtils.init(getApplication().getApplicationContext());
	}

	private void initX5() {
		// X5 failure is not fatal: both outcomes proceed, so the main screen opens even when X5
		// could not be set up.
		X5Manager.getdefault().createBuilder(SplashActivity.this).build().init(new X5InitListener() {
			
			@Override
			public void onX5CoreInstalled() {
				
			}
			
			@Override
			public void onInitSuccess() {
				Log.i("fendatro", "x5初始化成功");
				startActivity();
				
			}
			
			@Override
			public void onInitStart() {
				
			}
			
			@Override
			public void onInitFail() {
				Log.i("fendatro", "x5初始化失败");
				startActivity();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("fendatro", "onResume");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
		Log.i("fendatro", "onRequestPermissionsResult");
		// Results carrying any other request code are ignored, so setup never starts from them.
		if(requestCode == 1) {
			PermissionManager.getDefault().onRequestPermissionsResult(this, requestCode, permissions, grantResults, new PermissionListener() {
				

				@Override
				public void onAllPermissionGranted() {
					initCache();
					initX5();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PermissionManager.getDefault().onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		PermissionManager.getDefault().onActivityForResult(this, requestCode, resultCode, data);
	}

	/**
	 * This private no-argument method overloads Activity.startActivity. The call inside run passes
	 * an Intent, so it reaches the platform method instead of recursing. The timer is given a
	 * delay of 1000, and finish removes the splash screen from the back stack.
	 */
	private void startActivity(){
		new TimerUtil().startTimer(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 1000L);
		
	}
	
	
	private void setBackground() {
		// The splash image is applied only when the IS_SPLASH_BG metadata flag is true. Otherwise
		// the layout's own background stays.
		if (CommonUtils.getBooleanFromMateData(this, "IS_SPLASH_BG") ){
			LinearLayout llGame = ((LinearLayout) this.findViewById(R.id.llGame));
			llGame.setBackgroundResource(R.drawable.splashbg);
		}
	}

}
