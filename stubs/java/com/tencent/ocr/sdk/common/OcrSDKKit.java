// Stand-in for the OCR library's kit: only the result callback the capture screen delivers to.
package com.tencent.ocr.sdk.common;

public class OcrSDKKit {

    public interface OcrSdkKitCallback extends OcrResultListener {
        void asynNetWorkResult(String base64Image);

        void syncNetWorkResult(String base64Image);

        void onError(String errorCode, String message);
    }
}
