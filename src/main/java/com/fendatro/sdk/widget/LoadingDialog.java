/*
 * Keeps at most one ProgressDialog in a static field: showing a new one first dismisses the
 * current one. Cancelling dismisses the dialog if it is visible and clears the field either way.
 * Outside touches never close it.
 */
package com.fendatro.sdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 请求进行中的等待框，同一时间只有一个。
 */
public class LoadingDialog {

    private static ProgressDialog mLoadingDialog;

    public static void showDialogForLoading(Activity context, String msg, boolean cancelable) {
        cancelDialogForLoading();
        mLoadingDialog = new ProgressDialog(context);
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    public static void cancelDialogForLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }
}
