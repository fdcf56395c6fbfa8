// Stand-in for the OCR library's framework mode; ordinal 1 selects the OCR framework.
package com.tencent.ocr.sdk.common;

public enum FrameworkMode {
    UNKNOWN,
    OCR
}
