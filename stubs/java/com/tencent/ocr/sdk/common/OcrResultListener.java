// Stand-in for the OCR library's result listener type.
package com.tencent.ocr.sdk.common;

public interface OcrResultListener {
}
