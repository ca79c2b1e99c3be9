/*
 * Requests runtime permissions one at a time and reports through a listener once every listed
 * permission is granted. init fills unGrantedPermissionList from the permissions array, and
 * isNeedrequestPermissons then asks for the head of that list with request code 1. The host
 * activity must forward its results to onRequestPermissionsResult, which moves on to the next
 * permission when one is granted and shows an exit-or-retry dialog when one is denied. After
 * repeated retries the dialog opens the app settings screen, and the result comes back through
 * onActivityForResult, which rescans the list and either requests again or reports success.
 */
package com.fendatro.sdk.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.fendatro.sdk.dialog.CommomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionManager {
    /**
     * Request code for the app settings screen, matched in onActivityForResult; runtime prompts
     * use 1 instead.
     */
    public static final int PERMISSIONREQUEST = 10086;
    private static PermissionManager instance;
    /**
     * Counts clicks on the dialog's retry button across all dialogs; it is only ever incremented,
     * so it resets only when a new instance is built.
     */
    private int mRejectTime = 0;
    /**
     * Permissions still missing, in array order; the head is the one currently being requested.
     */
    private List<String> unGrantedPermissionList = new ArrayList<>();
    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Stored from the first denied result so onActivityForResult can still report success later;
     * clear() sets it back to null.
     */
    PermissionListener mPermissionListener;

    /**
     * Lazily creates the shared instance; after onDestroy nulls it, the next call builds a fresh
     * manager with an empty list and a zero reject count.
     */
    public static PermissionManager getDefault() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                instance = new PermissionManager();
            }
        }
        return instance;
    }

    public PermissionManager() {
    }

    /**
     * Rebuilds the array with one more entry, for example 3 defaults plus one gives 4; duplicates
     * are not filtered, and it must run before init to affect the pending list.
     */
    public PermissionManager addPermission(String permission) {
        List<String> permissionsList;
        permissionsList = new ArrayList<>(Arrays.asList(permissions));
        permissionsList.add(permission);
        String[] s = new String[permissionsList.size()];
        permissionsList.toArray(s);
        permissions = s;
        return this;
    }

    public void init(Context context) {
        initUnGrantedList(context);
    }

    /**
     * Clearing first means calling it again rebuilds the list rather than appending duplicates.
     */
    private void initUnGrantedList(Context context) {
        unGrantedPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                unGrantedPermissionList.add(permissions[i]);
            }
        }
    }

    /**
     * Below API 23 permissions are granted at install, so it returns false without prompting;
     * otherwise it prompts only for the list head, and true means a result will arrive in
     * onRequestPermissionsResult.
     */
    public boolean isNeedrequestPermissons(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i("fendatro", "Build.VERSION.SDK_INT >= Build.VERSION_CODES.M");
            if (unGrantedPermissionList.size() == 0) {
                return false;
            }
            String permission = unGrantedPermissionList.get(0);
            Log.i("fendatro", "requestPermissions is " + permission);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
            return true;
        }
        return false;
    }

    /**
     * Checks only the three built-in permissions, ignoring any added through addPermission.
     */
    public boolean isPermissionResultByGranted(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED

                &&

                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED

                &&

                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED

        ) {
            return true;
        }
        return false;
    }


    private void checkAllpermission(Activity activity) {
        if (
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            Log.i("fendatro", "READ_EXTERNAL_STORAGE is GRANTED");
        } else {
            Log.i("fendatro", "READ_EXTERNAL_STORAGE is denied");

        }

        if (
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            Log.i("fendatro", "WRITE_EXTERNAL_STORAGE is GRANTED");
        } else {
            Log.i("fendatro", "WRITE_EXTERNAL_STORAGE is denied");

        }

        if (
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
            Log.i("fendatro", "READ_PHONE_STATE is GRANTED");
        } else {
            Log.i("fendatro", "READ_PHONE_STATE is denied");

        }


    }

    /**
     * Handles only request code 1 with a non-null listener. Each request carries a single
     * permission, so only index 0 of the result arrays is read.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, PermissionListener mPermissionListener) {
        if (requestCode == 1 && mPermissionListener != null) {

            if (unGrantedPermissionList.size() == 0) {
                mPermissionListener.onAllPermissionGranted();
                clear();
            } else {
                // The platform delivers empty arrays when a request is interrupted, so there is
                // nothing to act on.
                if (permissions.length == 0) {
                    return;
                }

                if (grantResults.length == 0) {
                    return;
                }
                if (this.mPermissionListener == null) {
                    this.mPermissionListener = mPermissionListener;
                }
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Log.i("fendatro", "denied permission ");

                    logPermissionList();
                    Log.i("fendatro", "requestPermissions is " + permissions[0]);
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                        showRequestDialog(activity, permissions[0]);
                    } else {
                        showRequestDialog(activity, permissions[0]);

                    }
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // remove(0) relies on the head being the permission just prompted for.
                    unGrantedPermissionList.remove(0);
                    Log.i("fendatro", "granted permission ");

                    logPermissionList();

                    if (unGrantedPermissionList.size() == 0) {
                        mPermissionListener.onAllPermissionGranted();
                        clear();
                    } else {
                        String permission = unGrantedPermissionList.get(0);
                        Log.i("fendatro", "requestPermissions is " + permission);
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
                    }
                }

            }
        }
    }

    private void logPermissionList() {
        for (int i = 0; i < unGrantedPermissionList.size(); i++) {
            Log.i("fendatro", "剩下的申请的权限是： " + unGrantedPermissionList.get(i));

        }
    }

    /**
     * The dialog cannot be cancelled, so the user must choose: the left button finishes the
     * activity and the right button retries.
     */
    private void showRequestDialog(final Activity activity, final String permissionName) {
        String msg = selectPermissionMsg(permissionName);

        CommomDialog.getDefault()
                .setContent(msg)
                .setTitle("权限设置")
                .setDiaCancelable(false)
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommomDialog.getDefault().dismiss();
                        activity.finish();
                    }
                })
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommomDialog.getDefault().dismiss();
                        // Trace: clicks made with mRejectTime at 0, 1 and 2 prompt again; the
                        // fourth click, at 3, opens settings instead.
                        if (mRejectTime >= 3) {
                            toSetPermission(activity);
                        } else {
                            isNeedrequestPermissons(activity);
                        }

                        mRejectTime++;
                    }
                })
                .show(activity.getFragmentManager(), "showRequestDialog");
    }

    /**
     * The result returns to the activity with PERMISSIONREQUEST and must be forwarded to
     * onActivityForResult.
     */
    private void toSetPermission(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, PERMISSIONREQUEST);
    }

    /**
     * Inserts a permission-specific phrase between a fixed prefix and suffix; an unlisted
     * permission gets only the prefix and suffix.
     */
    private String selectPermissionMsg(String permissionName) {

        String msg = "当前游戏缺少必要的";
        switch (permissionName) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                msg += "读取储存卡权限";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                msg += "写入储存卡权限";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                msg += "获取手机信息权限";
                break;
        }

        msg += ",请您允许所需要的权限才能正常游戏，请点击【确定】按钮进行权限授权";
        return msg;
    }


    /**
     * Rescans because the user may have changed grants in settings; if nothing is missing it
     * notifies the stored listener, otherwise it prompts for the new head.
     */
    public void onActivityForResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("fendatro", "onActivityForResult ");

        if (requestCode == PERMISSIONREQUEST) {

            init(activity);
            if (!isNeedrequestPermissons(activity)) {
                mPermissionListener.onAllPermissionGranted();
                clear();
            }
        }
    }

    /**
     * Only drops the shared reference; the next getDefault builds a new manager.
     */
    public void onDestroy() {
        instance = null;
    }

    private void clear() {
        mPermissionListener = null;
    }
}
