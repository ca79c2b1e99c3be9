/*
 * Adapts the user operations of the shared SDK adapter to the Tsdk singleton. Building the adapter
 * initializes Tsdk with the SDK parameters. Login, logout, exit and extra-data submission then
 * each forward to that same Tsdk instance. Support checks instead read a comma-separated control
 * type from the current activity and match the requested method name against it.
 */
package com.fendatro.third;

import android.app.Activity;

import com.fendatro.SDK;
import com.fendatro.UserAdapter;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.Arrays;
import com.fendatro.sdk.utils.CommonUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class TUser extends UserAdapter {

    private Class<?> cls;
	private Object mObj;
	Constructor[] constructors;
    
	
	/**
	 * Tsdk is initialized each time a TUser is built, before any forwarded login, logout or exit
	 * can reach it.
	 */
	public TUser(Activity pContext) {
		Log.i("fendatro", "reflect user constronter");
		
		Tsdk.getInstance().initSDK(SDK.getInstance().getSDKParams());
		
	}
	
	@Override
	public void login() {
		Log.i("fendatro", "f login sdk");
		Tsdk.getInstance().loginSDK();
	}

	@Override
	public void logout() {
		Log.i("fendatro", "f logout sdk");
		Tsdk.getInstance().logoutSDK();
	}

	@Override
	public void exit() {
		Log.i("fendatro", "f exit sdk");
		Tsdk.getInstance().exit();
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		Log.i("fendatro", "method : isSupportMethod");
	
		// The control type is a comma-separated list of supported method names
		String result = CommonUtils.getControlType(SDK.getInstance().getActivity());
		ArrayList<String> resultList = new ArrayList<String>();
		int startIndex;
		
		// Splits the text by cutting off everything before the first comma. For example,
		// "login,pay,exit" yields "login", then "pay", and leaves "exit" for the add after the
		// loop. An empty string yields one empty entry, and adjacent commas produce empty names.
		while(result.contains(",")){
			startIndex = result.indexOf(",");
			
			String method = result.substring(0, startIndex);
			result = result.substring(result.indexOf(",") + 1, result.length());
			resultList.add(method);
		}
		
		resultList.add(result);
		
		String[] methods = new String[resultList.size()];
		
		for(int i = 0;i<resultList.size(); i++){
			methods[i] = resultList.get(i);
			Log.i("fendatro","method : " + methods[i]);
		}
		
		return Arrays.contain(methods,methodName);
	}

	@Override
	public void submitExtraData(UserExtraData data) {
		Tsdk.getInstance().submitExtraData(data);
	}
	


}
