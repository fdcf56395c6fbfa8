package com.tencent.ocr.sdk.fragment;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog closes all of the capture screen's UI.
 */
class LoadingCancelListener implements DialogInterface.OnCancelListener {
    final BaseFragment fragment;

    LoadingCancelListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.closeAllUi();
    }
}
