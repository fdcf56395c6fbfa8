// Stand-in for the OCR library's privacy protocol dialog; an acceptance is kept in preferences.
package com.tencent.ocr.sdk.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.tencent.ocr.sdk.base.R;

public class ConfirmDialog extends AlertDialog {
    private static final String PREFERENCES = "txy_ocr_protocol";
    private static final String CONFIRMED = "confirmed";

    public final ConfirmCallback confirmCallback;

    public ConfirmDialog(Activity activity, ConfirmCallback callback) {
        super(activity);
        confirmCallback = callback;
        setTitle(R.string.txy_protocol_title);
        setMessage(activity.getString(R.string.txy_protocol_detail));
        setCancelable(false);
        // Builds the window now, so a size set before show() is kept.
        getWindow().getDecorView();
        setButton(BUTTON_POSITIVE, activity.getString(R.string.txy_protocol_accept), (dialog, which) -> {
            activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putBoolean(CONFIRMED, true).apply();
            if (confirmCallback != null) {
                confirmCallback.confirmOk();
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.txy_protocol_refuse), (dialog, which) -> {
            if (confirmCallback != null) {
                confirmCallback.confirmCancel();
            }
        });
    }

    /** True once the user accepted the protocol. */
    public boolean checkIsConfirmed(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(CONFIRMED, false);
    }

    public interface ConfirmCallback {
        void confirmOk();

        void confirmCancel();
    }
}
