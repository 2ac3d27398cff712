package com.cymelia.mobileprint;

/**
 * Given the result of a runtime permission request.
 */
public interface PermissionCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
