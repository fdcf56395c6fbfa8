// Stand-in for the OCR library's progress dialog: the bar advances one step per retry; with a
// cancel listener it has a cancel button.
package com.tencent.ocr.sdk.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ProgressBar;

import com.tencent.ocr.sdk.base.R;

public class ProgressWaitingDialog extends AlertDialog {
    public int progress;
    public int progressStep = 10;
    public ProgressBar progressBar;

    public ProgressWaitingDialog(Activity activity, String message,
                                 DialogInterface.OnCancelListener cancelListener) {
        super(activity);
        setMessage(message);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        setView(progressBar);
        setCancelable(cancelListener != null);
        if (cancelListener != null) {
            setOnCancelListener(cancelListener);
            setButton(BUTTON_NEGATIVE, activity.getString(R.string.txy_ocr_cancel),
                    (dialog, which) -> dialog.cancel());
        }
    }

    /** The bar fills after this many retries. */
    public void setMaxRetryTimes(int maxRetryTimes) {
        progressStep = Math.max(1, 100 / Math.max(1, maxRetryTimes));
    }
}
