/*
 * Hosts the game page in a cached X5 web view and drives it from SDK callbacks. onCreate builds
 * the view and then initializes the SDK. The init callback starts login, and the login callback
 * loads the game URL built for that user. Logout blanks and hides the page and asks for login
 * again, while tapping the container retries login or re-runs initialization if no init callback
 * has arrived yet. Each lifecycle, result and configuration event is passed on to the API
 * singleton after the platform's own handling.
 */
package com.fendatro.wanzih5.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fendatro.SDKCallBack;
import com.fendatro.sdk.API;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.utils.DisplayUtil;
import com.fendatro.sdk.webview.callback.WebViewLoadProcess;
import com.fendatro.wanzih5.R;
import com.fendatro.wanzih5.base.BaseActivity;
import com.fendatro.wanzih5.utils.UrlUtils;
import com.x5.x5webview.H5X5CacheWebview;

public class MainActivity extends BaseActivity {

	private H5X5CacheWebview mWebView;

	/**
	 * Set only by the init callback, whatever state that callback reports. initLogin uses it to
	 * choose between logging in and initializing again.
	 */
	private boolean isOnInitResult = false;
	private LinearLayout llGame;
	/**
	 * Kept from onCreate so that initSDK can be re-run later from initLogin with the same bundle.
	 */
	private Bundle savedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		this.savedInstanceState = savedInstanceState;

		if (DisplayUtil.isScreenChangeOpen(this)) { // 支持横竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		API.getInstance().setScreenOrientation(1);
		
		// initView must run first because the SDK callbacks write to mWebView and llGame, which
		// would still be null if a callback arrived before the views were built.
		initView();
		initSDK();
	}
	
	private void initView() {
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		llGame = ((LinearLayout) this.findViewById(R.id.llGame));
		// The container stays clickable until a login succeeds and becomes clickable again on
		// logout, so a tap is how the user retries login.
		llGame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initLogin();
			}
		});
		
		
		mWebView = new H5X5CacheWebview(this);
		
		mWebView.setCallback(new WebViewLoadProcess() {
			
			@Override
			public void onLoadFinish() {
				Log.i("fendatro", "onLoadFinish");
				// Makes the view visible again after a finished load, since a successful logout
				// sets it to GONE.
				mWebView.setVisibility(View.VISIBLE);
			}
		});
		mWebView.setLayoutParams(params);
		llGame.addView(mWebView);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setBackgroundResource(R.drawable.loadingbg);
		
	}

	private void initSDK() {
		API.getInstance().initSDK(this, savedInstanceState, new SDKCallBack() {

			@Override
			public void onInitResult(int state) { //初始化回调
				Log.i("fendatro", "init success");
				isOnInitResult = true;
				
				initLogin();
			}

			@Override
			public void onLoginResult(SDKUser userEntity) {
				String url = UrlUtils.getUrl(MainActivity.this, userEntity);
				Log.i("fendatro", "gameUrl : " + url);
				
				mWebView.loadwebUrl(url);
				// Turns off the tap-to-login retry while a game session is loaded.
				llGame.setClickable(false);
				
			}

			@Override
			public void onLogoutResult(int state) {
				
				llGame.setClickable(true);
				// Only state 8, which the code logs as success, clears the page and starts a new
				// login. Any other state just re-enables the tap retry.
				if (state == 8) {
					Log.i("fendatro", "onLogoutResult success");
					
					mWebView.loadBlank();
					mWebView.setVisibility(View.GONE);
					API.getInstance().login(MainActivity.this);
				}
			}

			@Override
			public void onPayResult(int stateCode) {
				// Payment results are only logged here, and any code other than 10, 11 or 33 is
				// ignored.
				switch (stateCode) {
				case 10:
					Log.i("fendatro", "pay success");
					break;
				case 11:
					Log.i("fendatro", "pay fail");
					break;
				case 33:
					Log.i("fendatro", "pay cancel");
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onExitResult(boolean isExit) {
				    // The dialog is shown on every exit callback, whatever isExit says. "取消退出"
				    // only dismisses it. "继续退出" finishes the activity and then ends the whole
				    // process with System.exit(0).
				    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setTitle("退出提示");
					builder.setMessage("确定退出游戏");
					builder.setCancelable(true);
					builder.setPositiveButton("取消退出",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									return;
								}
							});
					builder.setNeutralButton("继续退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							finish();
							System.exit(0);
						}
					});
					builder.show();
					
					
			}

			@Override
			public void onExtension(ExtensionBean extensionBean) {

			}

		});
	}
	
	
	private void initLogin() {
		
		if (isOnInitResult) {							//初始化成功回调用才行
			API.getInstance().login(MainActivity.this);
		}else {
			initSDK();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		Log.e("fendatro", "onBackPressed");
		API.getInstance().exit(this);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses and back key-downs both go to the SDK exit flow, whose exit callback raises
		// the confirmation dialog. Returning false reports every key, including back, as not
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("fendatro", "KEYCODE_BACK");
			API.getInstance().exit(this);
		}
		
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		API.getInstance().onStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		API.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		API.getInstance().onResume(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		API.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		API.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is torn down before the SDK is told about the destroy.
		mWebView.onDestroy();
		API.getInstance().onDestroy(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		API.getInstance().onRestart(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Swaps the loading background to match the new orientation. Any other orientation value
		// keeps the current image.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mWebView.setBackgroundResource(R.drawable.loadingbg_land);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mWebView.setBackgroundResource(R.drawable.loadingbg);
		}
		API.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		API.getInstance().onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		API.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		API.getInstance().onWindowFocusChanged(hasFocus);
	}
	
	

	

}
