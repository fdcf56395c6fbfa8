// Stand-in for the OCR library's camera events. Error codes: 1 open, 2 close, 3 preview,
// 4 focus refused, 5 focus failed, 6 focus without an open camera.
package com.tencent.could.aicamare.callback;

public interface CameraEventListener {
    void onDataFrameCallBack(byte[] data);

    void onCameraSucceed();

    void onPreviewSucceed();

    void onEventError(int errorCode, String errorMsg);

    void onCameraClosed();

    void onAutoFocusSucceed();
}
