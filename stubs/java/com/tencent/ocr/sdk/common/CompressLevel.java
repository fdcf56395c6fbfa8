// Stand-in for the OCR library's image compress level; ordinal 1 compresses harder.
package com.tencent.ocr.sdk.common;

public enum CompressLevel {
    NORMAL,
    HIGH
}
