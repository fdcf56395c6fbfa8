// Stand-in for the OCR library's permission rationale dialog.
package com.tencent.ocr.sdk.component;

import android.app.Activity;
import android.app.AlertDialog;

public class PermissionDialog extends AlertDialog {

    public PermissionDialog(Activity activity, String title, String detail, boolean cancelable) {
        super(activity);
        setTitle(title);
        setMessage(detail);
        setCancelable(cancelable);
    }
}
