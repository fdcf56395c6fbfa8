package com.tencent.ocr.sdk.fragment;

import com.tencent.ocr.sdk.component.ConfirmDialog;

/**
 * Accepting the privacy protocol starts the camera; refusing it closes the screen with an error.
 */
class ProtocolConfirmCallback implements ConfirmDialog.ConfirmCallback {
    final ConfirmDialogRunnable runnable;

    ProtocolConfirmCallback(ConfirmDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void confirmOk() {
        BaseFragment.initAndOpenCamera(runnable.fragment);
    }

    @Override
    public void confirmCancel() {
        runnable.fragment.finishActivity();
        runnable.fragment.reportError("OcrSdk.UserCancelOcr", "privacy protocol refused");
    }
}
