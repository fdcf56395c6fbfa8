package com.tencent.ocr.sdk.fragment;

/**
 * Cancelling the progress dialog closes all of the capture screen's UI, as the loading dialog's
 * cancel does.
 */
class ProgressCancelListener extends LoadingCancelListener {

    ProgressCancelListener(BaseFragment fragment) {
        super(fragment);
    }
}
