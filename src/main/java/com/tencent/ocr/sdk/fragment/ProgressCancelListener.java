package com.tencent.ocr.sdk.fragment;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog closes all of the capture screen's UI.
 */
class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final BaseFragment fragment;

    ProgressCancelListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.closeAllUi();
    }
}
