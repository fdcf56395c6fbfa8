// Stand-in for the OCR library's permission handler: turns the result of a permission request
// (code 100) into pass, forbid, or go-to-settings once the system will no longer ask.
package com.tencent.ocr.sdk.activity;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionsHandler {
    public static final int REQUEST_CODE = 100;

    public PermissionCallback callback;

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        PermissionCallback current = callback;
        if (requestCode != REQUEST_CODE || current == null) {
            return;
        }
        callback = null;
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    current.forbidPermissions();
                } else {
                    current.goSettingPermissions();
                }
                return;
            }
        }
        current.passPermissions();
    }

    public interface PermissionCallback {
        void forbidPermissions();

        void goSettingPermissions();

        void passPermissions();
    }

    public static class InstanceHolder {
        public static final PermissionsHandler INSTANCE = new PermissionsHandler();
    }
}
