package com.gun0912.tedpermission;

import java.util.ArrayList;

/**
 * Stand-in for TedPermission's listener, which no registry serves.
 */
public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
