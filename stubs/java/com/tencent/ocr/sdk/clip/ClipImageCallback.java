// Stand-in for the OCR library's clip tool callback.
package com.tencent.ocr.sdk.clip;

public interface ClipImageCallback {
    void onCancel();

    void onError(String errorMsg);

    void onSuccess(String clippedBase64);

    void showLoading();
}
