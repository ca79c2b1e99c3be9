/*
 * Posts do=version with the app's own version name, and in onNext decides whether to show a
 * download dialog. Errors are only logged, because a plain Callback is used rather than
 * CallBackAdapter. The dialog's right button dismisses it and opens the URL with an ACTION_VIEW
 * intent.
 */
package com.fendatro.sdk.versionupdates;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.fendatro.sdk.dialog.CommomDialog;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.VersionResult;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * Version check after login: asks the server for the current version; when it is newer than the
 * app's, a dialog offers its download address.
 */
public class VersionUpdateManager {

    private static VersionUpdateManager instance;

    private VersionUpdateManager() {
    }

    /**
     * Created lazily on first call and then reused.
     */
    public static VersionUpdateManager getDefault() {
        if (instance == null) {
            instance = new VersionUpdateManager();
        }
        return instance;
    }

    public void checkVersion(final Activity activity) {
        if (activity == null) {
            return;
        }
        // Read before the request so the reply is compared against the version that was sent.
        final String current = CommonUtils.getVersion(activity);
        HttpUtils.getInstance().postBASE_URL().addDo("version")
                .addParams("version", current)
                .build().execute(new Callback<VersionResult>(VersionResult.class) {
            @Override
            protected void onNext(VersionResult result) {
                // No dialog when info is missing, the URL is empty, or the remote version is not
                // strictly newer.
                if (result.getInfo() == null || TextUtils.isEmpty(result.getInfo().getUrl())
                        || !isNewer(result.getInfo().getVersion(), current)) {
                    Log.i("fendatro", "version is newest : " + current);
                    return;
                }
                showUpdateDialog(activity, result.getInfo().getVersion(), result.getInfo().getUrl());
            }

            @Override
            protected void onError(int code, String msg) {
                Log.e("fendatro", "check version error : " + msg);
            }
        });
    }

    private void showUpdateDialog(final Activity activity, String version, final String url) {
        // The reply may arrive after the activity has closed; in that case nothing is shown.
        if (activity.isFinishing()) {
            return;
        }
        CommomDialog.getDefault()
                .setTitle("版本更新")
                .setContent("发现新版本 " + version + "，是否前往下载？\n" + url)
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is the shared CommomDialog default instance, so it is
                        // dismissed through getDefault rather than a local reference.
                        CommomDialog.getDefault().dismiss();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .show(activity.getFragmentManager(), "versionUpdate");
    }

    /**
     * Compares dotted versions number by number: "1.0.10" is newer than "1.0.9"; a part that is
     * not a number counts as 0.
     */
    static boolean isNewer(String remote, String local) {
        if (TextUtils.isEmpty(remote)) {
            return false;
        }
        String[] r = remote.split("\\.");
        String[] l = (local == null ? "" : local).split("\\.");
        // Missing parts count as 0: "2.1" against "2.1.0" compares 2=2, 1=1, 0=0 and gives false,
        // while "2.1.1" against "2.1" gives true at the third part. A null local is treated as "".
        for (int i = 0; i < Math.max(r.length, l.length); i++) {
            int a = i < r.length ? toInt(r[i]) : 0;
            int b = i < l.length ? toInt(l[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return false;
    }

    private static int toInt(String s) {
        try {
            // Spaces around a part are trimmed first, so " 3" counts as 3.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
