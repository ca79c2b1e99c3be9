package com.fendatro.sdk.permission;

/**
 * Told by PermissionManager once every permission it asks for has been granted.
 */
public interface PermissionListener {
    void onAllPermissionGranted();
}
