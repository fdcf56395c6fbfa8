// Stand-in for the OCR library's loading dialog parameters.
package com.tencent.ocr.sdk.utils;

public class LoadingDialogParam {
    public String message;
}
